package com.welvotec.bloodseeker.client.render;

import org.joml.Quaternionf;

/** Shared dimensions and orientations of the universe rings. */
public final class UniverseRingGeometry {
    /** Number of rings drawn around each owner. */
    public static final int RING_COUNT = 4;
    /** Number of quads used for each ring. */
    public static final int SEGMENTS = 96;

    /**
     * Per-ring rotation axes indexed by ring, so each array must hold exactly RING_COUNT entries.
     * The fourth axis has unit length because each component is about 1/sqrt(3).
     */
    private static final float[] AXIS_X = {1.0F, 0.0F, 0.0F, 0.57735026F};
    private static final float[] AXIS_Y = {0.0F, 1.0F, 0.0F, -0.57735026F};
    private static final float[] AXIS_Z = {0.0F, 0.0F, 1.0F, 0.57735026F};

    private UniverseRingGeometry() {
    }

    /** Entity-relative outer radius for one of the four rings. */
    public static float radius(int ringIndex, float entityWidth, float entityHeight) {
        // The base radius is at least 0.8 so tiny entities still get visible rings. For a 0.6 by
        // 1.8 entity, 0.54 and 1.17 give a base of 1.17.
        float base = Math.max(0.8F, Math.max(entityWidth * 0.9F, entityHeight * 0.65F));
        // Each ring steps outward by 0.42 before scaling. Ring 1 of that entity gives (1.17 +
        // 0.42) * 2.5 = 3.975.
        return (base + ringIndex * 0.42F) * scale(ringIndex);
    }

    /** Entity-relative ribbon thickness, thicker for the outermost ring. */
    public static float thickness(int ringIndex) {
        return 0.18F * scale(ringIndex);
    }

    private static float scale(int ringIndex) {
        // The outermost ring is drawn at twice the scale of the inner three.
        return ringIndex == RING_COUNT - 1 ? 5.0F : 2.5F;
    }

    /**
     * Four deterministic non-parallel orientations. Rotation is based on universe time and
     * configured speed only, never on entity identity or a random initial seed.
     */
    public static Quaternionf orientation(int ringIndex, float seconds, float speed) {
        // Even and odd rings turn in opposite directions at slightly different rates, so
        // neighbouring rings never stay aligned.
        float angle = seconds * speed * (ringIndex % 2 == 0 ? 0.15F : -0.13F);
        return new Quaternionf().rotationAxis(angle, AXIS_X[ringIndex], AXIS_Y[ringIndex],
                        AXIS_Z[ringIndex])
                .rotateX((float) Math.toRadians(25.0F + ringIndex * 37.0F))
                .rotateY((float) Math.toRadians(ringIndex * 43.0F));
    }
}
