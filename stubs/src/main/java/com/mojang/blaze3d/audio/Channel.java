// Stand-in for Minecraft's OpenAL channel: one AL source.
package com.mojang.blaze3d.audio;

import org.lwjgl.openal.AL10;

public class Channel {
    private final int source;

    public Channel(int source) {
        this.source = source;
    }

    /** A new AL source, or null when OpenAL cannot make one. */
    public static Channel create() {
        AL10.alGetError();
        int source = AL10.alGenSources();
        return AL10.alGetError() == AL10.AL_NO_ERROR ? new Channel(source) : null;
    }

    public void destroy() {
        AL10.alDeleteSources(source);
    }

    /** The source's AL_POSITION as read back from OpenAL. */
    public float[] position() {
        float[] x = new float[1], y = new float[1], z = new float[1];
        AL10.alGetSource3f(source, AL10.AL_POSITION, x, y, z);
        return new float[] {x[0], y[0], z[0]};
    }
}
