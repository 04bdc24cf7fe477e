/*
 * Pure math helpers for the black hole: core box size, attraction range, per-tick pull vector and
 * contact test. Callers pass the offset from a target to the center and add the returned step to
 * its motion.
 */
package com.welvotec.bloodseeker.entity.blackhole;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

final class BlackHolePhysics {
  static final double ATTRACTION_RADIUS = 32.0;
  static final float DEFAULT_CORE_SIZE = 3.0F;
  static final double MIN_PULL_SPEED = 0.45;
  static final double MAX_PULL_SPEED = 1.6;

  private static final double MIN_DISTANCE_SQUARED = 1.0E-6;

  private BlackHolePhysics() {}

  static float coreSize(float size) {
    // NaN, infinite, zero and negative sizes all fall back to 3.
    return Float.isFinite(size) && size > 0.0F ? size : DEFAULT_CORE_SIZE;
  }

  static AABB coreBounds(Vec3 center, float size) {
    double side = coreSize(size);
    return AABB.m_165882_(center, side, side, side);
  }

  static boolean isWithinAttractionRange(double distanceSquared) {
    // NaN fails both comparisons, so it counts as out of range.
    return distanceSquared >= 0.0 && distanceSquared <= ATTRACTION_RADIUS * ATTRACTION_RADIUS;
  }

  static Vec3 pullStep(Vec3 offsetToCenter) {
    double distanceSquared = offsetToCenter.m_82556_();
    // Near-zero offsets return zero, which keeps the division below from blowing up.
    if (!isWithinAttractionRange(distanceSquared) || distanceSquared <= MIN_DISTANCE_SQUARED) {
      return Vec3.f_82478_;
    }

    // Speed grows quadratically toward the center and never overshoots it.
    double distance = Math.sqrt(distanceSquared);
    // At 16 blocks, proximity is 0.5 and speed is 0.45 + 1.15 × 0.25 = 0.7375. At 0.5 blocks the
    // speed of about 1.56 is capped to 0.5, which lands exactly on the center.
    double proximity = 1.0 - distance / ATTRACTION_RADIUS;
    double speed = MIN_PULL_SPEED + (MAX_PULL_SPEED - MIN_PULL_SPEED) * proximity * proximity;
    return offsetToCenter.m_82490_(Math.min(speed, distance) / distance);
  }

  static boolean isContact(AABB coreBounds, AABB targetBounds) {
    return coreBounds.m_82381_(targetBounds);
  }
}
