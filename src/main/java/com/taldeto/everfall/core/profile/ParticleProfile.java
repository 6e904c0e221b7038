/*
 * Immutable description of one particle profile: its weighted texture list, sound id lists,
 * default simulation values and behaviour flags. The shorter constructors each delegate to a
 * longer one and fill omitted flags with fixed defaults, so every path ends in the canonical
 * constructor. Texture holds per-frame vertical bounds and an optional AlternativeAnimation. Its
 * query methods choose between those two frame sets using the same alternative flag. chooseTexture
 * turns one random number into a texture index using the texture weights.
 */
package com.taldeto.everfall.core.profile;

import java.util.List;

public record ParticleProfile(
        String id,
        List<Texture> textures,
        List<String> sweepSounds,
        List<String> captureSounds,
        Defaults defaults,
        /**
         * Определяет зеркальное отображение текстуры частицы в сторону ветра.
         */
        boolean flipWithWind,
        List<String> shortSweepSounds,
        boolean sway,
        /**
         * Инициализирование вся область эффектов частиц в начале, и не во время создания частиц
         */
        boolean initialFill,
        boolean offsetSpawnWithWind) {
    /**
     * Omits offsetSpawnWithWind, which becomes false, as it does in every shorter constructor
     * below.
     */
    public ParticleProfile(
            String id,
            List<Texture> textures,
            List<String> sweepSounds,
            List<String> captureSounds,
            Defaults defaults,
            boolean flipWithWind,
            List<String> shortSweepSounds,
            boolean sway,
            boolean initialFill
    ) {
        this(id, textures, sweepSounds, captureSounds, defaults, flipWithWind, shortSweepSounds, sway, initialFill,
                false);
    }

    /**
     * Without initialFill, that flag defaults to true.
     */
    public ParticleProfile(
            String id,
            List<Texture> textures,
            List<String> sweepSounds,
            List<String> captureSounds,
            Defaults defaults,
            boolean flipWithWind,
            List<String> shortSweepSounds,
            boolean sway
    ) {
        this(id, textures, sweepSounds, captureSounds, defaults, flipWithWind, shortSweepSounds, sway, true, false);
    }

    /**
     * Without sway, both sway and initialFill default to true.
     */
    public ParticleProfile(
            String id,
            List<Texture> textures,
            List<String> sweepSounds,
            List<String> captureSounds,
            Defaults defaults,
            boolean flipWithWind,
            List<String> shortSweepSounds
    ) {
        this(id, textures, sweepSounds, captureSounds, defaults, flipWithWind, shortSweepSounds, true, true, false);
    }

    /**
     * The shortest form: no mirroring with the wind, no short sweep sounds, and sway and initial
     * fill on.
     */
    public ParticleProfile(
            String id,
            List<Texture> textures,
            List<String> sweepSounds,
            List<String> captureSounds,
            Defaults defaults
    ) {
        this(id, textures, sweepSounds, captureSounds, defaults, false, List.of(), true, true, false);
    }

    /**
     * Same defaults as the five-argument form, except that flipWithWind is supplied.
     */
    public ParticleProfile(
            String id,
            List<Texture> textures,
            List<String> sweepSounds,
            List<String> captureSounds,
            Defaults defaults,
            boolean flipWithWind
    ) {
        this(id, textures, sweepSounds, captureSounds, defaults, flipWithWind, List.of(), true, true, false);
    }

    /**
     * One animated sprite sheet to choose from. frameBounds is indexed by frame number; a frame
     * past its end, or any frame when it is empty, counts as unbounded.
     */
    public record Texture(
            String id,
            int frameWidth,
            int frameHeight,
            int frameCount,
            float frameTime,
            /**
             * Относительный вес выбора текстуры. Все положительные веса
             * обрабатываются пропорционально; 1,0 сохраняет равный выбор
             * между конфигурированными текстурами.
             */
            double weight,
            /**
             * Дополнительный размер анимация. По умолчанию 1,0
             */
            float scale,
            AlternativeAnimation alternativeAnimation,
            /**
             * Границы видимой области кадров; пустой список означает, что границы не заданы.
             */
            List<FrameBounds> frameBounds,
            boolean repeat
    ) {
        /**
         * Defaults repeat to true.
         */
        public Texture(
                String id,
                int frameWidth,
                int frameHeight,
                int frameCount,
                float frameTime,
                double weight,
                float scale,
                AlternativeAnimation alternativeAnimation,
                List<FrameBounds> frameBounds
        ) {
            this(id, frameWidth, frameHeight, frameCount, frameTime, weight, scale, alternativeAnimation, frameBounds,
                    true);
        }

        /**
         * Gives no frame bounds, so bounds(...) treats every frame as unbounded.
         */
        public Texture(
                String id,
                int frameWidth,
                int frameHeight,
                int frameCount,
                float frameTime,
                double weight,
                float scale,
                AlternativeAnimation alternativeAnimation
        ) {
            this(id, frameWidth, frameHeight, frameCount, frameTime, weight, scale, alternativeAnimation, List.of());
        }

        /**
         * Square frames of side pixels, with weight 1, scale 1 and no alternative animation.
         */
        public Texture(String id, int side, int frameCount, float frameTime) {
            this(id, side, side, frameCount, frameTime, 1, 1f, null);
        }

        public Texture(String id, int side, int frameCount, float frameTime, double weight, AlternativeAnimation alternativeAnimation) {
            this(id, side, side, frameCount, frameTime, weight, 1f, alternativeAnimation);
        }

        public Texture(String id, int side, int frameCount, float frameTime, double weight, float scale, AlternativeAnimation alternativeAnimation) {
            this(id, side, side, frameCount, frameTime, weight, scale, alternativeAnimation);
        }

        /**
         * Uses the alternative animation's bounds only when alternative is requested and an
         * alternative exists; otherwise it uses the main list. A negative or out-of-range frame
         * gives null, which callers read as no bounds.
         */
        private FrameBounds bounds(boolean alternative, int frame) {
            List<FrameBounds> bounds = alternative && this.alternativeAnimation != null
                    ? this.alternativeAnimation.frameBounds : this.frameBounds;
            return frame >= 0 && frame < bounds.size() ? bounds.get(frame) : null;
        }

        /**
         * With no bounds the frame is assumed to have content; otherwise bottom must be strictly
         * greater than top, so top 4 and bottom 4 is an empty frame.
         */
        public boolean hasVisiblePixels(boolean alternative, int frame) {
            FrameBounds bounds = bounds(alternative, frame);
            return bounds == null || bounds.bottom() > bounds.top();
        }

        /** Край касания кадра в пикселях: верхний при обратной гравитации, иначе нижний. */
        public int contactEdge(boolean alternative, int frame, boolean invertedGravity) {
            // An unbounded frame falls back to the full frame: 0 when gravity is inverted,
            // otherwise frameHeight(alternative), e.g. 16 for a 16-pixel frame. The bottom value
            // is therefore read on the same edge scale as the frame height.
            FrameBounds bounds = bounds(alternative, frame);
            return bounds == null ? invertedGravity ? 0 : frameHeight(alternative)
                    : invertedGravity ? bounds.top() : bounds.bottom();
        }

        /**
         * The alternative's width wins only when it is positive, so the 0 set by the
         * three-argument AlternativeAnimation constructor keeps the texture's own width.
         */
        public int frameWidth(boolean alternative) {
            return alternative && alternativeAnimation != null && alternativeAnimation.frameWidth > 0
                    ? alternativeAnimation.frameWidth : frameWidth;
        }

        /**
         * Applies the same rule as frameWidth, but to height.
         */
        public int frameHeight(boolean alternative) {
            return alternative && alternativeAnimation != null && alternativeAnimation.frameHeight > 0
                    ? alternativeAnimation.frameHeight : frameHeight;
        }
    }

    /**
     * Vertical pixel extent of a frame's visible area; hasVisiblePixels and contactEdge show how
     * top and bottom are read.
     */
    public record FrameBounds(int top, int bottom) {
    }

    public enum ConditionType {
        BOTH,
        ANY,
    }

    public enum AnimationConditionType {
        CHANCE,
        COOLDOWN,
    }

    public record AnimationCondition(
            AnimationConditionType type,
            double value) {
    }

    /**
     * Alternate frame set for a texture. A zero width or height means the texture's own size is
     * reused, and empty frameBounds leaves every alternative frame unbounded.
     */
    public record AlternativeAnimation(
            String id,
            List<AnimationCondition> conditions,
            ConditionType conditionType,
            int frameWidth,
            int frameHeight,
            List<FrameBounds> frameBounds) {
        /**
         * Defaults to empty frame bounds.
         */
        public AlternativeAnimation(String id, List<AnimationCondition> conditions, ConditionType conditionType, int frameWidth, int frameHeight) {
            this(id, conditions, conditionType, frameWidth, frameHeight, List.of());
        }

        /**
         * Sets width and height to 0, so frameWidth(boolean) and frameHeight(boolean) fall back to
         * the texture's own values.
         */
        public AlternativeAnimation(String id, List<AnimationCondition> conditions, ConditionType conditionType) {
            this(id, conditions, conditionType, 0, 0);
        }
    }

    /**
     * Expects random in [0, 1) and scales it by the summed positive weights. Non-positive weights
     * are skipped while summing and walking. For example, weights 1 and 3 with random 0.5 give a
     * target of 2, which picks index 1.
     */
    public int chooseTexture(double random) {
        double total = 0;
        for (int i = 0; i < textures.size(); i++) total += Math.max(0, textures.get(i).weight());
        double target = random * total;
        int lastPositive = 0;
        // Walks in the same order as the sum, so each positive weight owns the slice [start, start
        // + weight) of the target range.
        for (int i = 0; i < textures.size(); i++) {
            double weight = textures.get(i).weight();
            if (weight <= 0) continue;
            lastPositive = i;
            // Example: weights 2 and 2 with random 0.75 give a target of 3. Index 0 fails because
            // 3 is not below 2, the target drops to 1, and index 1 wins.
            if (target < weight) return i;
            target -= weight;
        }
        // Reached when rounding leaves a tiny remainder past the last slice, or when no weight is
        // positive. With no positive weights, or no textures, the result is 0.
        return lastPositive;
    }

    /**
     * {@code backgroundParticles} и {@code interactionEnabled} могут быть {@code null}, если значение не задано.
     */
    public record Defaults(
            int maxParticles,
            float wind,
            float gravity,
            Boolean backgroundParticles,
            Boolean interactionEnabled) {
        /**
         * Leaves both nullable flags unset as null.
         */
        public Defaults(int maxParticles, float wind, float gravity) {
            this(maxParticles, wind, gravity, null, null);
        }
    }
}
