/*
 * Holds the pure arithmetic behind the charge: it maps time to stages 1 to 4, clamps progress,
 * checks a client-reported release against server progress, and scales the feedback.
 */
package com.welvotec.bloodseeker.combat;

public final class SpiritChargeTiming {
    public static final int HOLD_THRESHOLD_TICKS = 6;
    public static final int HOLD_PULSE_INTERVAL_TICKS = 10;
    public static final double MOVEMENT_MULTIPLIER = 0.2D;

    /**
     * The stage boundaries are multiples of 11/12 seconds, about 0.917, 1.833 and 2.75 seconds.
     */
    public static final float STAGE_2_START = 11.0F / 12.0F;
    public static final float STAGE_3_START = 22.0F / 12.0F;
    public static final float STAGE_4_START = 33.0F / 12.0F;

    private SpiritChargeTiming() {}

    /**
     * Non-finite or early times give stage 1; for example, 2.0 seconds gives stage 3.
     */
    public static int stage(float elapsedSeconds) {
        if (!Float.isFinite(elapsedSeconds) || elapsedSeconds < STAGE_2_START) return 1;
        if (elapsedSeconds < STAGE_3_START) return 2;
        return elapsedSeconds < STAGE_4_START ? 3 : 4;
    }

    public static float progress(float elapsedSeconds, float totalSeconds) {
        if (!Float.isFinite(elapsedSeconds) || !Float.isFinite(totalSeconds) || totalSeconds <= 0.0F) return 0.0F;
        return Math.max(0.0F, Math.min(1.0F, elapsedSeconds / totalSeconds));
    }

    public static int releaseStage(boolean holdPhase, float chargingPhaseElapsedSeconds, float chargingPhaseTotalSeconds) {
        // The hold phase is always stage 4; clamped progress caps elapsed time at the total, so 5
        // seconds of a 3 second animation reads as 3.
        return holdPhase ? 4 : stage(progress(chargingPhaseElapsedSeconds, chargingPhaseTotalSeconds) * chargingPhaseTotalSeconds);
    }

    /**
     * Falls back to server progress if either id is 0, the ids differ, or client progress is
     * non-finite or outside 0 to 1. Example with a 3 second total: server 0.5 and client 0.9 cap
     * at 0.5 + 0.1 / 3, about 0.533, which is 1.6 seconds and so stage 2.
     */
    public static int validatedReleaseStage(int sessionId, int sampleId, float clientProgress, float serverProgress, float totalSeconds) {
        if (sessionId == 0 || sessionId != sampleId || !Float.isFinite(clientProgress)
            || clientProgress < 0.0F || clientProgress > 1.0F || !Float.isFinite(totalSeconds) || totalSeconds <= 0.0F) {
            return stage(serverProgress * totalSeconds);
        }
        // The client may be at most 0.1 seconds ahead of the server's own progress.
        return stage(Math.min(clientProgress, serverProgress + 0.1F / totalSeconds) * totalSeconds);
    }

    /**
     * The stage is clamped to 1 to 4, giving pitches 0.75, 1.10, 1.45 and 1.80.
     */
    public static float pitch(int stage) {
        return 0.75F + (Math.max(1, Math.min(4, stage)) - 1) * 0.35F;
    }

    public static int ambientParticleCount(int stage) {
        return 4 + Math.max(1, Math.min(4, stage)) * 4;
    }

    /**
     * Ambient counts run from 8 to 20, and burst counts from 18 to 36.
     */
    public static int burstParticleCount(int stage) {
        return 12 + Math.max(1, Math.min(4, stage)) * 6;
    }

    /**
     * Half-open window: start is included and end excluded; any non-finite input gives false.
     */
    public static boolean followupWindow(float elapsed, float startSeconds, float endSeconds) {
        return Float.isFinite(elapsed) && Float.isFinite(startSeconds) && Float.isFinite(endSeconds)
            && elapsed >= startSeconds && elapsed < endSeconds;
    }
}
