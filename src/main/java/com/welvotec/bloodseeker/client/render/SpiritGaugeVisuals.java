package com.welvotec.bloodseeker.client.render;

/** Timing and interpolation rules for the Spirit gauge's regeneration highlight. */
public final class SpiritGaugeVisuals {
    private static final double ENTER_TICKS = 8.0D;
    private static final double EXIT_TICKS = 12.0D;

    private SpiritGaugeVisuals() {}

    /**
     * True while the expiry tick is not negative and has not fallen behind
     * the whole part of the current render tick.
     */
    public static boolean isRegenerating(double expiryTick, double renderTick) {
        // NaN or infinite inputs always count as not regenerating.
        return Double.isFinite(expiryTick)
                && Double.isFinite(renderTick)
                && expiryTick >= 0.0D && expiryTick >= Math.floor(renderTick);
    }

    /** Linearly blends ARGB values; each component is interpolated independently. */
    public static int blendColor(int source, int target, float progress) {
        float value = Float.isFinite(progress)
                ? Math.max(0.0F, Math.min(1.0F, progress)) : 0.0F;
        // The unsigned shift keeps alpha in 0 to 255 even when the top bit is set.
        int alpha = interpolateChannel(source >>> 24, target >>> 24, value);
        int red = interpolateChannel((source >> 16) & 0xFF, (target >> 16) & 0xFF, value);
        int green = interpolateChannel((source >> 8) & 0xFF, (target >> 8) & 0xFF, value);
        int blue = interpolateChannel(source & 0xFF, target & 0xFF, value);
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    private static int interpolateChannel(int source, int target, float progress) {
        return Math.round(source + (target - source) * progress);
    }

    /** Smoothly reverses direction when the active/inactive target flips mid-transition. */
    public static final class RegenerationTransition {
        private boolean targetActive;
        private double transitionStart = Double.NaN;
        private double lastRenderTick = Double.NaN;
        private float startIntensity;

        /**
         * Returns an eased highlight strength from 0 to 1, using 8 ticks to fade in and 12 to fade
         * out.
         */
        public float intensityAt(double expiryTick, double renderTick) {
            // A non-finite tick resets all state, so the next finite tick starts a fresh ease from
            // zero.
            if (!Double.isFinite(renderTick)) {
                transitionStart = Double.NaN;
                lastRenderTick = Double.NaN;
                startIntensity = 0.0F;
                targetActive = false;
                return 0.0F;
            }
            boolean active = isRegenerating(expiryTick, renderTick);
            // On the first tick, or when the render tick goes backwards, restart
            // the ease from zero toward the current state.
            if (!Double.isFinite(transitionStart) || renderTick < lastRenderTick) {
                transitionStart = renderTick;
                startIntensity = 0.0F;
                targetActive = active;
            }

            // The intensity is taken before any retarget, so a flip continues from the current
            // value with no jump.
            float current = currentIntensity(renderTick);
            // When the target flips, start a new ease from the intensity reached so far.
            if (active != targetActive) {
                startIntensity = current;
                transitionStart = renderTick;
                targetActive = active;
            }
            lastRenderTick = renderTick;
            return current;
        }

        private float currentIntensity(double renderTick) {
            double duration = targetActive ? ENTER_TICKS : EXIT_TICKS;
            float progress = (float) Math.max(0.0D,
                    Math.min(1.0D, (renderTick - transitionStart) / duration));
            // Smoothstep: progress 0.5 gives 0.5, 0.25 gives about 0.156.
            float eased = progress * progress * (3.0F - 2.0F * progress);
            float target = targetActive ? 1.0F : 0.0F;
            return startIntensity + (target - startIntensity) * eased;
        }
    }
}
