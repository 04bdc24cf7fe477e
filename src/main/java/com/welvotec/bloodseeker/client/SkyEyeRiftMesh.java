/*
 * Builds a rift outline by splitting each edge of a closed polygon into MEMBRANE_SUBDIVISIONS
 * points, and precomputes FRACTURE_COUNT wavy fracture paths anchored on that outline. Each frame,
 * prepare stores the pose, axes, half sizes and animation inputs and recomputes strain.
 * appendOuter and appendInterior then read those fields, so prepare has to run first. Both emit
 * four-vertex groups: concentric bands scaled from the outline, and fracture segments that grow
 * with progress. Every vertex is local x times half width along horizontal, plus y times half
 * length along vertical, plus a small offset along normal.
 */
package com.welvotec.bloodseeker.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.Vec3;

/**
 * Mesh for the rift around the sky aperture: a fourfold subdivided membrane
 * band, layered shadow, inner glow, and branching hairline fractures. Opacity,
 * fracture growth, membrane warp, and aftershocks animate without rebuilding
 * the outline.
 */
final class SkyEyeRiftMesh {
    /**
     * Subdivided outline in unit space, MEMBRANE_SUBDIVISIONS points per input point.
     */
    private final float[] boundaryX;
    private final float[] boundaryY;
    /** Per subdivided vertex membrane warp, recomputed each frame. */
    private final float[] strain;
    /**
     * FRACTURE_COUNT paths of FRACTURE_SEGMENTS + 1 points each, stored one path after another.
     */
    private final float[] fractureX;
    private final float[] fractureY;

    /**
     * Set by prepare and null before its first call.
     */
    private PoseStack.Pose pose;
    private Vec3 horizontal;
    private Vec3 vertical;
    private Vec3 normal;
    private float width;
    private float length;
    private float opacity;
    private float progress;
    private float time;
    private float seed;
    /**
     * Step between outline points when emitting bands: 1, 2 or 4 depending on squared distance.
     */
    private int stride;

    /**
     * Input is x,y pairs in unit space.
     */
    SkyEyeRiftMesh(float[] boundaryPoints) {
        // Needs at least three points and an even array length.
        if (boundaryPoints.length < 6 || (boundaryPoints.length & 1) != 0) {
            throw new IllegalArgumentException("A rift needs a closed polygon");
        }
        int original = boundaryPoints.length / 2;
        int subdivisions = original * SkyEyeVisuals.MEMBRANE_SUBDIVISIONS;
        boundaryX = new float[subdivisions];
        boundaryY = new float[subdivisions];
        strain = new float[subdivisions];
        // Linear interpolation from each point toward the next, wrapping the last back to the
        // first; with 4 subdivisions, index 5 lies a quarter of the way from point 1 to point 2.
        for (int index = 0; index < subdivisions; index++) {
            int source = index / SkyEyeVisuals.MEMBRANE_SUBDIVISIONS;
            int next = (source + 1) % original;
            float blend = (index % SkyEyeVisuals.MEMBRANE_SUBDIVISIONS)
                    / (float) SkyEyeVisuals.MEMBRANE_SUBDIVISIONS;
            boundaryX[index] = boundaryPoints[source * 2]
                    + (boundaryPoints[next * 2] - boundaryPoints[source * 2]) * blend;
            boundaryY[index] = boundaryPoints[source * 2 + 1]
                    + (boundaryPoints[next * 2 + 1] - boundaryPoints[source * 2 + 1]) * blend;
        }
        int pathVertices = SkyEyeVisuals.FRACTURE_SEGMENTS + 1;
        fractureX = new float[SkyEyeVisuals.FRACTURE_COUNT * pathVertices];
        fractureY = new float[SkyEyeVisuals.FRACTURE_COUNT * pathVertices];
        for (int fracture = 0; fracture < SkyEyeVisuals.FRACTURE_COUNT; fracture++) {
            // (fracture·7 + 3) mod original picks an input point, and ×MEMBRANE_SUBDIVISIONS gives
            // its subdivided index; with 8 points, fracture 1 anchors at point 2, index 8, and
            // with few points, anchors repeat.
            int anchor = (((fracture * 7 + 3) % original)) * SkyEyeVisuals.MEMBRANE_SUBDIVISIONS;
            for (int segment = 0; segment < pathVertices; segment++) {
                float distance = segment / (float) SkyEyeVisuals.FRACTURE_SEGMENTS;
                int index = fracture * pathVertices + segment;
                // Segment 0 sits on the anchor; toward the tip the point is pushed outward to 2.4×
                // in x and 1.38× in y, plus a sine offset that grows with distance.
                fractureX[index] = boundaryX[anchor] * (1.0F + distance * 1.4F)
                        + wave(fracture * 4.71F + segment * 2.17F) * distance * 0.13F;
                fractureY[index] = boundaryY[anchor] * (1.0F + distance * 0.38F)
                        + wave(fracture * 2.19F - segment * 1.73F) * distance * 0.07F;
            }
        }
    }

    void prepare(
            PoseStack.Pose pose,
            Vec3 horizontal,
            Vec3 vertical,
            Vec3 normal,
            float halfWidth,
            float halfLength,
            float reveal,
            float fractureProgress,
            float ageTicks,
            float streamSeed,
            double distanceSqr
    ) {
        this.pose = pose;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.normal = normal;
        this.width = halfWidth;
        this.length = halfLength;
        // Opacity is reveal · (0.35 + 0.65 · progress), so reveal 1 at progress 0 gives 0.35.
        progress = SkyEyeVisuals.unit(fractureProgress);
        opacity = SkyEyeVisuals.unit(reveal) * (0.35F + progress * 0.65F);
        time = ageTicks;
        seed = streamSeed;
        stride = SkyEyeVisuals.membraneStride(distanceSqr);
        // Two sines of different index frequency drift with time in opposite directions; the sum
        // stays within ±1.55 · MEMBRANE_WARP = ±0.0465.
        for (int index = 0; index < strain.length; index++) {
            strain[index] = (wave(index * 0.31F + time * 0.01F + seed)
                    + 0.55F * wave(index * 0.13F - time * 0.007F + seed * 1.7F)) * SkyEyeVisuals.MEMBRANE_WARP;
        }
    }

    void appendOuter(VertexConsumer consumer) {
        float bodyAlpha = opacity * SkyEyeVisuals.ECLIPSE_OPACITY;
        // Shadow bands fading outward from the rim.
        band(consumer, 1.00F, 1.22F, bodyAlpha, bodyAlpha * 0.55F, 5, 1, 2, -0.65F, true);
        band(consumer, 1.22F, 1.75F, bodyAlpha * 0.55F, bodyAlpha * 0.22F, 5, 1, 2, -0.65F, true);
        band(consumer, 1.75F, 2.65F, bodyAlpha * 0.22F, 0.0F, 5, 1, 2, -0.65F, true);
        // Four rim bands 0.07 wide start at 1.014, 1.080, 1.146 and 1.212, alternate between two
        // reddish colours, and fade outward from alpha 0.34, 0.292, 0.244 and 0.196 times opacity.
        for (int layer = 0; layer < 4; layer++) {
            float from = 1.014F + layer * 0.066F;
            float alpha = opacity * (0.34F - layer * 0.048F);
            band(consumer, from, from + 0.07F, alpha, 0.0F, layer % 2 == 0 ? 132 : 82, 8, layer % 2 == 0 ? 18 : 15, -0.2F, true);
        }
        // A wide dark shadow pass first, then the bright hairlines on top.
        for (int layer = 0; layer < 2; layer++) {
            for (int fracture = 0; fracture < SkyEyeVisuals.FRACTURE_COUNT; fracture++) {
                fracture(consumer, fracture, layer == 0);
            }
        }
    }

    /**
     * Four inner bands end at rims 0.978, 0.833, 0.688 and 0.543, each 0.135 wide inward with the
     * inner edge breathing by up to ±0.008, and alpha rises from 0 inside to opacity · (0.30 −
     * 0.055·layer) at the rim.
     */
    void appendInterior(VertexConsumer consumer) {
        for (int layer = 0; layer < 4; layer++) {
            float rim = 0.978F - layer * 0.145F;
            float breath = 0.008F * wave(time * 0.009F + layer * 1.5F + seed);
            float alpha = opacity * (0.30F - layer * 0.055F);
            band(consumer, rim - 0.135F + breath, rim, 0.0F, alpha, 24 - layer * 4, 2, 5 - layer, -0.35F + layer * 0.04F, false);
        }
    }

    /**
     * Emits one four-vertex group per stride step around the outline, wrapping to index 0; the
     * outline length is a multiple of 4, so any stride of 1, 2 or 4 ends exactly where it began.
     */
    private void band(
            VertexConsumer consumer,
            float fromScale,
            float toScale,
            float fromAlpha,
            float toAlpha,
            int red,
            int green,
            int blue,
            float depth,
            boolean outerBand
    ) {
        for (int index = 0; index < boundaryX.length; index += stride) {
            int next = (index + stride) % boundaryX.length;
            ringVertex(consumer, index, fromScale, depth, red, green, blue, fromAlpha, outerBand);
            ringVertex(consumer, next, fromScale, depth, red, green, blue, fromAlpha, outerBand);
            ringVertex(consumer, next, toScale, depth, red, green, blue, toAlpha, outerBand);
            ringVertex(consumer, index, toScale, depth, red, green, blue, toAlpha, outerBand);
        }
    }

    private void ringVertex(
            VertexConsumer consumer,
            int index,
            float scale,
            float depth,
            int red,
            int green,
            int blue,
            float alpha,
            boolean outerBand
    ) {
        // Outer warp scales with scale − 1 and inner warp with 1 − scale, so the rim at scale 1
        // never moves; strain 0.03 at scale 2.65 gives 0.03 · 1.65 · 2.5 ≈ 0.124.
        float weaveScale = outerBand ? strain[index] * (scale - 1.0F) * 2.5F : strain[index] * (1.0F - scale) * 0.16F;
        float warpedScale = scale + weaveScale;
        // Outer bands also get a small x-only wobble that is likewise zero at the rim.
        float wobbleOffset = outerBand ? wave(time * 0.006F + index * 0.17F + seed) * 0.008F * (scale - 1.0F) : 0.0F;
        float x = (boundaryX[index] * warpedScale + wobbleOffset) * width;
        float y = boundaryY[index] * warpedScale * length;
        vertex(consumer, x, y, depth, red, green, blue, alpha);
    }

    private void fracture(VertexConsumer consumer, int fracture, boolean shadow) {
        // Start lies in 0.04..0.22 and end in 0.66..0.80, so fractures begin and finish at
        // staggered progress.
        double start = 0.04 + fracture % 4 * 0.06;
        double end = 0.66 + fracture % 3 * 0.07;
        float growth = SkyEyeVisuals.phase(start, end, progress);
        if (growth <= 0.001F) {
            return;
        }
        // Drops fracture alpha from 1 to 0.22 as time goes from 36 to 192.
        float aftershock = 1.0F - 0.78F * SkyEyeVisuals.phase(36.0, 192.0, time);
        int base = fracture * (SkyEyeVisuals.FRACTURE_SEGMENTS + 1);
        for (int segment = 0; segment < SkyEyeVisuals.FRACTURE_SEGMENTS; segment++) {
            float age = segment / (float) SkyEyeVisuals.FRACTURE_SEGMENTS;
            // Segments appear in order; the loop stops at the first segment that growth has not
            // reached.
            if (growth <= age) {
                break;
            }
            // Growth 0.4 with 6 segments: segment 2 (age 0.333) gets partial (0.4 − 0.333) · 6 =
            // 0.4, and segment 3 (age 0.5) ends the loop.
            float partial = Math.min(1.0F, (growth - age) * SkyEyeVisuals.FRACTURE_SEGMENTS);
            int index = base + segment;
            float nextX = fractureX[index] + (fractureX[index + 1] - fractureX[index]) * partial;
            float nextY = fractureY[index] + (fractureY[index + 1] - fractureY[index]) * partial;
            float directionX = nextX - fractureX[index];
            float directionY = nextY - fractureY[index];
            float directionLength = (float) Math.sqrt(directionX * directionX + directionY * directionY);
            // Skips near-zero pieces so the normalisation below never divides by about zero.
            if (directionLength <= 1.0E-5F) {
                continue;
            }
            // The shadow pass is wider; thickness tapers along the path and grows with growth.
            float thickness = (shadow ? 0.022F : 0.0065F) * (1.0F - age) * growth;
            float sideX = -directionY / directionLength * thickness;
            float sideY = directionX / directionLength * thickness;
            float alpha = opacity * aftershock * (1.0F - age) * (shadow ? 0.65F : 0.56F);
            int red = shadow ? 4 : 212;
            int green = shadow ? 1 : 26;
            int blue = shadow ? 2 : 42;
            // Each piece narrows to 0.6 of its width and 0.55 of its alpha at the far end, and
            // sits 0.15 along normal.
            vertex(consumer, (fractureX[index] + sideX) * width, (fractureY[index] + sideY) * length,
                    0.15F, red, green, blue, alpha);
            vertex(consumer, (fractureX[index] - sideX) * width, (fractureY[index] - sideY) * length,
                    0.15F, red, green, blue, alpha);
            vertex(consumer, (nextX - sideX * 0.6F) * width, (nextY - sideY * 0.6F) * length,
                    0.15F, red, green, blue, alpha * 0.55F);
            vertex(consumer, (nextX + sideX * 0.6F) * width, (nextY + sideY * 0.6F) * length,
                    0.15F, red, green, blue, alpha * 0.55F);
        }
    }

    /**
     * The world position is horizontal·x + vertical·y + normal·worldOffset, passed with the pose's
     * matrix; alpha is clamped to [0,1] and rounded to 0..255.
     */
    private void vertex(
            VertexConsumer consumer,
            float x,
            float y,
            float worldOffset,
            int red,
            int green,
            int blue,
            float alpha
    ) {
        consumer.m_252986_(pose.m_252922_(),
                        (float) (horizontal.f_82479_ * x + vertical.f_82479_ * y + normal.f_82479_ * worldOffset),
                        (float) (horizontal.f_82480_ * x + vertical.f_82480_ * y + normal.f_82480_ * worldOffset),
                        (float) (horizontal.f_82481_ * x + vertical.f_82481_ * y + normal.f_82481_ * worldOffset))
                .m_6122_(red, green, blue, Math.round(SkyEyeVisuals.unit(alpha) * 255.0F))
                .m_5752_();
    }

    private static float wave(float value) {
        return (float) Math.sin(value);
    }
}
