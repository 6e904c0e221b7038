/*
 * Draws each sprite in a SpriteBuffer onto a graphics object, in display pixel coordinates set up
 * by GuiDraw for the given scale. Sprites with a negative texture index become solid fills of
 * their colour and alpha. The rest blit one frame of a profile texture, taken from its alternative
 * animation when the sprite asks for it and the texture has one.
 */
package com.taldeto.everfall.mc.compat;

import com.taldeto.everfall.core.api.SpriteBuffer;
import com.taldeto.everfall.core.profile.ParticleProfile;

public final class SpriteRenderer {
    public void draw(Object graphics, SpriteBuffer sprites, ParticleProfile profile, float coordinateScale) {
        // The push is paired with the pop in the finally block, so the coordinate state is
        // restored even if a draw call throws.
        GuiDraw.pushDisplayPixelCoordinates(graphics, coordinateScale);
        try {
            for (int i = 0; i < sprites.count; i++) {
                if (sprites.textureIndex[i] < 0) {
                    GuiDraw.fill(
                            graphics,
                            sprites.x[i],
                            sprites.y[i],
                            sprites.width[i],
                            sprites.height[i],
                            sprites.alpha[i],
                            sprites.color[i]
                    );
                    continue;
                }
                // A non-negative index must be a valid position in the profile's texture list.
                ParticleProfile.Texture texture = profile.textures().get(sprites.textureIndex[i]);
                String textureId = sprites.alternativeAnimation[i] && texture.alternativeAnimation() != null
                        ? texture.alternativeAnimation().id()
                        : texture.id();
                // Frames are stacked vertically, so the source row offset is frameIndex times
                // frame height; for example frame 3 of a texture with 16-pixel frames starts at
                // row 48.
                GuiDraw.blit(
                        graphics,
                        textureId,
                        sprites.x[i],
                        sprites.y[i],
                        sprites.width[i],
                        sprites.height[i],
                        sprites.frameIndex[i] * texture.frameHeight(sprites.alternativeAnimation[i]),
                        texture.frameWidth(sprites.alternativeAnimation[i]),
                        texture.frameHeight(sprites.alternativeAnimation[i]),
                        texture.frameCount(),
                        sprites.alpha[i],
                        sprites.flipX
                );
            }
        } finally {
            GuiDraw.popDisplayPixelCoordinates(graphics);
        }
    }
}
