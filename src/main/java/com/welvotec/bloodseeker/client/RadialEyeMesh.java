/*
 * Builds a 48-by-48 cell grid over the square [-1,1]² and, whenever update sees new progress,
 * reveal or conservative state, recomputes per-vertex opacity as a caller-supplied ApertureSampler
 * value times a feathered radial reveal edge. It then keeps only cells with some non-zero corner
 * opacity and lists each vertex those cells use once. configureSurface and preparePositions work
 * only on the vertices listed by the latest update, and callers read the results through the index
 * accessors. Static tables hold texture coordinates, radii, gaze weights and shading that never
 * change, while the per-frame arrays are allocated once per mesh.
 */
package com.welvotec.bloodseeker.client;

import java.util.Arrays;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Radial grid mesh for the sky aperture. Cells whose corners have no opacity
 * are culled, and only the remaining vertices are transformed.
 */
final class RadialEyeMesh {
    /**
     * Cells per side; vertices form a row-major grid of GRID_SIZE + 1 per row and column, so each
     * row starts VERTEX_STRIDE entries after the previous one.
     */
    static final int GRID_SIZE = 48;
    static final int VERTEX_STRIDE = GRID_SIZE + 1;

    /**
     * 49 · 49 = 2401 vertices.
     */
    private static final int VERTEX_COUNT = VERTEX_STRIDE * VERTEX_STRIDE;
    /**
     * Width of the soft reveal edge, in the same radius units as RADII.
     */
    private static final float FEATHER = 0.065F;
    /** Below this progress a closing aperture only keeps cells that lie fully inside it. */
    private static final float CONSERVATIVE_PROGRESS = 0.58F;

    /**
     * U is column / 48 and V is row / 48, so vertex 50 (row 1, column 1) has U = V ≈ 0.0208.
     */
    private static final float[] TEXTURE_U = new float[VERTEX_COUNT];
    private static final float[] TEXTURE_V = new float[VERTEX_COUNT];
    /**
     * Distance from the grid centre times 1/√2, so the corners reach radius 1.0 and the edge
     * midpoints 0.7071.
     */
    private static final float[] RADII = new float[VERTEX_COUNT];
    /**
     * 1 inside eyeRadius 0.28, smoothstep down to 0 at 0.95 (0.28 + 0.67) and 0 beyond, so gaze
     * shifts move the centre of the texture more than the rim.
     */
    private static final float[] GAZE_WEIGHTS = new float[VERTEX_COUNT];
    /**
     * 0.56 + 0.44·√(1 − r²) for eyeRadius r (0.56 at r ≥ 1), times 0.94 + 0.06·y; the centre gets
     * 1.0 · 0.94 = 0.94 and the top edge midpoint 0.56 · 1.0 = 0.56.
     */
    private static final float[] SURFACE_SHADE = new float[VERTEX_COUNT];
    static {
        for (int vertex = 0; vertex < VERTEX_COUNT; vertex++) {
            TEXTURE_U[vertex] = (vertex % VERTEX_STRIDE) / (float) GRID_SIZE;
            TEXTURE_V[vertex] = (vertex / VERTEX_STRIDE) / (float) GRID_SIZE;
            float x = TEXTURE_U[vertex] * 2.0F - 1.0F;
            float y = 1.0F - TEXTURE_V[vertex] * 2.0F;
            RADII[vertex] = (float) Math.sqrt(x * x + y * y) * 0.70710677F;
            // Undoes the 1/√2 scale: eyeRadius is the plain distance, 1 at edge midpoints and √2
            // at corners.
            float eyeRadius = RADII[vertex] / 0.70710677F;
            float unit = unit((eyeRadius - 0.28F) / 0.67F);
            GAZE_WEIGHTS[vertex] = 1.0F - unit * unit * (3.0F - 2.0F * unit);
            SURFACE_SHADE[vertex] =
                    (0.56F + 0.44F * (float) Math.sqrt(Math.max(0.0F, 1.0F - eyeRadius * eyeRadius)))
                            * (0.94F + y * 0.06F);
        }
    }

    private final float[] opacity = new float[VERTEX_COUNT];
    /**
     * True wherever the sampler returned a positive value, ignoring the feather; fullyInside reads
     * it.
     */
    private final boolean[] insideAperture = new boolean[VERTEX_COUNT];
    /**
     * Top-left vertex index of each kept cell; only the first quadCount entries are valid.
     */
    private final int[] visibleQuads = new int[GRID_SIZE * GRID_SIZE];
    private final boolean[] vertexVisible = new boolean[VERTEX_COUNT];
    /**
     * Deduplicated vertices of the kept cells in first-use order; only the first vertexCount
     * entries are valid.
     */
    private final int[] visibleVertices = new int[VERTEX_COUNT];
    private final float[] positionX = new float[VERTEX_COUNT];
    private final float[] positionY = new float[VERTEX_COUNT];
    private final float[] positionZ = new float[VERTEX_COUNT];
    /**
     * Each mesh gets its own copy, so configureSurface writes never reach the shared static
     * tables.
     */
    private final float[] sampledU = TEXTURE_U.clone();
    private final float[] sampledV = TEXTURE_V.clone();
    private boolean surfaceConfigured;
    private final Vector4f transformedPosition = new Vector4f();
    private int quadCount;
    private int vertexCount;
    /**
     * NaN never compares equal, so the first update always rebuilds.
     */
    private float lastProgress = Float.NaN;
    private float lastReveal = Float.NaN;
    private boolean lastConservative;

    /**
     * Returns false and leaves every array untouched when the clamped inputs and the conservative
     * flag match the previous call, otherwise rebuilds and returns true.
     */
    boolean update(
            float progress,
            float reveal,
            boolean closing,
            ApertureSampler sampler
    ) {
        progress = unit(progress);
        reveal = unit(reveal);
        // Conservative culling applies only while closing and below 0.58 progress.
        boolean conservative = closing && progress < CONSERVATIVE_PROGRESS;
        if (progress == lastProgress && reveal == lastReveal && conservative == lastConservative) {
            return false;
        }

        // Maps reveal 0 to −0.065, where every vertex lies at or past the feather end and gets
        // opacity 0, and reveal 1 to 1.065, where even the corners at radius 1 get edge 0 and full
        // sampler opacity.
        float containment = -FEATHER + reveal * (1.0F + FEATHER * 2.0F);
        for (int vertex = 0; vertex < VERTEX_COUNT; vertex++) {
            float x = TEXTURE_U[vertex] * 2.0F - 1.0F;
            float y = 1.0F - TEXTURE_V[vertex] * 2.0F;
            float sample = unit(sampler.sample(x, y, progress));
            // Edge is 0 inside the front and 1 at FEATHER beyond it; radius 0.5 with containment
            // 0.47 gives edge 0.4615, smoothstep ≈ 0.442 and opacity ≈ 0.558 · sample.
            float edge = unit((RADII[vertex] - containment) / FEATHER);
            opacity[vertex] = (1.0F - edge * edge * (3.0F - 2.0F * edge)) * sample;
            insideAperture[vertex] = sample > 0.0F;
        }
        quadCount = 0;
        vertexCount = 0;
        // Clears the flags left by the previous rebuild, which would otherwise stop vertices from
        // being listed again.
        Arrays.fill(vertexVisible, false);
        for (int row = 0; row < GRID_SIZE; row++) {
            for (int column = 0; column < GRID_SIZE; column++) {
                int topLeft = row * VERTEX_STRIDE + column;
                int topRight = topLeft + 1;
                int bottomLeft = topLeft + VERTEX_STRIDE;
                int bottomRight = bottomLeft + 1;
                // A cell is culled only when all four corners have opacity 0; one faint corner
                // keeps it.
                if (Math.max(Math.max(opacity[topLeft], opacity[topRight]),
                        Math.max(opacity[bottomLeft], opacity[bottomRight])) <= 0.0F) {
                    continue;
                }
                // While closing early, also drops every cell that fails the corner, edge-midpoint
                // and centre test in fullyInside.
                if (conservative && !fullyInside(
                        topLeft, topRight, bottomLeft, bottomRight, progress, sampler)) {
                    continue;
                }
                // Only the top-left index is stored; the other corners are +1, +VERTEX_STRIDE and
                // +VERTEX_STRIDE + 1, and column < 48 keeps +1 within the row.
                visibleQuads[quadCount++] = topLeft;
                addVisibleVertex(topLeft);
                addVisibleVertex(topRight);
                addVisibleVertex(bottomLeft);
                addVisibleVertex(bottomRight);
            }
        }
        // Records the inputs only after the rebuild, so the early return compares against the
        // state the arrays reflect.
        lastProgress = progress;
        lastReveal = reveal;
        lastConservative = conservative;
        return true;
    }

    /** Per-vertex texture sampling offsets; never changes which cells are visible. */
    void configureSurface(float horizontalGaze, float verticalGaze, float emergence) {
        // Stays true once set, switching surfaceShade from 1 to SURFACE_SHADE.
        surfaceConfigured = true;
        // Zoom runs from 1.1 at emergence 0 to 1.0 at emergence 1 and scales about the texture
        // centre 0.5; centre vertex U = 0.5 with weight 1 and gaze 0.065 gives U = 0.5 − 0.0325 =
        // 0.4675.
        float zoom = 1.1F - 0.1F * unit(emergence);
        // Gaze is clamped to ±MAX_GAZE_OFFSET, and non-finite input falls back to 0.
        float gazeU = Float.isFinite(horizontalGaze)
                ? Math.max(-SkyEyeVisuals.MAX_GAZE_OFFSET, Math.min(SkyEyeVisuals.MAX_GAZE_OFFSET, horizontalGaze))
                : 0.0F;
        float gazeV = Float.isFinite(verticalGaze)
                ? Math.max(-SkyEyeVisuals.MAX_GAZE_OFFSET, Math.min(SkyEyeVisuals.MAX_GAZE_OFFSET, verticalGaze))
                : 0.0F;
        // Only vertices listed by the latest update are resampled; the others keep older values.
        for (int index = 0; index < vertexCount; index++) {
            int vertex = visibleVertices[index];
            sampledU[vertex] = unit(0.5F + (TEXTURE_U[vertex] - 0.5F) * zoom
                    - gazeU * 0.5F * GAZE_WEIGHTS[vertex]);
            sampledV[vertex] = unit(0.5F + (TEXTURE_V[vertex] - 0.5F) * zoom
                    + gazeV * 0.5F * GAZE_WEIGHTS[vertex]);
        }
    }

    float sampledU(int vertex) {
        return sampledU[vertex];
    }

    float sampledV(int vertex) {
        return sampledV[vertex];
    }

    float surfaceShade(int vertex) {
        return surfaceConfigured ? SURFACE_SHADE[vertex] : 1.0F;
    }

    /**
     * Lists a vertex once per update, so corners shared by neighbouring cells appear once; at most
     * VERTEX_COUNT entries, which matches the array size.
     */
    private void addVisibleVertex(int vertex) {
        if (!vertexVisible[vertex]) {
            vertexVisible[vertex] = true;
            visibleVertices[vertexCount++] = vertex;
        }
    }

    /**
     * Each listed vertex goes to horizontal·x + vertical·y with x, y in [−1,1] from its texture
     * coordinates (V flipped so the top row is +y), then through pose as a point with w = 1; the
     * top-right corner lands at horizontal + vertical.
     */
    void preparePositions(
            Matrix4f pose,
            double horizontalX,
            double horizontalY,
            double horizontalZ,
            double verticalX,
            double verticalY,
            double verticalZ
    ) {
        for (int index = 0; index < vertexCount; index++) {
            int vertex = visibleVertices[index];
            double horizontalScale = TEXTURE_U[vertex] * 2.0 - 1.0;
            double verticalScale = 1.0 - TEXTURE_V[vertex] * 2.0;
            // The one Vector4f is reused for each vertex, and pose.transform overwrites it in
            // place.
            transformedPosition.set(
                    (float) (horizontalX * horizontalScale + verticalX * verticalScale),
                    (float) (horizontalY * horizontalScale + verticalY * verticalScale),
                    (float) (horizontalZ * horizontalScale + verticalZ * verticalScale),
                    1.0F
            );
            pose.transform(transformedPosition);
            positionX[vertex] = transformedPosition.x();
            positionY[vertex] = transformedPosition.y();
            positionZ[vertex] = transformedPosition.z();
        }
    }

    /**
     * Requires all four corners to be inside, then samples the four edge midpoints and the cell
     * centre; && stops at the first non-positive sample.
     */
    private boolean fullyInside(
            int topLeft,
            int topRight,
            int bottomLeft,
            int bottomRight,
            float progress,
            ApertureSampler sampler
    ) {
        if (!(insideAperture[topLeft]
                && insideAperture[topRight]
                && insideAperture[bottomLeft]
                && insideAperture[bottomRight])) {
            return false;
        }
        float left = TEXTURE_U[topLeft] * 2.0F - 1.0F;
        float right = TEXTURE_U[topRight] * 2.0F - 1.0F;
        // Bottom comes from the lower row (larger V), so bottom < top in eye space.
        float bottom = 1.0F - TEXTURE_V[bottomLeft] * 2.0F;
        float top = 1.0F - TEXTURE_V[topLeft] * 2.0F;
        float centerX = (left + right) * 0.5F;
        float centerY = (bottom + top) * 0.5F;
        return sampler.sample(centerX, bottom, progress) > 0.0F
                && sampler.sample(right, centerY, progress) > 0.0F
                && sampler.sample(centerX, top, progress) > 0.0F
                && sampler.sample(left, centerY, progress) > 0.0F
                && sampler.sample(centerX, centerY, progress) > 0.0F;
    }

    int quadCount() {
        return quadCount;
    }

    int topLeft(int quad) {
        return visibleQuads[quad];
    }

    int vertexCount() {
        return vertexCount;
    }

    float positionX(int vertex) {
        return positionX[vertex];
    }

    float positionY(int vertex) {
        return positionY[vertex];
    }

    float positionZ(int vertex) {
        return positionZ[vertex];
    }

    float opacity(int vertex) {
        return opacity[vertex];
    }

    static float textureU(int vertex) {
        return TEXTURE_U[vertex];
    }

    static float textureV(int vertex) {
        return TEXTURE_V[vertex];
    }

    /**
     * Clamps to [0,1] and maps NaN and infinities to 0.
     */
    private static float unit(float value) {
        return Float.isFinite(value) ? Math.max(0.0F, Math.min(1.0F, value)) : 0.0F;
    }

    @FunctionalInterface
    interface ApertureSampler {
        /**
         * Any positive return counts as inside; update clamps the value before using it as
         * opacity.
         */
        float sample(float eyeX, float eyeY, float progress);
    }
}
