// Stand-in for Minecraft's world chunk.
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
