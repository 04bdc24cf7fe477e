/*
 * Per-guard state: a handling flag set by begin and cleared by end, a once-per-window parry claim,
 * and the last tick on which each kind of feedback played.
 */
package com.welvotec.bloodseeker.combat;

/// 每 tick 最多播放一次格挡反馈与一次弹反反馈；每个释放窗口只能认领一次弹反。
final class EyeGuardHitState {
    private boolean handling;
    private boolean releasedParryClaimed;
    /**
     * Long.MIN_VALUE stands for no feedback yet, so the first call at a real tick plays.
     */
    private long lastBlockFeedbackTick = Long.MIN_VALUE;
    private long lastParryFeedbackTick = Long.MIN_VALUE;

    boolean isHandling() {
        return handling;
    }

    void begin() {
        handling = true;
    }

    void end() {
        handling = false;
    }

    void releaseWindowOpened() {
        releasedParryClaimed = false;
    }

    /**
     * Returns true only once per window, until releaseWindowOpened resets the claim.
     */
    boolean claimReleasedParry() {
        if (releasedParryClaimed) {
            return false;
        }
        releasedParryClaimed = true;
        return true;
    }

    boolean shouldPlayBlockFeedback(long tick) {
        if (lastBlockFeedbackTick == tick) {
            return false;
        }
        lastBlockFeedbackTick = tick;
        return true;
    }

    boolean shouldPlayParryFeedback(long tick) {
        if (lastParryFeedbackTick == tick) {
            return false;
        }
        lastParryFeedbackTick = tick;
        return true;
    }
}
