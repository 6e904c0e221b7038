/*
 * The four seasonal profile identifiers.
 */
package com.taldeto.everfall.core.config;

public enum ParticleProfileId {
  SPRING,
  SUMMER,
  AUTUMN,
  WINTER
}
