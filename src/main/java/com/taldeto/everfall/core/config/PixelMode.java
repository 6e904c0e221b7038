/*
 * Pixel modes offered through pixelMode's enum cycler in the config screen.
 */
package com.taldeto.everfall.core.config;

public enum PixelMode {
  DISPLAY,
  GUI
}
