/*
 * Gathers constants and pure functions that turn an age in ticks or a squared distance into eased
 * progress values, strengths and mesh detail levels. The nested Gaze smoother holds the only
 * mutable state. phase is the shared quintic smoothstep behind gaze strength, sky pressure and the
 * rift's fracture timing. unit clamps into [0,1] and turns non-finite input into 0.
 */
package com.welvotec.bloodseeker.client;

/** Side-effect-free timing and tuning values for the sky-eye effect. */
final class SkyEyeVisuals {
    static final double OMEN_TICKS = 16.0;
    /** Duration of the opening after the omen. */
    static final double TEAR_TICKS = 20.0;
    static final double GAZE_START = OMEN_TICKS;
    static final double GAZE_END = OMEN_TICKS + 20.0;
    static final float MAX_GAZE_OFFSET = 0.065F;
    static final double GAZE_RESPONSE = 0.065;

    static final float MEMBRANE_WARP = 0.03F;
    static final float ECLIPSE_OPACITY = 0.72F;
    static final float RIFT_PRESENCE_STRENGTH = 0.85F;
    static final int MEMBRANE_SUBDIVISIONS = 4;
    static final int FRACTURE_COUNT = 12;
    static final int FRACTURE_SEGMENTS = 6;
    static final int SATELLITE_NEAR_COUNT = 128;
    static final int SATELLITE_MID_COUNT = 72;
    static final int SATELLITE_FAR_COUNT = 32;

    private SkyEyeVisuals() {
    }

    static boolean satelliteZone(float horizontal, float vertical) {
        return Math.abs(vertical) > 2.65F || Math.abs(horizontal) > 0.27F;
    }

    /**
     * Age 16 ticks gives 0.025 and age 36 gives 1.0; age 26 (value 0.5) gives 0.025 + 0.975 · 0.5
     * = 0.5125.
     */
    static float openingProgress(double ageTicks) {
        float value = unit((float) ((ageTicks - OMEN_TICKS) / TEAR_TICKS));
        // Cubic ease-in-out: slow start, rapid middle, settling end.
        float eased = value < 0.5F
                ? 4.0F * value * value * value
                : 1.0F - (float) Math.pow(-2.0F * value + 2.0F, 3.0) * 0.5F;
        return 0.025F + 0.975F * eased;
    }

    static float gazeStrength(double ageTicks) {
        return phase(GAZE_START, GAZE_END, ageTicks);
    }

    static float skyPressure(double ageTicks) {
        // Rises from 0.2 to full strength by the end of the gaze phase.
        return 0.2F + 0.8F * phase(0.0, GAZE_END, ageTicks);
    }

    static float apertureLength(float progress) {
        return 1.0F;
    }

    static float riftPresence(float opening, float progress) {
        return unit(opening) * RIFT_PRESENCE_STRENGTH * (0.35F + 0.65F * unit(progress));
    }

    /**
     * Beyond 1800² the stride is 4, beyond 900² it is 2, otherwise 1; a non-finite distance uses
     * 4.
     */
    static int membraneStride(double distanceSq) {
        if (!Double.isFinite(distanceSq) || distanceSq > 3_240_000.0D) {
            return 4;
        }
        return distanceSq > 810_000.0D ? 2 : 1;
    }

    /**
     * 11 bands (3 shadow, 4 rim and 4 interior) of 4 vertices per ring step, plus two fracture
     * passes of up to 6 segments of 4 vertices each.
     */
    static int membraneVertexBudget(int boundaryPoints, int stride) {
        int rings = boundaryPoints * MEMBRANE_SUBDIVISIONS / Math.max(1, stride);
        return rings * 11 * 4 + (FRACTURE_COUNT * 2 * FRACTURE_SEGMENTS * 4);
    }

    /**
     * Computes 6t⁵ − 15t⁴ + 10t³ on the clamped fraction, so halfway gives 0.5; returns 0 when end
     * ≤ start.
     */
    static float phase(double start, double end, double age) {
        if (!Double.isFinite(age) || end <= start) {
            return 0.0F;
        }
        double value = Math.max(0.0, Math.min(1.0, (age - start) / (end - start)));
        double smooth = value * value * value * (value * (value * 6.0 - 15.0) + 10.0);
        return unit((float) smooth);
    }

    static float unit(float value) {
        return Float.isFinite(value) ? Math.max(0.0F, Math.min(1.0F, value)) : 0.0F;
    }

    /** Frame-rate independent smoothing of the eye's bounded gaze offset. */
    static final class Gaze {
        private float horizontal;
        private float vertical;
        private double lastTime = Double.NaN;

        /**
         * The first finite time, or a time that went backwards, only records the time; after that
         * blend = 1 − e^(−elapsed·0.065) with elapsed capped at 4, so one tick moves about 6.3%
         * toward the target and a long gap at most about 22.9%.
         */
        void update(float targetHorizontal, float targetVertical, double time) {
            if (!Double.isFinite(time)) {
                return;
            }
            if (!Double.isFinite(lastTime) || time < lastTime) {
                lastTime = time;
                return;
            }
            double elapsed = Math.min(time - lastTime, 4.0);
            lastTime = time;
            float blend = (float) -Math.expm1(-elapsed * GAZE_RESPONSE);
            horizontal += (boundedTarget(targetHorizontal) - horizontal) * blend;
            vertical += (boundedTarget(targetVertical) - vertical) * blend;
        }

        float horizontal() {
            return horizontal;
        }

        float vertical() {
            return vertical;
        }

        /**
         * Clears lastTime too, so the next update only records time instead of blending over the
         * gap.
         */
        void reset() {
            horizontal = 0.0F;
            vertical = 0.0F;
            lastTime = Double.NaN;
        }

        private static float boundedTarget(float target) {
            return Float.isFinite(target) ? Math.max(-MAX_GAZE_OFFSET, Math.min(MAX_GAZE_OFFSET, target)) : 0.0F;
        }
    }
}
