/*
 * Shows an execution marker over the local player's current target when the Blood Seeker innate
 * skill is at RED spirit level and its resource is full. register must be called for either
 * listener to run, and later calls are ignored. captureTarget runs during the world render: it
 * picks an eligible target, projects the target's interpolated bounding box to screen space
 * through ExecutionMarkerLayout, and stores the result in targetFrame only if a ray reaches the
 * box. renderMarker then takes that frame during the GUI pass, checks again that the same entity
 * is still eligible, and draws the rings and texture. captureTarget clears targetFrame before each
 * capture and renderMarker clears it when it reads it, so each captured frame is drawn at most
 * once.
 */
package com.welvotec.bloodseeker.client.render;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.api.skill.ComboNode;
import com.welvotec.bloodseeker.client.input.ComboInputSampler;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class BloodSeekerExecutionIndicator {
    private static final ResourceLocation MARKER_TEXTURE =
            BloodSeeker.rl("textures/gui/execution_marker.png");
    /**
     * The marker texture is drawn as a full 512×512 region and then scaled down to the layout
     * diameter.
     */
    private static final int TEXTURE_SIZE = 512;
    /**
     * The ring is built from 64 quads; the segmentAngle constant in drawRing depends on this
     * count.
     */
    private static final int RING_SEGMENTS = 64;
    private static boolean registered;
    /**
     * Hands the target and layout from the world-stage listener to the GUI-stage listener; null
     * means nothing is drawn.
     */
    private static TargetFrame targetFrame;

    private BloodSeekerExecutionIndicator() {
    }

    public static void register() {
        if (!registered) {
            MinecraftForge.EVENT_BUS.addListener(BloodSeekerExecutionIndicator::captureTarget);
            MinecraftForge.EVENT_BUS.addListener(BloodSeekerExecutionIndicator::renderMarker);
            registered = true;
        }
    }

    private static void captureTarget(final RenderLevelStageEvent event) {
        // Other stages return before the reset below, so targetFrame is rebuilt at most once per
        // world render.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        // Cleared first so a frame from an earlier render is not drawn once the target stops
        // qualifying.
        targetFrame = null;
        Minecraft minecraft = Minecraft.m_91087_();
        LivingEntity target = eligibleTarget(minecraft);
        if (target == null) return;
        float partialTick = event.getPartialTick();
        Vec3 camera = event.getCamera().m_90583_();
        // Shifts the current box by the gap between the partial-tick interpolated position and the
        // current position, so the marker follows the entity smoothly between ticks. For example,
        // with partialTick 0.5, an old x of 10 and a current x of 11, the interpolated x is 10.5
        // and the box moves by -0.5.
        AABB bounds = target.m_20191_().m_82386_(
                Mth.m_14139_(partialTick, target.f_19790_, target.m_20185_()) - target.m_20185_(),
                Mth.m_14139_(partialTick, target.f_19791_, target.m_20186_()) - target.m_20186_(),
                Mth.m_14139_(partialTick, target.f_19792_, target.m_20189_()) - target.m_20189_());
        // Projection multiplied by the pose matrix, so camera-relative points go to clip space in
        // a single transform.
        Matrix4f 裁剪矩阵 = new Matrix4f(event.getProjectionMatrix())
                .mul(event.getPoseStack().m_85850_().m_252922_());
        // The box is made camera-relative before projection to match the pose matrix; a null
        // layout leaves targetFrame null.
        ExecutionMarkerLayout.Layout layout = ExecutionMarkerLayout.project(
                bounds.m_82386_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_),
                裁剪矩阵,
                minecraft.m_91268_().m_85445_(),
                minecraft.m_91268_().m_85446_());
        if (layout != null && hasVisibleSurface(minecraft, target, bounds, camera)) {
            targetFrame = new TargetFrame(target, layout);
        }
    }

    @Nullable
    private static LivingEntity eligibleTarget(final Minecraft minecraft) {
        LocalPlayer player = minecraft.f_91074_;
        // Rejects a missing player or level, the given option flag, an open screen, and either of
        // the player's two state checks.
        if (player == null || minecraft.f_91073_ == null
                || minecraft.f_91066_.f_92062_ || minecraft.f_91080_ != null
                || !player.m_6084_() || player.m_5833_()) return null;
        PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
        // Requires Epic Fight mode and a main-hand item whose style is TWO_HAND.
        if (patch == null || !patch.isEpicFightMode()
                || patch.getHoldingItemCapability(InteractionHand.MAIN_HAND)
                .getStyle(patch) != CapabilityItem.Styles.TWO_HAND) return null;
        LivingEntity target = patch.getTarget();
        SkillContainer innate = patch.getSkill(SkillSlots.WEAPON_INNATE);
        // The innate slot must hold a BloodSeekerInnateSkill at RED level with full resource, the
        // target must pass isExecutionTarget, and the final relation check against the player must
        // fail.
        return innate != null && innate.getSkill() instanceof BloodSeekerInnateSkill
                && BloodSeekerInnateSkill.getSpiritLevel(innate)
                == BloodSeekerInnateSkill.SpiritLevel.RED
                && BloodSeekerInnateSkill.isSpiritResourceFull(innate)
                && BloodSeekerInnateSkill.isExecutionTarget(player, target)
                && !target.m_20177_(player) ? target : null;
    }

    private static boolean hasVisibleSurface(final Minecraft minecraft,
                                             final LivingEntity target,
                                             final AABB bounds,
                                             final Vec3 camera) {
        // A camera inside the box counts as visible; without this check the nearest point would be
        // the camera itself.
        if (bounds.m_82390_(camera)) return true;
        // Clamping each camera axis to the box range gives the box point nearest the camera. For
        // example, a camera x of 5 and a box x range of 8–9 give 8.
        Vec3 nearestPoint = new Vec3(
                Mth.m_14008_(camera.f_82479_, bounds.f_82288_, bounds.f_82291_),
                Mth.m_14008_(camera.f_82480_, bounds.f_82289_, bounds.f_82292_),
                Mth.m_14008_(camera.f_82481_, bounds.f_82290_, bounds.f_82293_));
        // Tries the nearest point, then the box centre, then the target's eye position; the first
        // clear ray ends the search.
        return clearRay(minecraft, camera, nearestPoint)
                || clearRay(minecraft, camera, bounds.m_82399_())
                || clearRay(minecraft, camera, target.m_146892_());
    }

    private static boolean clearRay(final Minecraft minecraft,
                                    final Vec3 camera,
                                    final Vec3 point) {
        // Uses visual block shapes and ignores fluids; MISS means no block lies between the camera
        // and the point.
        return minecraft.f_91073_.m_45547_(new ClipContext(
                camera, point,
                ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE,
                minecraft.f_91074_)).m_6662_() == HitResult.Type.MISS;
    }

    private static void renderMarker(final RenderGuiEvent.Post event) {
        TargetFrame frame = targetFrame;
        targetFrame = null;
        // Player or skill state may have changed since capture, so eligibility is checked again
        // and the entity must be the same one.
        if (frame == null || eligibleTarget(Minecraft.m_91087_()) != frame.target()) return;
        GuiGraphics graphics = event.getGuiGraphics();
        ExecutionMarkerLayout.Layout layout = frame.layout();
        // Maps the sine of (tick count + partial tick) × 0.12 from -1..1 into 0..1, giving a pulse
        // about 52 ticks long.
        float pulse = (Mth.m_14031_((frame.target().f_19797_
                + event.getPartialTick()) * 0.12F) + 1.0F) * 0.5F;
        // Press duration divided by 20 and clamped, so a duration of 10 gives 0.5 and 20 or more
        // gives a full ring.
        float charge = Mth.m_14036_(ComboInputSampler
                        .getPressDuration(ComboNode.ComboTypes.KEY_2, false) / 20.0F,
                0.0F, 1.0F);
        PoseStack pose = graphics.m_280168_();
        graphics.m_280262_();
        pose.m_85836_();
        // Moves the origin to the marker centre, and z 400 lifts it above earlier GUI layers.
        pose.m_252880_(layout.centerX(), layout.centerY(), 400.0F);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        try {
            float radius = layout.diameter() * 0.5F;
            Matrix4f matrix = pose.m_85850_().m_252922_();
            VertexConsumer vertices = graphics.m_280091_()
                    .m_6299_(RenderType.m_285907_());
            // A dark full band and a thinner tan band inside it always draw; the charge band above
            // them covers only the charged fraction.
            drawRing(vertices, matrix, 1.0F, radius - 2.8F, radius,
                    18, 8, 13, 210);
            drawRing(vertices, matrix, 1.0F, radius - 1.9F, radius - 0.8F,
                    155, 114, 70, 185);
            if (charge > 0.0F) {
                // As charge goes from 0 to 1, green rises from 52 to 158 and blue from 66 to 118;
                // for example, 0.5 gives 105 and 92. Alpha swings between 225 and 250 with the
                // pulse.
                drawRing(vertices, matrix, charge, radius - 2.4F, radius - 0.3F,
                        244, 52 + Mth.m_14143_(charge * 106.0F),
                        66 + Mth.m_14143_(charge * 52.0F),
                        225 + Mth.m_14143_(pulse * 25.0F));
            }
            graphics.m_280262_();
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
            // For example, a diameter of 100 gives a textureScale of 103, and each texture pixel
            // is scaled by 103/512 ≈ 0.2.
            float textureScale = layout.diameter() * 1.03F;
            pose.m_85841_(textureScale / TEXTURE_SIZE, textureScale / TEXTURE_SIZE, 1.0F);
            graphics.m_280163_(MARKER_TEXTURE, -TEXTURE_SIZE / 2, -TEXTURE_SIZE / 2,
                    0.0F, 0.0F, TEXTURE_SIZE, TEXTURE_SIZE,
                    TEXTURE_SIZE, TEXTURE_SIZE);
        } finally {
            // Runs even if drawing throws, so the colour, blend state and pushed pose never leak
            // into later GUI rendering.
            graphics.m_280246_(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.disableBlend();
            pose.m_85849_();
        }
    }

    private static void drawRing(final VertexConsumer vertices,
                                 final Matrix4f matrix,
                                 final float progress,
                                 final float innerRadius,
                                 final float outerRadius,
                                 final int r,
                                 final int g,
                                 final int b,
                                 final int a) {
        // Fractional number of segments to fill. For example, a progress of 0.3 gives 19.2: 19
        // full segments and a final 0.2 segment.
        float progressSegments = Mth.m_14036_(progress, 0.0F, 1.0F) * RING_SEGMENTS;
        // 2π / RING_SEGMENTS
        float segmentAngle = 0.09817477F;
        // The second condition stops the loop after the partial segment.
        for (int segment = 0; segment < RING_SEGMENTS && segment < progressSegments; segment++) {
            float start = segment * segmentAngle;
            // Only the last segment can be shorter than a full segmentAngle.
            float end = (segment + Math.min(1.0F, progressSegments - segment)) * segmentAngle;
            // Each quad runs outer-start, inner-start, inner-end, outer-end.
            ringVertex(vertices, matrix, start, outerRadius, r, g, b, a);
            ringVertex(vertices, matrix, start, innerRadius, r, g, b, a);
            ringVertex(vertices, matrix, end, innerRadius, r, g, b, a);
            ringVertex(vertices, matrix, end, outerRadius, r, g, b, a);
        }
    }

    private static void ringVertex(final VertexConsumer vertices,
                                   final Matrix4f matrix,
                                   final float angle,
                                   final float radius,
                                   final int r,
                                   final int g,
                                   final int b,
                                   final int a) {
        // x = sin and y = -cos put angle 0 straight above the centre, and the ring fills clockwise
        // on screen.
        vertices.m_252986_(matrix, Mth.m_14031_(angle) * radius, -Mth.m_14089_(angle) * radius, 0.0F)
                .m_6122_(r, g, b, a)
                .m_5752_();
    }

    /**
     * Keeps the captured entity so renderMarker can check that the target is the same one before
     * drawing its layout.
     */
    private record TargetFrame(LivingEntity target,
                               ExecutionMarkerLayout.Layout layout) {
    }
}
