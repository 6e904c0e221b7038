// Stand-in for Minecraft's channel access: handles to playing channels.
package net.minecraft.client.sounds;

import com.mojang.blaze3d.audio.Channel;

import java.util.function.Consumer;

public final class ChannelAccess {
    private ChannelAccess() {
    }

    public static final class ChannelHandle {
        private final Channel channel;

        public ChannelHandle(Channel channel) {
            this.channel = channel;
        }

        /** Runs the task on the channel at once. */
        public void execute(Consumer<Channel> task) {
            task.accept(channel);
        }
    }
}
