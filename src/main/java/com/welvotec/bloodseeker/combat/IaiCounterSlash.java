/*
 * Builds the counter slash line from an attack yaw: first a horizontal unit direction, then a
 * segment centered on the target.
 */
package com.welvotec.bloodseeker.combat;

import net.minecraft.world.phys.Vec3;

/// 穿过目标中心的水平刀光线段。
/// 半长至少为 32 格。
public final class IaiCounterSlash {
    private static final double MINIMUM_HALF_LENGTH = 32.0d;

    private IaiCounterSlash() {
    }

    /**
     * Yaw is in degrees: 0 gives (1, 0, 0) and 90 gives (0, 0, 1).
     */
    public static Vec3 direction(float attackYaw) {
        double radians = Math.toRadians(attackYaw);
        return new Vec3(Math.cos(radians), 0.0d, Math.sin(radians));
    }

    public static Beam throughTarget(Vec3 targetCenter, double targetWidth, Vec3 direction) {
        Vec3 horizontalDirection = new Vec3(direction.f_82479_, 0.0d, direction.f_82481_).m_82541_();
        // Half length is the larger of 32 and the width plus 2. A width of 40 gives 42, so the
        // beam spans 84 blocks.
        Vec3 offset = horizontalDirection.m_82490_(Math.max(MINIMUM_HALF_LENGTH, targetWidth + 2.0d));
        return new Beam(targetCenter.m_82546_(offset), targetCenter.m_82549_(offset));
    }

    public record Beam(Vec3 start, Vec3 end) {
    }
}
