/*
 * Reads particle texture images, either for their pixel size or split into equal vertical frames
 * with the span of rows holding visible pixels. Images come from the given resource manager, else
 * the client's manager, else the classpath under /assets/namespace/path. The read variants only
 * query image size through an ImageReader, while readFrames decodes the whole image to scan alpha
 * values.
 */
package com.taldeto.everfall.mc.compat;

import com.taldeto.everfall.core.profile.ParticleProfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class TextureMetadata {
    public record Dimensions(int width, int height) {
    }

    /**
     * bounds holds one entry per frame, in frame order.
     */
    public record Frames(int width, int height, List<ParticleProfile.FrameBounds> bounds) {
    }

    private TextureMetadata() {
    }

    /**
     * frameCount must be positive, since it is used as a divisor and as the list capacity.
     */
    public static Frames readFrames(String id, int frameCount, ResourceManager resources) throws IOException {
        try (InputStream input = open(id, resources)) {
            var image = ImageIO.read(input);
            if (image == null) {
                throw new IOException("Unsupported particle image format");
            }
            // A 64-pixel-high image with 4 frames gives 16-pixel frames; with 3 frames it is
            // rejected.
            if (image.getHeight() % frameCount != 0) {
                throw new IOException(
                        "Image height " + image.getHeight() + " is not divisible by frameCount " + frameCount
                );
            }
            int frameHeight = image.getHeight() / frameCount;
            List<ParticleProfile.FrameBounds> bounds = new ArrayList<>(frameCount);
            for (int frame = 0; frame < frameCount; frame++) {
                // first starts past the last row and end at 0, so a frame with no visible pixel
                // keeps end 0.
                int first = frameHeight;
                int end = 0;
                for (int y = 0; y < frameHeight; y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        // A pixel is visible when any alpha bit is set; once one is found the rest
                        // of that row is skipped, because only the row index matters, and rows run
                        // upward so end ends as the last visible row plus one.
                        if (((image.getRGB(x, frame * frameHeight + y) >>> 24) != 0)) {
                            first = Math.min(first, y);
                            end = y + 1;
                            break;
                        }
                    }
                }
                // Bounds are frame-relative rows, first inclusive and end exclusive, and an empty
                // frame becomes 0 to 0; visible pixels only in rows 3 and 7 give 3 to 8.
                bounds.add(new ParticleProfile.FrameBounds(end == 0 ? 0 : first, end));
            }
            return new Frames(image.getWidth(), frameHeight, List.copyOf(bounds));
        }
    }

    public static Dimensions read(String id) throws IOException {
        var client = Minecraft.getInstance();
        // With no client instance a null manager is passed, which leaves open to fall through to
        // the classpath.
        return read(id, client == null ? null : client.getResourceManager());
    }

    public static Dimensions read(String id, ResourceManager resources) throws IOException {
        try (InputStream input = open(id, resources)) {
            return read(input);
        }
    }

    private static InputStream open(String id, ResourceManager resources) throws IOException {
        Identifier identifier = Ids.parse(id);
        if (resources == null) {
            Minecraft client = Minecraft.getInstance();
            if (client != null) {
                resources = client.getResourceManager();
            }
        }
        // A missing manager is treated like a missing resource, so both reach the classpath
        // lookup.
        var resource = resources == null ? Optional.<Resource>empty() : resources.getResource(identifier);
        if (resource.isPresent()) return resource.get().open();

        String classpath = "/assets/" + identifier.getNamespace() + "/" + identifier.getPath();
        InputStream input = TextureMetadata.class.getResourceAsStream(classpath);
        if (input == null) throw new IOException("Missing particle texture: " + id);
        return input;
    }

    /**
     * Only the first image's size is read; the caller still owns the stream and closes it.
     */
    public static Dimensions read(InputStream stream) throws IOException {
        try (MemoryCacheImageInputStream imageInput = new MemoryCacheImageInputStream(stream)) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(imageInput);
            if (!readers.hasNext()) throw new IOException("Unsupported particle image format");
            ImageReader reader = readers.next();
            try {
                // Seeking forward only and ignoring metadata lets the reader skip caching earlier
                // bytes and parsing metadata.
                reader.setInput(imageInput, true, true);
                int width = reader.getWidth(0);
                int height = reader.getHeight(0);
                if (width <= 0 || height <= 0) throw new IOException("Invalid particle image dimensions");
                return new Dimensions(width, height);
            } finally {
                // Disposal runs even when a size query throws.
                reader.dispose();
            }
        }
    }
}
