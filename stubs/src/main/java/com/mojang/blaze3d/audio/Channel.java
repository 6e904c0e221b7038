// Stand-in for Minecraft's OpenAL channel: one AL source.
package com.mojang.blaze3d.audio;

public class Channel {
    private final int source;

    public Channel(int source) {
        this.source = source;
    }
}
