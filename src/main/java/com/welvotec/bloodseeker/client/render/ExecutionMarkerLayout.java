/*
 * Projects a camera-relative bounding box to screen space and places a round marker above it,
 * returning null when the box cannot be shown. project transforms the eight box corners to clip
 * space and feeds the corners in front of the near plane into a ScreenBounds accumulator as
 * normalized device coordinates. It then adds the points where box edges cross that plane, clamps
 * the result to the view and converts it to pixels. The Layout record carries the marker's center
 * and diameter plus the target's pixel rectangle.
 */
package com.welvotec.bloodseeker.client.render;

import javax.annotation.Nullable;

import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public final class ExecutionMarkerLayout {
    /**
     * The marker diameter in pixels is always clamped between these two bounds.
     */
    public static final float MIN_DIAMETER = 24.0F;
    public static final float MAX_DIAMETER = 38.0F;

    private ExecutionMarkerLayout() {}

    @Nullable
    public static Layout project(AABB cameraRelativeBounds, Matrix4f clipTransform,
                                 int screenWidth, int screenHeight) {
        // Screens under 64 pixels on either side get no marker, which also keeps both center clamp
        // ranges non-empty (at 64 pixels, x spans 25 to 39 and y spans at most 26.68 to 33).
        if (screenWidth < 64 || screenHeight < 64)
            return null;
        Vector4f[] vertices = new Vector4f[8];
        ScreenBounds bounds = new ScreenBounds();
        boolean inFront = false;
        // Bits 0, 1 and 2 of mask choose the min or max bound on x, y and z, so the eight masks
        // cover every corner of the box.
        for (int mask = 0; mask < vertices.length; mask++) {
            Vector4f clip = clipTransform.transform(new Vector4f(
                    (mask & 1) == 0 ? (float) cameraRelativeBounds.f_82288_ : (float) cameraRelativeBounds.f_82291_,
                    (mask & 2) == 0 ? (float) cameraRelativeBounds.f_82289_ : (float) cameraRelativeBounds.f_82292_,
                    (mask & 4) == 0 ? (float) cameraRelativeBounds.f_82290_ : (float) cameraRelativeBounds.f_82293_,
                    1.0F));
            if (!clip.isFinite())
                return null;
            vertices[mask] = clip;
            // inFront turns true if any corner satisfies z <= w, i.e. lies on the near side of the
            // far clip plane; a box wholly beyond it yields no marker.
            inFront |= clip.z <= clip.w;
            // Vertices behind the near plane cannot be projected individually.
            if (clip.z + clip.w >= 0.0F)
                bounds.include(clip);
        }
        if (!inFront)
            return null;
        for (int mask = 0; mask < vertices.length; mask++) {
            for (int axis = 0; axis < 3; axis++) {
                // Two corners whose masks differ in exactly one bit share a box edge, and keeping
                // only neighbour > mask visits each of the twelve edges once.
                int neighbour = mask ^ (1 << axis);
                if (neighbour <= mask)
                    continue;
                Vector4f start = vertices[mask];
                Vector4f end = vertices[neighbour];
                float startDepth = start.z + start.w;
                float endDepth = end.z + end.w;
                // Only edges whose z + w changes sign, with one end on each side of the near
                // plane, are split.
                if ((startDepth < 0.0F) == (endDepth < 0.0F))
                    continue;
                // The lerp factor is the fraction of the edge at which z + w reaches zero; depths
                // 2 and -6 give 2 / 8 = 0.25, a quarter of the way from start to end.
                Vector4f intersection = new Vector4f(start).lerp(end, startDepth / (startDepth - endDepth));
                bounds.include(intersection);
            }
        }
        // Gives up when no point survived the divide by w, or when the projected rectangle lies
        // wholly outside the [-1, 1] view square.
        if (!bounds.valid || bounds.maxX < -1.0F || bounds.minX > 1.0F
                || bounds.maxY < -1.0F || bounds.minY > 1.0F)
            return null;
        float clippedMinX = clamp(bounds.minX, -1.0F, 1.0F);
        float clippedMaxX = clamp(bounds.maxX, -1.0F, 1.0F);
        float clippedMinY = clamp(bounds.minY, -1.0F, 1.0F);
        float clippedMaxY = clamp(bounds.maxY, -1.0F, 1.0F);
        // NDC x maps from [-1, 1] to [0, width], and y is flipped so that +1 becomes the top row;
        // on an 800-pixel-wide screen, x = -0.5 gives left = 200.
        float left = (clippedMinX + 1.0F) * screenWidth * 0.5F;
        float right = (clippedMaxX + 1.0F) * screenWidth * 0.5F;
        float top = (1.0F - clippedMaxY) * screenHeight * 0.5F;
        float bottom = (1.0F - clippedMinY) * screenHeight * 0.5F;
        // The diameter is 22 pixels plus 7% of the target's larger pixel extent, then clamped. A
        // 100-pixel target gives 29, extents below about 28.6 pixels stay at 24, and about 228.6
        // pixels or more reach 38.
        float diameter = clamp(MIN_DIAMETER - 2.0F + Math.max(right - left, bottom - top) * 0.07F,
                MIN_DIAMETER, MAX_DIAMETER);
        float radius = diameter * 0.5F;
        // Keeps the whole circle at least 6 pixels inside the left and right screen edges.
        float centerX = clamp((left + right) * 0.5F,
                radius + 6.0F, screenWidth - radius - 6.0F);
        // The marker prefers a spot 10 pixels above the target's top edge. Its circle is held at
        // least min(36, 12% of height) pixels below the top of the screen and at least 12 pixels
        // above the bottom.
        float preferredY = top - radius - 10.0F;
        float topSafeZone = radius + Math.min(36.0F, screenHeight * 0.12F);
        float centerY = clamp(preferredY, topSafeZone, screenHeight - radius - 12.0F);
        return new Layout(centerX, centerY, diameter, left, top, right, bottom);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    public record Layout(float centerX, float centerY, float diameter,
                         float targetLeft, float targetTop, float targetRight, float targetBottom) {}

    /**
     * Tracks the min and max NDC x and y of every point it accepts; valid becomes true only after
     * the first accepted point.
     */
    private static final class ScreenBounds {
        private float minX = Float.POSITIVE_INFINITY;
        private float maxX = Float.NEGATIVE_INFINITY;
        private float minY = Float.POSITIVE_INFINITY;
        private float maxY = Float.NEGATIVE_INFINITY;
        private boolean valid;

        private void include(Vector4f clip) {
            // Points with w at or below a tiny positive threshold are skipped, because dividing by
            // such a w gives huge or sign-flipped coordinates.
            if (clip.w <= 0.00001F)
                return;
            float x = clip.x / clip.w;
            float y = clip.y / clip.w;
            if (!Float.isFinite(x) || !Float.isFinite(y))
                return;
            this.minX = Math.min(this.minX, x);
            this.maxX = Math.max(this.maxX, x);
            this.minY = Math.min(this.minY, y);
            this.maxY = Math.max(this.maxY, y);
            this.valid = true;
        }
    }
}
