/*
 * Draws a red lightning bolt for BloodSeekerRedLightningEntity in one of two ways, picked per
 * entity from its UUID. About four in ten bolts go to the game's LightningBoltRenderer through a
 * vertex wrapper that forces every vertex to one red. The rest get a jagged column built once from
 * a UUID-seeded random source and cached weakly, so every frame redraws the same geometry while
 * only alpha and flicker change with age. Each trunk step and branch segment is drawn as crossed
 * quads in three nested colour layers across two render types.
 */
package com.welvotec.bloodseeker.client.render;

import com.welvotec.bloodseeker.entity.BloodSeekerRedLightningEntity;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LightningBoltRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;

public final class BloodSeekerRedLightningRenderer extends EntityRenderer<BloodSeekerRedLightningEntity> {
    /**
     * Trunk segment count; the shape arrays hold STEPS + 1 points and the bolt's top sits at STEPS
     * × 3.5 = 98.
     */
    private static final int STEPS = 28;
    /**
     * Weak keys let a cached shape go once the entity object is no longer reachable elsewhere.
     */
    private static final Map<BloodSeekerRedLightningEntity, BoltShape> SHAPES = new WeakHashMap<>();

    private final LightningBoltRenderer vanillaRenderer;

    public BloodSeekerRedLightningRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.vanillaRenderer = new LightningBoltRenderer(context);
    }

    @Override
    public boolean m_5523_(BloodSeekerRedLightningEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        if (isVanillaBolt(entity)) {
            return super.m_5523_(entity, frustum, camX, camY, camZ);
        }
        // Custom bolts rise 98 blocks above the entity and wander sideways, so the culling box is
        // widened 12 blocks on each horizontal side and stretched 98 up; testing only the entity's
        // own box would drop the bolt while much of it is still on screen.
        return frustum.m_113029_(entity.m_20191_().m_82377_(12.0, 0.0, 12.0).m_82363_(0.0, 98.0, 0.0));
    }

    @Override
    public void m_7392_(BloodSeekerRedLightningEntity entity, float yaw, float pt, PoseStack matrix, MultiBufferSource buffers, int light) {
        if (isVanillaBolt(entity)) {
            // Whatever render type the vanilla renderer asks for, it gets
            // RedLightningRenderType.INSTANCE wrapped so its colours turn red; a new wrapper is
            // made on each request.
            MultiBufferSource redBuffers = renderType -> new RedLightningVertices(buffers.m_6299_(RedLightningRenderType.INSTANCE));
            this.vanillaRenderer.m_7392_(entity, yaw, pt, matrix, redBuffers, light);
            return;
        }

        // Because the seed comes from the UUID, a shape rebuilt after its entry was collected
        // looks the same.
        BoltShape shape = SHAPES.computeIfAbsent(entity, BloodSeekerRedLightningRenderer::createShape);
        Matrix4f pose = matrix.m_85850_().m_252922_();
        float age = entity.f_19797_ + pt;
        // Stays at 1 up to age 1, then falls by 1/7 per tick until the 0.25 floor at age 6.25;
        // e.g. age 4 gives 1 − 3/7 ≈ 0.57. It scales every alpha below.
        float fadeIn = Mth.m_14036_(1.0F - (age - 1.0F) / 7.0F, 0.25F, 1.0F);
        // Swings between 0.76 and 1.0; shape.phase puts different bolts out of step.
        float mainFlicker = 0.88F + 0.12F * Mth.m_14031_(age * 2.35F + shape.phase);

        VertexConsumer aura = buffers.m_6299_(RedLightningRenderType.HALO);
        VertexConsumer core = buffers.m_6299_(RedLightningRenderType.BODY);

        for (int i = 0; i < STEPS; i++) {
            float ratio = i / (float) STEPS;
            // Tapers from full width at the base to 1 − 27/28 × 0.42 ≈ 0.595 at the last segment,
            // and each segment also narrows from its start width to its end width.
            float width = 1.0F - ratio * 0.42F;
            // Ripple between 0.8 and 1.0, shifted 1.71 rad per index so it travels along the trunk
            // over time.
            float shimmer = 0.9F + 0.1F * Mth.m_14031_(age * 3.2F + i * 1.71F + shape.phase);
            float breath = mainFlicker * shimmer;
            // Three layers per segment, widest and darkest first, with alphas capped at 38, 190
            // and 238; at fadeIn 0.25 and breath 0.76 × 0.8 the halo alpha is (int) 5.78 = 5.
            drawSegment(aura, pose, shape.x[i], shape.y[i], shape.z[i], shape.x[i + 1], shape.y[i + 1], shape.z[i + 1],
                0.50F * width, 0.36F * width, 104, 4, 14, (int) (38.0F * fadeIn * breath));
            drawSegment(core, pose, shape.x[i], shape.y[i], shape.z[i], shape.x[i + 1], shape.y[i + 1], shape.z[i + 1],
                0.20F * width, 0.14F * width, 211, 20, 38, (int) (190.0F * fadeIn * breath));
            drawSegment(core, pose, shape.x[i], shape.y[i], shape.z[i], shape.x[i + 1], shape.y[i + 1], shape.z[i + 1],
                0.060F * width, 0.035F * width, 255, 190, 180, (int) (238.0F * fadeIn * breath));
        }

        // Branches reuse the three layers at thinner widths scaled by strength and flicker only
        // with mainFlicker, not the per-segment shimmer.
        for (Branch branch : shape.branches) {
            float strength = branch.strength;
            drawSegment(aura, pose, branch.x0, branch.y0, branch.z0, branch.x1, branch.y1, branch.z1,
                0.30F * strength, 0.19F * strength, 96, 4, 14, (int) (29.0F * fadeIn * mainFlicker * strength));
            drawSegment(core, pose, branch.x0, branch.y0, branch.z0, branch.x1, branch.y1, branch.z1,
                0.090F * strength, 0.045F * strength, 234, 43, 57, (int) (153.0F * fadeIn * mainFlicker * strength));
            drawSegment(core, pose, branch.x0, branch.y0, branch.z0, branch.x1, branch.y1, branch.z1,
                0.027F * strength, 0.014F * strength, 255, 157, 148, (int) (186.0F * fadeIn * mainFlicker * strength));
        }
    }

    @Override
    public ResourceLocation m_5478_(BloodSeekerRedLightningEntity entity) {
        return this.vanillaRenderer.m_5478_(entity);
    }

    // Roughly 40% of bolts, chosen by UUID, use the recoloured vanilla bolt shape.
    private static boolean isVanillaBolt(BloodSeekerRedLightningEntity entity) {
        // XOR folds the UUID into the same long that seeds createShape; floorMod keeps the
        // remainder in 0..9 even for negative values, and 0 to 3 select the vanilla path.
        long id = entity.m_20148_().getMostSignificantBits() ^ entity.m_20148_().getLeastSignificantBits();
        return Math.floorMod(id, 10L) < 4L;
    }

    /**
     * The trunk starts at the origin; every coordinate comes from the UUID-seeded source, so
     * adding or reordering any random draw changes every bolt's shape.
     */
    private static BoltShape createShape(BloodSeekerRedLightningEntity entity) {
        RandomSource random = RandomSource.m_216335_(entity.m_20148_().getMostSignificantBits() ^ entity.m_20148_().getLeastSignificantBits());
        float[] x = new float[STEPS + 1];
        float[] y = new float[STEPS + 1];
        float[] z = new float[STEPS + 1];
        Branch[] branches = new Branch[12];
        int branchIndex = 0;

        for (int i = 1; i <= STEPS; i++) {
            float ratio = i / (float) STEPS;
            // Sideways jitter grows with height, from about 0.31 at step 1 to 1.2 at step 28; each
            // step moves x and z by up to ±offset.
            float offset = 0.28F + ratio * 0.92F;
            x[i] = x[i - 1] + (random.m_188501_() - 0.5F) * offset * 2.0F;
            z[i] = z[i - 1] + (random.m_188501_() - 0.5F) * offset * 2.0F;
            // Height is not random: point i sits at 3.5 × i.
            y[i] = i * 3.5F;

            // Three fork points with four chained segments each fill the 12-slot branch array
            // exactly; another fork point would overflow it.
            if (i == 8 || i == 15 || i == 22) {
                float sx = x[i];
                float sz = z[i];
                float sy = y[i];
                float angle = random.m_188501_() * 6.2831855F;
                for (int part = 0; part < 4; part++) {
                    // Each segment moves 1.6 to 2.6 times the angle's cosine and sine, climbs 1.2
                    // to 2.7, and the angle then drifts by up to ±0.325 rad.
                    float nx = sx + Mth.m_14089_(angle) * (1.6F + random.m_188501_());
                    float nz = sz + Mth.m_14031_(angle) * (1.6F + random.m_188501_());
                    float ny = sy + 1.2F + random.m_188501_() * 1.5F;
                    // Strength runs 1.0, 0.84, 0.68, 0.52 along the chain, thinning and dimming
                    // outer segments.
                    branches[branchIndex++] = new Branch(sx, sy, sz, nx, ny, nz, 1.0F - part * 0.16F);
                    sx = nx;
                    sy = ny;
                    sz = nz;
                    angle += (random.m_188501_() - 0.5F) * 0.65F;
                }
            }
        }
        // The flicker phase is the last draw, in 0..2π.
        return new BoltShape(x, y, z, branches, random.m_188501_() * 6.2831855F);
    }

    /**
     * Builds a horizontal side vector across the segment and emits two quads at right angles, so
     * the strip shows width from any horizontal viewpoint.
     */
    private static void drawSegment(VertexConsumer consumer, Matrix4f pose, float x0, float y0, float z0, float x1, float y1, float z1, float width0, float width1, int red, int green, int blue, int alpha) {
        float dx = x1 - x0;
        float dz = z1 - z0;
        float length = Mth.m_14116_(dx * dx + dz * dz);
        // Below 0.001 horizontal length the direction is undefined, so the x axis is used instead
        // of dividing by near zero; e.g. dx 3, dz 4 gives (0.8, −0.6).
        float px = length < 0.001F ? 1.0F : dz / length;
        float pz = length < 0.001F ? 0.0F : -dx / length;

        quad(consumer, pose, x0, y0, z0, x1, y1, z1, px * width0, pz * width0, px * width1, pz * width1, red, green, blue, alpha);
        // Second quad uses the side vector rotated 90° in x–z: (−pz, px).
        quad(consumer, pose, x0, y0, z0, x1, y1, z1, -pz * width0, px * width0, -pz * width1, px * width1, red, green, blue, alpha);
    }

    /**
     * Corners go start−side, start+side, end+side, end−side with y unchanged, so width applies
     * only horizontally.
     */
    private static void quad(VertexConsumer consumer, Matrix4f pose, float x0, float y0, float z0, float x1, float y1, float z1, float px0, float pz0, float px1, float pz1, int red, int green, int blue, int alpha) {
        consumer.m_252986_(pose, x0 - px0, y0, z0 - pz0).m_6122_(red, green, blue, alpha).m_5752_();
        consumer.m_252986_(pose, x0 + px0, y0, z0 + pz0).m_6122_(red, green, blue, alpha).m_5752_();
        consumer.m_252986_(pose, x1 + px1, y1, z1 + pz1).m_6122_(red, green, blue, alpha).m_5752_();
        consumer.m_252986_(pose, x1 - px1, y1, z1 - pz1).m_6122_(red, green, blue, alpha).m_5752_();
    }

    private record Branch(float x0, float y0, float z0, float x1, float y1, float z1, float strength) {
    }

    private record BoltShape(float[] x, float[] y, float[] z, Branch[] branches, float phase) {
    }

    private static abstract class RedLightningRenderType extends RenderType {
        private static final RenderType INSTANCE = RenderType.m_173215_("bloodseeker_red_lightning_vanilla", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, true, CompositeState.m_110628_().m_173292_(f_173104_).m_110687_(f_110114_).m_110685_(f_110136_).m_110675_(f_110127_).m_110691_(false));
        /**
         * HALO and BODY get identical state from createLayer and differ only in name; the halo
         * layer goes to one and both inner layers to the other.
         */
        private static final RenderType HALO = createLayer("bloodseeker_red_lightning_halo");
        private static final RenderType BODY = createLayer("bloodseeker_red_lightning_body");

        private static RenderType createLayer(String name) {
            return RenderType.m_173215_(name, DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 512, false, true, CompositeState.m_110628_().m_173292_(f_173104_).m_110685_(f_110136_).m_110687_(f_110115_).m_110661_(f_110110_).m_110675_(f_110127_).m_110691_(false));
        }

        private RedLightningRenderType() {
            super("bloodseeker_red_lightning", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 512, false, true, () -> {
            }, () -> {
            });
        }
    }

    /**
     * Forwards every call but replaces any colour with 255, 32, 50, keeping the caller's alpha.
     */
    private static final class RedLightningVertices implements VertexConsumer {
        private final VertexConsumer original;

        private RedLightningVertices(VertexConsumer original) {
            this.original = original;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            this.original.m_5483_(x, y, z);
            // Returning the wrapper rather than the delegate's result keeps later chained calls,
            // such as the colour call, going through these overrides.
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            this.original.m_6122_(255, 32, 50, alpha);
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.original.m_7421_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            this.original.m_7122_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            this.original.m_7120_(u, v);
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            this.original.m_5601_(x, y, z);
            return this;
        }

        @Override
        public void m_5752_() {
            this.original.m_5752_();
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
            this.original.m_7404_(255, 32, 50, alpha);
        }

        @Override
        public void m_141991_() {
            this.original.m_141991_();
        }
    }
}
