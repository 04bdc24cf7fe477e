/*
 * Draws a floating eye entity on the client: a mesh parsed from an OBJ model in two passes, then a
 * camera-facing aura of a glow sprite, ribbon arcs, orbiting motes and motion trails, whose detail
 * follows the vanilla particle setting and distance. The render offset method and the main draw
 * method share one RenderMotionState per entity, kept in a weak map. The offset method eases the
 * drawn position toward a predicted one, and the draw method eases the facing toward a look
 * target. A large jump or the guard state snaps rather than eases, and a position snap clears the
 * stored facing so it snaps too. The mesh is loaded once on first draw, from the resource manager
 * or else from the class path, and an empty mesh is cached if both fail.
 */
package com.welvotec.bloodseeker.client;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.entity.BloodSeekerEyeEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** Renders the eye model and a billboarded energy field with the vanilla particle-detail setting. */
public final class BloodSeekerEyeRenderer extends EntityRenderer<BloodSeekerEyeEntity> {
    private static final ResourceLocation MODEL = BloodSeeker.rl("models/entity/red_eye.obj");
    private static final ResourceLocation TEXTURE = BloodSeeker.rl("textures/entity/red_eye.png");
    private static final ResourceLocation AURA_TEXTURE =
            BloodSeeker.rl("textures/entity/red_eye_aura.png");
    /**
     * Model-space point that the translation in the draw method moves onto the entity anchor, so
     * the rotations and scaling pivot around the eye's center.
     */
    private static final float MODEL_CENTER_X = -0.0002775F;
    private static final float MODEL_CENTER_Y = 1.075F;
    private static final float MODEL_CENTER_Z = -0.34670687F;
    /**
     * Base scale; the draw method multiplies it by a breath factor from 0.35 to 1 and a pulse
     * factor up to 1.025, so a fully emerged eye at peak pulse is about 0.4375 × 1.025 ≈ 0.448.
     */
    private static final float MODEL_SCALE = 0.4375F;
    /**
     * Added to the facing pitch for the mesh only, so the model's rest orientation is turned 90
     * degrees about X before the facing pitch applies.
     */
    private static final float MODEL_ALIGNMENT_PITCH = 90F;

    /**
     * Raises both mesh and aura above the entity position; resolveFacing adds the same offset to
     * its origin so aim is measured from where the eye is drawn.
     */
    private static final double MODEL_VERTICAL_OFFSET = 0.09375D;
    /**
     * Position easing rate per second, with elapsed ticks divided by 20: a one-tick gap gives a
     * factor of 1 − e^(−2.25) ≈ 0.89 of the remaining distance.
     */
    private static final double MOTION_RESPONSE = 45D;
    /**
     * Ticks of limited velocity added ahead of the interpolated position; a velocity of 1.0 per
     * tick puts the target 0.4 blocks ahead.
     */
    private static final double MOTION_PREDICTION_TICKS = 0.4D;
    /**
     * Squared distance, so a target 3 or more blocks from the smoothed position snaps instead of
     * easing.
     */
    private static final double MOTION_SNAP_DISTANCE_SQR = 9D;
    /**
     * Cap on the velocity length used for rendering; a length of 3 is scaled by 0.5 down to 1.5.
     */
    private static final double MAX_RENDER_SPEED = 1.5D;

    /**
     * Facing easing rate; one tick gives 1 − e^(−0.9) ≈ 0.59, slower than the position easing.
     */
    private static final double FACING_RESPONSE = 18D;
    /**
     * Outer range of the aura: it begins fading at 32, is gone at 48, and beyond 32 the detail
     * tier drops to 0.
     */
    private static final float AURA_DISTANCE = 48F;
    /**
     * 2π in radians, used to space arcs and motes evenly around a circle.
     */
    private static final float FULL_CIRCLE = 6.2831855F;
    // Keep each image in its left or right half so GPU filtering cannot bleed the two effects.
    private static final float SPRITE_MIN_U = 1F / 256F;
    private static final float SPRITE_MAX_U = 127F / 256F;
    private static final float RIBBON_MIN_U = 129F / 256F;
    private static final float RIBBON_MAX_U = 255F / 256F;
    /**
     * The V range is inset by two texels at each edge for the same bleeding reason as the U
     * ranges.
     */
    private static final float AURA_MIN_V = 2F / 256F;
    private static final float AURA_MAX_V = 254F / 256F;

    /**
     * Null until the first draw; afterwards it holds the parsed mesh or the empty fallback, which
     * is non-null, so a failed load is not retried.
     */
    private EyeMesh mesh;
    private final ResourceManager resourceManager;
    /**
     * Per-entity smoothing state; weak keys let an entry go once the entity is no longer
     * referenced elsewhere, and both the offset method and the draw method create an entry on
     * demand.
     */
    private final Map<BloodSeekerEyeEntity, RenderMotionState> motionStates = new WeakHashMap<>();

    public BloodSeekerEyeRenderer(final EntityRendererProvider.Context context) {
        super(context);
        // Kept for the lazy mesh load, which runs on the first draw rather than at construction.
        this.resourceManager = context.m_174026_();
        this.f_114477_ = 0F;
        this.f_114478_ = 0F;
    }

    @Override
    public void m_7392_(
            final BloodSeekerEyeEntity entity, final float entityYaw, final float partialTick,
            final PoseStack poseStack, final MultiBufferSource buffer, final int packedLight) {
        // When this entity check is true the method returns before drawing anything, including the
        // super call.
        if (entity.m_20145_()) {
            return;
        }

        // A non-finite partial tick becomes 0 and others are clamped to [0, 1], so NaN cannot
        // reach the interpolation and easing below.
        final float safePartialTick =
                Float.isFinite(partialTick) ? Mth.m_14036_(partialTick, 0F, 1F) : 0F;
        // Entity age plus the partial tick drives every animation and the easing timestamps; age
        // 40 at partial 0.25 gives 40.25.
        final double renderTick = (double) entity.f_19797_ + safePartialTick;
        // Same state object getSmoothedPosition updates; resolveFacing reads its position, and
        // updateFacing then eases toward the new raw facing, snapping while guarding.
        final RenderMotionState motion =
                this.motionStates.computeIfAbsent(entity, ignored -> new RenderMotionState());
        final LivingEntity clientTarget = resolveClientLookTarget(entity);
        final Facing rawFacing = resolveFacing(entity, clientTarget, safePartialTick);
        final Facing facing = motion.updateFacing(rawFacing, renderTick, entity.isGuarding());

        final float time = (float) renderTick;
        // Per-entity phase so eyes do not pulse in step: the low 8 bits of the UUID hash, times
        // 2π/256, give 0 to about 6.26 radians.
        final float phase = (entity.m_20148_().hashCode() & 255) * 0.024543693F;
        final float pulse = 0.5F + Mth.m_14031_(time * 0.16F + phase) * 0.5F;
        // Emergence rises from 0 to 1 over the first 6 ticks of age on a smooth curve; at age 3 it
        // is exactly 0.5.
        final float emergence = smoothStep((float) renderTick / 6F);
        final Vec3 velocity = limitVelocity(entity.m_20184_());
        // Speed is the limited velocity length as a 0–1 fraction of 0.8; 0.4 per tick gives 0.5,
        // and anything at or above 0.8 gives 1.
        final float speed = (float) Math.min(1D, velocity.m_82553_() / 0.8D);
        // Activity is 1 while guarding; otherwise the larger of 0.65 × speed and 0.35 when a
        // non-owner target exists, e.g. speed 0.5 with such a target gives max(0.325, 0.35) =
        // 0.35.
        final float activity = entity.isGuarding()
                ? 1F
                : Math.max(speed * 0.65F, clientTarget != null && !entity.isOwner(clientTarget)
                        ? 0.35F : 0F);

        // Breath grows the eye from 35 percent at age 0 to full size once emergence completes; at
        // age 0 the scale is about 0.4375 × 0.35 ≈ 0.153.
        final float breath = 0.35F + emergence * 0.65F;
        final float scale = MODEL_SCALE * breath * (1F + pulse * 0.025F);

        // Outer scope shared by mesh and aura; every push is paired with a pop in a finally so an
        // exception cannot leave the pose stack unbalanced.
        poseStack.m_85836_();
        try {
            poseStack.m_85837_(0D, MODEL_VERTICAL_OFFSET, 0D);
            // Inner scope holds the mesh-only rotations and scale so the aura drawn later is not
            // affected by them.
            poseStack.m_85836_();
            try {
                // Order matters: yaw about Y, then alignment plus pitch about X, then a sine
                // wobble of up to ±4 degrees about Y, then scale, then the center offset; the
                // model's points meet them in reverse.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(-facing.yaw()));
                poseStack.m_252781_(Axis.f_252529_.m_252977_(MODEL_ALIGNMENT_PITCH + facing.pitch()));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14031_(time * 0.22F + phase) * 4F));
                poseStack.m_85841_(scale, scale, scale);
                // Move the model's center to the entity anchor.
                poseStack.m_252880_(-MODEL_CENTER_X, -MODEL_CENTER_Y, -MODEL_CENTER_Z);
                final EyeMesh eyeMesh = getMesh();
                // First pass uses the entity's own packed light with full white color.
                eyeMesh.render(poseStack.m_85850_(),
                        buffer.m_6299_(RenderType.m_110458_(TEXTURE)),
                        packedLight, 255, 255, 255, 255);

                // Glow brightness runs from 0.18 to 0.48 of full; pulse 0.5 with activity 1 gives
                // 0.43, which colorChannel turns into 110.
                final int glow = colorChannel(0.18F + pulse * 0.10F + activity * 0.20F);
                // Second pass redraws the same vertices with another render type and a fixed
                // packed light instead of the world light, tinted gray by the glow value.
                eyeMesh.render(poseStack.m_85850_(),
                        buffer.m_6299_(RenderType.m_110488_(TEXTURE)), 0x00F000F0,
                        glow, glow, glow, 255);
            } finally {
                poseStack.m_85849_();
            }

            // Drawn after the inner pop, so the aura sits at the raised anchor without the mesh's
            // rotation and scale.
            renderAura(entity, facing, poseStack, buffer, velocity, time, phase, pulse, emergence,
                    speed, activity);
        } finally {
            poseStack.m_85849_();
        }
        // The clamped partial tick is passed on, not the raw one.
        super.m_7392_(entity, entityYaw, safePartialTick, poseStack, buffer, packedLight);
    }

    /** Draws billboarded effects so they remain tied to the eye instead of the screen. */
    private void renderAura(
            final BloodSeekerEyeEntity entity, final Facing facing, final PoseStack poseStack,
            final MultiBufferSource buffer, final Vec3 velocity, final float time, final float phase,
            final float pulse, final float emergence, final float speed, final float activity) {
        // The square root of f_114476_'s squared distance to this entity gives the distance that
        // drives fading and detail.
        final float distance = (float) Math.sqrt(this.f_114476_.m_114471_(entity));
        // Fade smoothly in close to the entity and smoothly out with distance.
        final float nearFade = smoothStep((distance - 0.25F) / 0.6F);
        // Visibility multiplies emergence, a near fade from 0.25 to 0.85 blocks and a far fade
        // from 32 to 48; at distance 40 the far term is 1 − smoothStep(0.5) = 0.5.
        final float visibility = emergence * nearFade
                * (1F - smoothStep((distance - (AURA_DISTANCE - 16F)) / 16F));
        // A nearly invisible aura skips all further work, including the buffer lookup.
        if (visibility <= 0.001F) {
            return;
        }

        final ParticleStatus particles =
                Minecraft.m_91087_().f_91066_.m_231929_().m_231551_();
        // The switch expression has no default, so it must cover each ParticleStatus constant; the
        // player setting maps to tiers 2, 1 and 0.
        int detail = switch (particles) {
            case ALL -> 2;
            case DECREASED -> 1;
            case MINIMAL -> 0;
        };
        // Reduce the detail tier with distance.
        if (distance > AURA_DISTANCE - 16F) {
            detail = 0;
        } else if (distance > 20F) {
            // Between 20 and 32 blocks the tier is capped at 1, keeping 0 if the setting already
            // chose it.
            detail = Math.min(detail, 1);
        }
        // One consumer with the aura texture serves every sprite, ribbon, mote and trail below;
        // the UV ranges choose which half of the texture each uses.
        final VertexConsumer consumer = buffer.m_6299_(
                RenderType.m_234335_(AURA_TEXTURE, false));

        // Central glow sprite at the anchor, its size and alpha growing slightly with pulse and
        // activity.
        renderBillboard(poseStack, consumer, Vec3.f_82478_,
                0.24F + pulse * 0.025F + activity * 0.035F, visibility * (0.24F + pulse * 0.08F),
                238, 18, 42);

        poseStack.m_85836_();
        try {
            // The ribbons follow the pupil gaze without readjusting every ribbon to each camera.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-facing.yaw()));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(facing.pitch()));
            // A slow sine sway of up to ±22 degrees about Y keeps the ribbon plane from sitting
            // still.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14031_(time * 0.035F + phase) * 22F));
            poseStack.m_85837_(0D, 0D, 0.018D);

            // Segments per arc by tier: 16, 10 or 6.
            final int arcSegments = detail == 2 ? 16 : detail == 1 ? 10 : 6;
            final float rotation = time * 0.025F + phase;
            final float baseRadius = 0.18F + activity * 0.035F + pulse * 0.008F;
            // Three inner arcs start a third of a turn apart and all advance with the same
            // rotation.
            for (int i = 0; i < 3; i++) {
                renderArc(poseStack.m_85850_(), consumer, baseRadius, 0.011F,
                        rotation + i * FULL_CIRCLE / 3F, 1.4451327F, arcSegments,
                        visibility * (0.48F + activity * 0.22F), 255, 42, 62);
            }

            // Tiers 1 and 2 add two fainter outer arcs, tilted 32 degrees about X, half a turn
            // apart and turning the opposite way at 0.7 of the speed.
            if (detail > 0) {
                poseStack.m_85836_();
                try {
                    poseStack.m_252781_(Axis.f_252529_.m_252977_(32F));
                    for (int i = 0; i < 2; i++) {
                        renderArc(poseStack.m_85850_(), consumer, baseRadius + 0.052F, 0.007F,
                                -rotation * 0.7F + i * FULL_CIRCLE * 0.5F, 2.0106194F,
                                arcSegments, visibility * 0.38F, 188, 12, 38);
                    }
                } finally {
                    poseStack.m_85849_();
                }
            }

            // While guarding, four brighter arcs at a radius near 0.29 are spaced a quarter turn
            // apart and counter-rotate.
            if (entity.isGuarding()) {
                for (int i = 0; i < 4; i++) {
                    renderArc(poseStack.m_85850_(), consumer, 0.29F + pulse * 0.008F, 0.012F,
                            -rotation + i * FULL_CIRCLE * 0.25F, 1.1309735F,
                            arcSegments, visibility * (0.62F + pulse * 0.15F), 255, 108, 72);
                }
            }
        } finally {
            poseStack.m_85849_();
        }

        // Tier 0 stops after the sprite and arcs; motes and trails need tier 1 or higher.
        if (detail == 0) {
            return;
        }

        // Motes sit outside the ribbon scope, so their offsets ignore facing; they are evenly
        // spaced in angle, with radius 0.21 ± 0.035 and a height bob of ±0.16.
        final int motes = detail == 2 ? 5 : 3;
        for (int i = 0; i < motes; i++) {
            final float moteAngle = phase + time * 0.045F + i * FULL_CIRCLE / motes;
            final float radius = 0.21F + Mth.m_14031_(time * 0.06F + i * 2.4F) * 0.035F;
            final Vec3 offset = new Vec3(
                    Mth.m_14089_(moteAngle) * radius,
                    Mth.m_14031_(moteAngle * 1.7F) * 0.16F,
                    Mth.m_14031_(moteAngle) * radius);
            // Twinkle, from 0 to 1, drives both mote size (0.016 to 0.028) and alpha.
            final float twinkle = 0.5F + Mth.m_14031_(time * 0.19F + i * 2.4F) * 0.5F;
            renderBillboard(poseStack, consumer, offset,
                    0.016F + twinkle * 0.012F, visibility * (0.25F + twinkle * 0.45F),
                    255, 105, 96);
        }

        // Trails appear only above 12 percent speed and never while guarding, where velocity
        // prediction is also off.
        if (speed > 0.12F && !entity.isGuarding()) {
            final int trails = detail == 2 ? 7 : 4;
            // travel is the fractional part of time × 0.18, so the trail sprites slide backward
            // and wrap about every 5.6 ticks.
            final float travel = time * 0.18F - Mth.m_14143_(time * 0.18F);
            for (int i = 0; i < trails; i++) {
                // Progress stays inside (0, 1): with 7 trails, travel 0.5 and i = 0 it is 1.5 / 8
                // = 0.1875, which places the sprite at −0.253 × velocity with alpha 0.8125² ≈
                // 0.66.
                final float trailProgress = (i + travel + 1F) / (trails + 1F);
                final Vec3 offset = velocity.m_82490_(-trailProgress * 1.35D);
                final float alpha = (1F - trailProgress) * (1F - trailProgress);
                renderBillboard(poseStack, consumer, offset,
                        0.025F + (1F - trailProgress) * 0.055F,
                        visibility * speed * alpha * 0.5F, 230, 20, 48);
            }
        }
    }

    /**
     * Client rendering only reads the entity's replicated value; it never writes gameplay state.
     */
    private Facing resolveFacing(
            final BloodSeekerEyeEntity entity, final LivingEntity lookTarget,
            final float partialTick) {
        if (lookTarget != null) {
            final RenderMotionState motion = this.motionStates.get(entity);
            // Aim is measured from the smoothed position when the state has one, else from the
            // plain interpolated one, both raised by MODEL_VERTICAL_OFFSET.
            final Vec3 rendered = motion != null && motion.position != null
                    ? motion.position : getInterpolatedPosition(entity, partialTick);
            final Vec3 eyeOrigin = rendered.m_82520_(0D, MODEL_VERTICAL_OFFSET, 0D);
            final Vec3 direction = resolveLookPosition(entity, lookTarget, partialTick)
                    .m_82546_(eyeOrigin);
            final double horizontal = Math.sqrt(
                    direction.f_82479_ * direction.f_82479_
                            + direction.f_82481_ * direction.f_82481_);
            // A target within 1e-4 on both the horizontal and vertical axes would give no usable
            // angle, so that case falls back to the entity's own rotation.
            if (horizontal >= 1.0E-4D || Math.abs(direction.f_82480_) >= 1.0E-4D) {
                // atan2(z, x) − 90 turns the direction into yaw, so (0, 0, 1) gives 90 − 90 = 0;
                // pitch is negated, so a target straight above gives −90.
                return new Facing(
                        (float) Math.toDegrees(Math.atan2(direction.f_82481_, direction.f_82479_))
                                - 90F,
                        (float) -Math.toDegrees(Math.atan2(direction.f_82480_, horizontal)));
            }
        }
        // The fallback blends the entity's previous and current rotation fields by the partial
        // tick.
        return new Facing(
                Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_()),
                Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_()));
    }

    /**
     * Prefers the owner's current Epic Fight target, then the eye's own look target, if alive and
     * in the same level.
     */
    private static LivingEntity resolveClientLookTarget(final BloodSeekerEyeEntity eye) {
        final Player owner = eye.getOwnerPlayer();
        if (owner != null) {
            final PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(owner);
            // A null patch counts as no owner target.
            final LivingEntity playerTarget =
                    patch == null ? null : patch.getTarget();
            // Dead targets and targets in another level are skipped, falling through to the eye's
            // own target under the same rule.
            if (playerTarget != null && playerTarget.m_6084_()
                    && playerTarget.m_9236_() == eye.m_9236_()) {
                return playerTarget;
            }
        }
        final LivingEntity seekerTarget = eye.getLookTarget();
        return seekerTarget != null && seekerTarget.m_6084_()
                && seekerTarget.m_9236_() == eye.m_9236_() ? seekerTarget : null;
    }

    /** Looks at the owner's upper body and at other targets' eye position. */
    private static Vec3 resolveLookPosition(
            final BloodSeekerEyeEntity eye, final LivingEntity target, final float partialTick) {
        // For the owner the point is 0.82 of the owner's height above the interpolated feet, e.g.
        // 1.476 above the feet for a height of 1.8.
        if (eye.isOwner(target)) {
            return new Vec3(
                    Mth.m_14139_(partialTick, target.f_19790_, target.m_20185_()),
                    Mth.m_14139_(partialTick, target.f_19791_, target.m_20186_())
                            + target.m_20206_() * 0.82D,
                    Mth.m_14139_(partialTick, target.f_19792_, target.m_20189_()));
        }
        return target.m_20299_(partialTick);
    }

    /** Offsets rendering from the interpolated position to the smoothed position. */
    @Override
    public Vec3 m_7860_(final BloodSeekerEyeEntity entity, final float partialTick) {
        // Same guard as the draw method: a non-finite partial tick becomes 0.
        final float safePartialTick =
                Float.isFinite(partialTick) ? Mth.m_14036_(partialTick, 0F, 1F) : 0F;
        final Vec3 base = getInterpolatedPosition(entity, safePartialTick);
        // Only the difference is returned, so adding it to the interpolated position yields the
        // smoothed one.
        return getSmoothedPosition(entity, safePartialTick).m_82546_(base);
    }

    private Vec3 getSmoothedPosition(
            final BloodSeekerEyeEntity entity, final float partialTick) {
        // The target is the interpolated position plus 0.4 ticks of limited velocity; guarding
        // adds nothing, and update snaps in that case anyway.
        final Vec3 predicted = getInterpolatedPosition(entity, partialTick)
                .m_82549_(entity.isGuarding()
                        ? Vec3.f_82478_
                        : limitVelocity(entity.m_20184_()).m_82490_(
                                MOTION_PREDICTION_TICKS));
        // Each call advances the shared easing state, so a later render tick moves the stored
        // position further toward the target.
        return this.motionStates
                .computeIfAbsent(entity, ignored -> new RenderMotionState())
                .update(predicted, (double) entity.f_19797_ + partialTick,
                        entity.isGuarding());
    }

    private static Vec3 getInterpolatedPosition(
            final BloodSeekerEyeEntity entity, final float partialTick) {
        return new Vec3(
                Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
    }

    @Override
    public ResourceLocation m_5478_(final BloodSeekerEyeEntity entity) {
        return TEXTURE;
    }

    /** Loads the mesh lazily on first render. */
    private EyeMesh getMesh() {
        if (this.mesh == null) {
            this.mesh = EyeMesh.load(this.resourceManager);
        }
        return this.mesh;
    }

    private void renderBillboard(
            final PoseStack poseStack, final VertexConsumer consumer, final Vec3 offset,
            final float radius, final float alpha, final int red, final int green, final int blue) {
        poseStack.m_85836_();
        try {
            poseStack.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
            // Translating first and then rotating by f_114476_'s orientation makes the quad turn
            // around its own center rather than around the anchor.
            poseStack.m_252781_(this.f_114476_.m_253208_());
            final PoseStack.Pose pose = poseStack.m_85850_();
            final int coloredAlpha = colorChannel(alpha);
            // Corners go counter-clockwise from the bottom-left using the left texture half; the
            // maximum V sits at −radius so the image is upright.
            auraVertex(pose, consumer, -radius, -radius, SPRITE_MIN_U, AURA_MAX_V,
                    red, green, blue, coloredAlpha);
            auraVertex(pose, consumer, radius, -radius, SPRITE_MAX_U, AURA_MAX_V,
                    red, green, blue, coloredAlpha);
            auraVertex(pose, consumer, radius, radius, SPRITE_MAX_U, AURA_MIN_V,
                    red, green, blue, coloredAlpha);
            auraVertex(pose, consumer, -radius, radius, SPRITE_MIN_U, AURA_MIN_V,
                    red, green, blue, coloredAlpha);
        } finally {
            poseStack.m_85849_();
        }
    }

    private static void renderArc(
            final PoseStack.Pose pose, final VertexConsumer consumer, final float radius,
            final float width, final float startAngle, final float sweep, final int segments,
            final float alpha, final int red, final int green, final int blue) {
        // Each segment is one quad between radius − width and radius + width, spanning the whole
        // right texture half, so the ribbon image repeats per segment.
        for (int i = 0; i < segments; i++) {
            final float angle0 = startAngle + sweep * i / segments;
            final float angle1 = startAngle + sweep * (i + 1) / segments;
            // Edge alpha follows arcFade, so every arc tapers to zero at both ends.
            final int coloredAlpha0 = colorChannel(alpha * arcFade((float) i / segments));
            final int coloredAlpha1 =
                    colorChannel(alpha * arcFade((float) (i + 1) / segments));
            auraVertex(pose, consumer, Mth.m_14089_(angle0) * (radius + width),
                    Mth.m_14031_(angle0) * (radius + width), RIBBON_MIN_U, AURA_MIN_V,
                    red, green, blue, coloredAlpha0);
            auraVertex(pose, consumer, Mth.m_14089_(angle1) * (radius + width),
                    Mth.m_14031_(angle1) * (radius + width), RIBBON_MAX_U, AURA_MIN_V,
                    red, green, blue, coloredAlpha1);
            auraVertex(pose, consumer, Mth.m_14089_(angle1) * (radius - width),
                    Mth.m_14031_(angle1) * (radius - width), RIBBON_MAX_U, AURA_MAX_V,
                    red, green, blue, coloredAlpha1);
            auraVertex(pose, consumer, Mth.m_14089_(angle0) * (radius - width),
                    Mth.m_14031_(angle0) * (radius - width), RIBBON_MIN_U, AURA_MAX_V,
                    red, green, blue, coloredAlpha0);
        }
    }

    private static void auraVertex(
            final PoseStack.Pose pose, final VertexConsumer consumer, final float x,
            final float y, final float u, final float v, final int red, final int green,
            final int blue, final int alpha) {
        // Every aura vertex has z 0, a fixed packed light and a +Z normal in pose space, so shapes
        // lie flat in the current pose's XY plane.
        consumer.m_252986_(pose.m_252922_(), x, y, 0F)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0x00F000F0)
                .m_252939_(pose.m_252943_(), 0F, 0F, 1F)
                .m_5752_();
    }

    private static float arcFade(final float progress) {
        // Fades in over the first 18 percent of the arc and out over the last 22 percent; at
        // progress 0.09 the result is smoothStep(0.5) = 0.5, and it is 1 in the middle.
        return smoothStep(progress / 0.18F) * smoothStep((1F - progress) / 0.22F);
    }

    private static float smoothStep(final float progress) {
        final float clamped = Mth.m_14036_(progress, 0F, 1F);
        // The curve 3t² − 2t³ on the clamped input maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero
        // slope at both ends.
        return clamped * clamped * (3F - 2F * clamped);
    }

    private static int colorChannel(final float value) {
        // Maps 0–1 to 0–255 with rounding and clamping; 0.5 gives round(127.5) = 128 and 1.2
        // clamps to 255.
        return Mth.m_14045_(Math.round(value * 255F), 0, 255);
    }

    /**
     * Limits client interpolation while leaving the replicated server velocity untouched. This
     * prevents a stale extreme velocity from flinging the smoothed anchor across the level.
     */
    static Vec3 limitVelocity(final Vec3 velocity) {
        final double speed = velocity.m_82553_();
        // A NaN or infinite length yields zero velocity instead of a vector scaled by a non-finite
        // factor.
        if (!Double.isFinite(speed)) {
            return Vec3.f_82478_;
        }
        return speed > MAX_RENDER_SPEED ? velocity.m_82490_(MAX_RENDER_SPEED / speed) : velocity;
    }

    /** One point from an OBJ position line. */
    record Position(float x, float y, float z) {
    }

    /** One texture coordinate. OBJ V is bottom-origin; Minecraft UV is top-origin. */
    record TextureCoordinate(float u, float v) {
    }

    /** One normal used for directional lighting. */
    record Normal(float x, float y, float z) {
    }

    /** One fully assembled mesh vertex. */
    record MeshVertex(Position position, TextureCoordinate texture, Normal normal) {
    }

    /** A polygon corner after OBJ attribute indices are resolved. */
    private record FaceReference(int position, int texture, int normal) {
    }

    /** Minecraft yaw/pitch used to rotate the model toward the smoothed rendered target. */
    record Facing(float yaw, float pitch) {
    }

    /** Separate client-side smoothing for the rendered model and its derived facing. */
    static final class RenderMotionState {
        /**
         * Null until the first update; resolveFacing then uses the plain interpolated position.
         */
        private Vec3 position;
        /**
         * NaN until set; a null position or facing forces a snap first, so a NaN elapsed value
         * never reaches the easing.
         */
        private double lastRenderTick = Double.NaN;
        /**
         * Cleared whenever the position snaps, so the next updateFacing snaps as well.
         */
        private Facing facing;
        private double lastFacingTick = Double.NaN;

        Vec3 update(
                final Vec3 targetPosition, final double renderTick,
                final boolean immediate) {
            final double elapsed = renderTick - this.lastRenderTick;
            // Snap when there is no previous position, when immediate is set, when time went
            // backward, when more than 5 ticks passed, or when the target is 3 or more blocks
            // away.
            if (this.position == null || immediate || elapsed < 0D || elapsed > 5D
                    || this.position.m_82557_(targetPosition) >= MOTION_SNAP_DISTANCE_SQR) {
                this.position = targetPosition;
                this.lastRenderTick = renderTick;
                this.facing = null;
                return this.position;
            }

            // A zero elapsed time, as in a second call at the same render tick, returns the stored
            // position unchanged and keeps the timestamp.
            if (elapsed > 0D) {
                // The exponential form does not depend on frame rate: two half-tick steps leave
                // e^(−1.125) twice, the same e^(−2.25) remainder as one full-tick step.
                final double factor =
                        1D - Math.exp(-MOTION_RESPONSE * elapsed / 20D);
                this.position = this.position.m_165921_(targetPosition, factor);
                this.lastRenderTick = renderTick;
            }
            return this.position;
        }

        Facing updateFacing(
                final Facing target, final double renderTick, final boolean immediate) {
            final double elapsed = renderTick - this.lastFacingTick;
            // Same snap rules as update, without the distance check.
            if (this.facing == null || immediate || elapsed < 0D || elapsed > 5D) {
                this.facing = target;
                this.lastFacingTick = renderTick;
                return this.facing;
            }
            if (elapsed > 0D) {
                // Yaw and pitch each move this eased fraction, about 0.59 per tick, toward the
                // target; the yaw result also passes through Mth.m_14177_.
                final float factor =
                        (float) (1D - Math.exp(-FACING_RESPONSE * elapsed / 20D));
                this.facing = new Facing(
                        Mth.m_14177_(Mth.m_14189_(factor, this.facing.yaw(), target.yaw())),
                        Mth.m_14179_(factor, this.facing.pitch(), target.pitch()));
                this.lastFacingTick = renderTick;
            }
            return this.facing;
        }
    }

    /** Mesh vertices parsed from the eye OBJ model. */
    record EyeMesh(List<MeshVertex> vertices) {
        /**
         * Fallback when both loads fail; rendering it draws nothing.
         */
        private static final EyeMesh EMPTY = new EyeMesh(List.of());

        private static EyeMesh load(final ResourceManager resourceManager) {
            try {
                // A missing resource becomes an IOException, so it shares the fallback path with
                // read and parse failures.
                final Resource resource = resourceManager.m_213713_(MODEL).orElseThrow(
                        () -> new IOException("Missing eye model " + MODEL));
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        resource.m_215507_(), StandardCharsets.UTF_8))) {
                    return parse(reader);
                }
            } catch (final IOException | RuntimeException exception) {
                BloodSeeker.LOGGER.warn("Failed to load Blood Seeker eye model; using bundled model",
                        exception);
            }
            // The second attempt reads the model from the class path, bypassing the resource
            // manager.
            try (InputStream stream = BloodSeekerEyeRenderer.class.getResourceAsStream(
                    "/assets/bloodseeker/models/entity/red_eye.obj")) {
                if (stream == null) {
                    throw new IOException("Missing bundled eye model");
                }
                try (BufferedReader reader =
                             new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                    return parse(reader);
                }
            } catch (final IOException | RuntimeException exception) {
                BloodSeeker.LOGGER.error("Failed to load bundled Blood Seeker eye model", exception);
                return EMPTY;
            }
        }

        /**
         * Builds a flat vertex list in groups of four, one group per quad; each face line resolves
         * its indices against the counts read so far, so attribute lines must come before the
         * faces that use them.
         */
        static EyeMesh parse(final BufferedReader reader) throws IOException {
            final List<Position> positions = new ArrayList<>();
            final List<TextureCoordinate> textures = new ArrayList<>();
            final List<Normal> normals = new ArrayList<>();
            final List<MeshVertex> vertices = new ArrayList<>();
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                // A byte-order mark on the first line is removed so the first keyword still
                // matches.
                if (lineNumber == 1 && line.startsWith("\uFEFF")) {
                    line = line.substring(1);
                }
                // Everything after # is dropped, even mid-line.
                final int comment = line.indexOf('#');
                if (comment >= 0) {
                    line = line.substring(0, comment);
                }
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                // Splitting on runs of whitespace accepts tabs and repeated spaces.
                final String[] parts = line.split("\\s+");
                try {
                    // Missing components or bad numbers throw, and the catch below turns that into
                    // an IOException naming the line number and text.
                    switch (parts[0]) {
                        case "v" ->
                                positions.add(new Position(finiteFloat(parts[1]), finiteFloat(parts[2]),
                                        finiteFloat(parts[3])));
                        // A missing V defaults to 1; a present V is flipped, so 0.25 becomes 0.75.
                        case "vt" -> textures.add(new TextureCoordinate(finiteFloat(parts[1]),
                                parts.length > 2 ? 1F - finiteFloat(parts[2]) : 1F));
                        case "vn" ->
                                normals.add(normalize(finiteFloat(parts[1]), finiteFloat(parts[2]),
                                        finiteFloat(parts[3])));
                        case "f" -> addFace(parts, positions, textures, normals, vertices);
                        default -> {
                            // Other OBJ statements are ignored.
                        }
                    }
                } catch (final RuntimeException exception) {
                    throw new IOException("Invalid eye OBJ at line " + lineNumber + ": " + line,
                            exception);
                }
            }
            // A file with no faces is rejected, so load falls back instead of caching an empty
            // mesh.
            if (vertices.isEmpty()) {
                throw new IOException("Eye OBJ contains no faces");
            }
            // List.copyOf makes the stored vertex list unmodifiable.
            return new EyeMesh(List.copyOf(vertices));
        }

        private static float finiteFloat(final String value) {
            // Float.parseFloat accepts "NaN" and "Infinity", so they are rejected here.
            final float parsed = Float.parseFloat(value);
            if (!Float.isFinite(parsed)) {
                throw new IllegalArgumentException("Non-finite OBJ coordinate");
            }
            return parsed;
        }

        private static Normal normalize(
                final double x, final double y, final double z) {
            // A zero-length vector maps to +Y instead of dividing by zero.
            final double length = Math.sqrt(x * x + y * y + z * z);
            if (length < 1.0E-12D) {
                return new Normal(0F, 1F, 0F);
            }
            return new Normal(
                    (float) (x / length), (float) (y / length), (float) (z / length));
        }

        private static Normal faceNormal(
                final List<FaceReference> corners, final List<Position> positions) {
            double x = 0D;
            double y = 0D;
            double z = 0D;
            // Newell's method: summing over every edge gives a normal for polygons of any corner
            // count, with its direction set by the corner order.
            for (int i = 0; i < corners.size(); i++) {
                final Position current = positions.get(corners.get(i).position());
                final Position next =
                        positions.get(corners.get((i + 1) % corners.size()).position());
                x += ((double) current.y() - next.y()) * ((double) current.z() + next.z());
                y += ((double) current.z() - next.z()) * ((double) current.x() + next.x());
                z += ((double) current.x() - next.x()) * ((double) current.y() + next.y());
            }
            return normalize(x, y, z);
        }

        private static void addFace(
                final String[] parts, final List<Position> positions,
                final List<TextureCoordinate> textures, final List<Normal> normals,
                final List<MeshVertex> vertices) {
            // parts[0] is the keyword, so fewer than four parts means fewer than three corners.
            if (parts.length < 4) {
                throw new IllegalArgumentException("OBJ face requires at least three vertices");
            }
            final List<FaceReference> corners = new ArrayList<>(parts.length - 1);
            for (int i = 1; i < parts.length; i++) {
                corners.add(parseReference(parts[i], positions.size(), textures.size(),
                        normals.size()));
            }
            // Computed once per face and used for any corner that has no normal of its own.
            final Normal fallbackNormal = faceNormal(corners, positions);
            // Quads are kept as they are, in file order.
            if (corners.size() == 4) {
                for (final FaceReference reference : corners) {
                    addVertex(reference, positions, textures, normals, fallbackNormal, vertices);
                }
                return;
            }
            // Fan triangulation; each triangle is emitted as a quad.
            final FaceReference first = corners.get(0);
            // A triangle yields one group and a pentagon three: corners A to E give ABCC, ACDD and
            // ADEE.
            for (int i = 1; i < corners.size() - 1; i++) {
                final FaceReference second = corners.get(i);
                final FaceReference third = corners.get(i + 1);
                addVertex(first, positions, textures, normals, fallbackNormal, vertices);
                addVertex(second, positions, textures, normals, fallbackNormal, vertices);
                addVertex(third, positions, textures, normals, fallbackNormal, vertices);
                // The third vertex is repeated to fill the fourth quad corner; it adds no area.
                addVertex(third, positions, textures, normals, fallbackNormal, vertices);
            }
        }

        private static FaceReference parseReference(
                final String descriptor, final int positionCount, final int textureCount,
                final int normalCount) {
            // The -1 limit keeps empty fields, so "3//5" splits into three parts with an empty
            // texture field, and more than two slashes is rejected.
            final String[] indices = descriptor.split("/", -1);
            if (indices.length > 3) {
                throw new IllegalArgumentException("Invalid OBJ face reference: " + descriptor);
            }
            final int position = resolveIndex(indices[0], positionCount);
            // An empty or absent field becomes −1, meaning unset.
            final int texture = indices.length > 1 && !indices[1].isEmpty()
                    ? resolveIndex(indices[1], textureCount) : -1;
            final int normal = indices.length > 2 && !indices[2].isEmpty()
                    ? resolveIndex(indices[2], normalCount) : -1;
            return new FaceReference(position, texture, normal);
        }

        private static int resolveIndex(final String raw, final int count) {
            final int index = Integer.parseInt(raw);
            // Positive indices are 1-based and negative ones count back from the end: with 10
            // entries, 3 resolves to 2 and −1 to 9, while 0 or anything outside the list throws.
            final int resolved = index > 0 ? index - 1 : count + index;
            if (index == 0 || resolved < 0 || resolved >= count) {
                throw new IllegalArgumentException("OBJ index out of bounds: " + raw);
            }
            return resolved;
        }

        private static void addVertex(
                final FaceReference reference, final List<Position> positions,
                final List<TextureCoordinate> textures, final List<Normal> normals,
                final Normal fallbackNormal, final List<MeshVertex> vertices) {
            // An unset texture falls back to (0, 0) and an unset normal to the face normal.
            final TextureCoordinate texture = reference.texture() >= 0
                    ? textures.get(reference.texture()) : new TextureCoordinate(0F, 0F);
            final Normal normal = reference.normal() >= 0
                    ? normals.get(reference.normal()) : fallbackNormal;
            vertices.add(new MeshVertex(positions.get(reference.position()), texture, normal));
        }

        private void render(
                final PoseStack.Pose pose, final VertexConsumer consumer, final int packedLight,
                final int red, final int green, final int blue, final int alpha) {
            // Vertices are sent in their stored order, which keeps the groups of four built by
            // parse together.
            for (final MeshVertex vertex : this.vertices) {
                consumer.m_252986_(pose.m_252922_(), vertex.position().x(), vertex.position().y(),
                                vertex.position().z())
                        .m_6122_(red, green, blue, alpha)
                        .m_7421_(vertex.texture().u(), vertex.texture().v())
                        .m_86008_(OverlayTexture.f_118083_)
                        .m_85969_(packedLight)
                        .m_252939_(pose.m_252943_(), vertex.normal().x(), vertex.normal().y(),
                                vertex.normal().z())
                        .m_5752_();
            }
        }
    }
}
