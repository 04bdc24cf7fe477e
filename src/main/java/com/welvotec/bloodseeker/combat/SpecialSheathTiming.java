/*
 * Holds animation time points, predicates over elapsed time, and the counter damage formula.
 * Callers pass in the elapsed and total times read from the animation player. All four predicates
 * return false for any non-finite input.
 */
package com.welvotec.bloodseeker.combat;

/** Timing and damage values shared by Iai slashes and Spirit Slashes. */
public final class SpecialSheathTiming {
    public static final float SHEATH_PARTICLE_TIME = 1.1666666F;
    public static final float DRAW_WINDOW_START = 1.1666666F;
    public static final float DRAW_WINDOW_END = 5.35F;

    /** Iai slash hit windows. */
    public static final float IAI_FIRST_HIT_START = 0.18333334F;
    public static final float IAI_FIRST_HIT_END = 0.28333333F;
    public static final float IAI_SECOND_HIT_START = 0.5F;
    public static final float IAI_SECOND_HIT_END = 2.0F / 3.0F;
    public static final float IAI_RECOVERY = 1.16666666666666F;

    /** Spirit Slash hit window. */
    public static final float SPIRIT_HIT_START = 0.3F;
    public static final float SPIRIT_HIT_END = 0.6166667F;
    public static final float DRAW_ANIMATION_END = 2.75F;

    /** Counter timing and damage scaling. */
    public static final float COUNTER_DAMAGE_TIME = 1.13333333333333F;
    public static final float COUNTER_SHEATH_START = 1.16666666666666F;
    public static final float COUNTER_DAMAGE_MULTIPLIER = 4.0F;
    public static final float COUNTER_MAX_HEALTH_FRACTION = 0.01F;

    private SpecialSheathTiming() { }

    public static float calculateCounterDamage(float attackDamage, float targetMaxHealth) {
        // Non-finite, non-positive or overflowing inputs yield no damage.
        if (!Float.isFinite(attackDamage) || attackDamage <= 0.0F
                || !Float.isFinite(targetMaxHealth) || targetMaxHealth < 0.0F) {
            return 0.0F;
        }
        // The sum is computed in double so it cannot overflow, and a result above Float.MAX_VALUE
        // yields 0 rather than infinity. Example: attackDamage 10 and targetMaxHealth 500 give 40
        // + 5 = 45.
        double result = (double) attackDamage * COUNTER_DAMAGE_MULTIPLIER
                + (double) targetMaxHealth * COUNTER_MAX_HEALTH_FRACTION;
        return result <= Float.MAX_VALUE ? (float) result : 0.0F;
    }

    public static boolean canDraw(float elapsedTime) {
        // Half-open window: 1.1666666 is inside and 5.35 is not.
        return Float.isFinite(elapsedTime)
                && elapsedTime >= DRAW_WINDOW_START
                && elapsedTime < DRAW_WINDOW_END;
    }

    /** Whether a slash has played long enough to be interrupted; Spirit Slash waits until its
     *  draw animation ends. */
    public static boolean canInterruptDraw(float elapsedTime, boolean spiritSlash) {
        return Float.isFinite(elapsedTime)
                && elapsedTime >= (spiritSlash ? DRAW_ANIMATION_END : DRAW_WINDOW_START);
    }

    public static boolean canResheath(float elapsedTime, float totalTime, boolean counterSuccessful) {
        // The upper bound is the animation's own total time, so resheathing stays open until just
        // before the animation ends.
        return counterSuccessful
                && Float.isFinite(elapsedTime) && Float.isFinite(totalTime)
                && elapsedTime >= DRAW_WINDOW_START
                && elapsedTime < totalTime;
    }

    public static boolean isRecoveryWindow(
            float elapsedTime,
            float contactStart,
            float contactEnd,
            float totalTime
    ) {
        // Both contact bounds are inclusive, but elapsed time must stay strictly below totalTime,
        // and a negative contactStart always fails. Example: with contact from 0.5 to 0.6666667,
        // elapsed 0.6666667 passes only if totalTime is greater.
        return Float.isFinite(elapsedTime) && Float.isFinite(contactStart)
                && Float.isFinite(contactEnd) && Float.isFinite(totalTime)
                && contactStart >= 0.0F
                && elapsedTime >= contactStart
                && elapsedTime <= contactEnd
                && elapsedTime < totalTime;
    }
}
