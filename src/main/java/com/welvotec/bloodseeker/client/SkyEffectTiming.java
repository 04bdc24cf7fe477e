package com.welvotec.bloodseeker.client;

/** Shared lifetime and opacity timing for the transient sky effects. */
final class SkyEffectTiming {
    static final float TRANSIENT_FADE_START = 2.2F;
    static final float TRANSIENT_END = 3.0F;

    private SkyEffectTiming() {
    }

    /** 1 until the transient fade begins, then a smooth fade to 0 by {@link #TRANSIENT_END}. */
    static float transientOpacity(float ageSeconds) {
        if (!Float.isFinite(ageSeconds)) {
            return 0.0F;
        }
        float normalized = Math.max(
                0.0F,
                Math.min(1.0F, (ageSeconds - TRANSIENT_FADE_START) / (TRANSIENT_END - TRANSIENT_FADE_START))
        );
        return 1.0F - normalized * normalized * (3.0F - 2.0F * normalized);
    }
}
