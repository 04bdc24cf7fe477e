/*
 * Maps a guard's age in ticks to a stage and to the damage that gets through. Ticks 0–3 are
 * precision, 4–9 perfect and 10–109 block; any other age, negative ones included, is inactive.
 */
package com.welvotec.bloodseeker.combat;

/// Numeric schedule for the release window and continuous post-window guard.
public final class EyeGuardTiming {
    public static final int PRECISION_START_TICK = 0;
    public static final int PRECISION_END_TICK = 3;
    public static final int PERFECT_START_TICK = 4;
    public static final int PERFECT_END_TICK = 9;
    public static final int BLOCK_START_TICK = 10;
    public static final int BLOCK_END_TICK = 109;
    public static final float MAX_BLOCK_REDUCTION = 0.90f;

    private EyeGuardTiming() {
    }

    public static Stage stageAt(int ageTicks) {
        if (ageTicks >= PRECISION_START_TICK && ageTicks <= PRECISION_END_TICK) {
            return Stage.PRECISION;
        }
        if (ageTicks >= PERFECT_START_TICK && ageTicks <= PERFECT_END_TICK) {
            return Stage.PERFECT;
        }
        if (ageTicks >= BLOCK_START_TICK && ageTicks <= BLOCK_END_TICK) {
            return Stage.BLOCK;
        }
        return Stage.INACTIVE;
    }

    public static boolean isParryWindow(int ageTicks) {
        Stage stage = stageAt(ageTicks);
        // Precision and perfect together form the parry window, ticks 0 to 9.
        return stage == Stage.PRECISION || stage == Stage.PERFECT;
    }

    /// 格挡阶段内减伤从 90% 线性降至 0。
    /// 其他阶段不给予减伤。
    public static float reductionAt(int ageTicks) {
        if (stageAt(ageTicks) != Stage.BLOCK) {
            return 0.0f;
        }
        // Progress runs from 0 at tick 10 to 1 at tick 109, so tick 10 gives 0.90, tick 60 about
        // 0.445 and tick 109 gives 0.
        float progress = (ageTicks - BLOCK_START_TICK) / (float) (BLOCK_END_TICK - BLOCK_START_TICK);
        return Math.max(0.0f, Math.min(MAX_BLOCK_REDUCTION, MAX_BLOCK_REDUCTION * (1.0f - progress)));
    }

    public static float damageAfterBlock(float incomingDamage, int ageTicks) {
        // NaN or infinite damage becomes 0 and negative damage is raised to 0. A 20-damage hit at
        // tick 10 comes out as 2.
        if (!Float.isFinite(incomingDamage)) {
            return 0.0f;
        }
        float sanitizedDamage = Math.max(0.0f, incomingDamage);
        return Math.max(0.0f, sanitizedDamage * (1.0f - reductionAt(ageTicks)));
    }

    public enum Stage {
        INACTIVE,
        PRECISION,
        PERFECT,
        BLOCK
    }
}
