/*
 * Computes the glint's texture coordinates and color for RedSheathGlint. UVs are rotated by 10
 * degrees and scaled by 8, then offset by time with periods of 110,000 units for U and 30,000 for
 * V; the color is a red tint whose strength follows intensity.
 */
package com.welvotec.bloodseeker.client.render;

public final class SheathGlintStyle {
    private static final float COSINE = (float) Math.cos(Math.toRadians(10.0D));
    private static final float SINE = (float) Math.sin(Math.toRadians(10.0D));
    private static final float TEXTURE_SCALE = 8.0F;

    private SheathGlintStyle() {}

    public static float textureU(float u, float v, long animationMillis) {
        // floorMod keeps each time offset in [0, 1) even for negative time; U moves down by one
        // full unit every 110,000 units while V moves up every 30,000.
        return TEXTURE_SCALE * (COSINE * u - SINE * v)
                - Math.floorMod(animationMillis, 110_000L) / 110_000.0F;
    }

    public static float textureV(float u, float v, long animationMillis) {
        return TEXTURE_SCALE * (SINE * u + COSINE * v)
                + Math.floorMod(animationMillis, 30_000L) / 30_000.0F;
    }

    public static int red(double intensity) {
        // Intensity is clamped to [0, 1] and square-rooted. For example, 0.25 gives 255 × 0.5 =
        // 127.5, which rounds to 128, and green and blue are then 4% and 2.5% of that, which round
        // to 5 and 3.
        double safeIntensity = Math.max(0.0D, Math.min(1.0D, intensity));
        return (int) Math.round(255.0D * Math.sqrt(safeIntensity));
    }

    public static int green(double intensity) {
        return (int) Math.round(red(intensity) * 0.04D);
    }

    public static int blue(double intensity) {
        return (int) Math.round(red(intensity) * 0.025D);
    }
}
