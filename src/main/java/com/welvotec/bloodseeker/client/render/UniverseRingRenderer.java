/*
 * Draws four rotating rings around each living entity in universe form, found once per non-shadow
 * render at the after-particles stage. Without a shader-pack pipeline the rings are drawn at once
 * against the live depth buffer. With one, the frame is stored in pending, captureShaderPackDepth
 * copies the scene depth into a private target, and renderAfterShaderPack draws the rings with
 * that copy given to the shader. The three static fields carry this state between calls, so a
 * stored frame is drawn only if a capture succeeded after the renderLevel call that stored it.
 */
package com.welvotec.bloodseeker.client.render;

import com.guhao.vix.client.aaaeffect.AAAEffectRenderStateGuard;
import com.guhao.vix.client.compat.oculus.OculusShaderCompat;
import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.BloodSeekerClientConfig;
import com.welvotec.bloodseeker.client.BloodSeekerShaders;
import com.welvotec.bloodseeker.client.audio.AudioSpectrum;
import com.welvotec.bloodseeker.client.audio.UniverseAudioManager;
import com.welvotec.bloodseeker.combat.UniverseForm;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

/**
 * Renders the four universe rings around active owners. Pipeline-specific OpenGL state is isolated
 * in {@link AAAEffectRenderStateGuard}. When a shader pack owns the final image, the scene depth is
 * copied into a private target first and the rings are drawn afterwards without the depth test,
 * passing that copy to the shader instead.
 */
@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT)
public final class UniverseRingRenderer {
    /**
     * Frame waiting for the shader-pack draw; null when nothing is waiting, and cleared once it
     * has been taken.
     */
    private static FrameContext pending;
    /**
     * Private depth copy, created lazily, resized to match the main target and released on level
     * unload.
     */
    private static TextureTarget capturedDepth;
    /**
     * True only after a complete depth blit for the current pending frame; every other path leaves
     * or resets it to false.
     */
    private static boolean depthReady;

    private UniverseRingRenderer() {
    }

    @SubscribeEvent
    public static void renderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
                || OculusShaderCompat.isShadowPass()) {
            return;
        }

        // Reset before any early return so a frame stored by an earlier render can never be drawn
        // after a render that found no owners.
        pending = null;
        depthReady = false;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || !BloodSeekerClientConfig.UNIVERSE_RINGS_ENABLED.get()
                || BloodSeekerClientConfig.UNIVERSE_RING_OPACITY.get() <= 0.0D) {
            return;
        }
        Vec3 camera = event.getCamera().m_90583_();
        List<LivingEntity> owners = new ArrayList<>();
        // An entity qualifies only if it is a living entity, passes both state checks, has
        // universe form active, is within the display radius of the camera and fails the check
        // against the local player.
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            if (entity instanceof LivingEntity living && living.m_6084_() && !living.m_213877_()
                    && UniverseForm.isActive(living)
                    && UniverseForm.isWithinDisplayRadius(living.m_20238_(camera))
                    && !living.m_20177_(minecraft.f_91074_)) {
                owners.add(living);
            }
        }
        if (owners.isEmpty()) {
            return;
        }

        // Matrices and the owner list are copied so the stored frame cannot change later; seconds
        // is game time plus partial tick over 20, e.g. 200 ticks and 0.5 give 10.025.
        FrameContext context = new FrameContext(minecraft.f_91073_,
                new Matrix4f(event.getProjectionMatrix()),
                new Matrix4f(event.getPoseStack().m_85850_().m_252922_()),
                camera, event.getPartialTick(),
                (minecraft.f_91073_.m_46467_() + event.getPartialTick()) / 20.0F,
                List.copyOf(owners));

        if (OculusShaderCompat.shouldUseShaderPackPipeline()) {
            pending = context;
        } else {
            draw(context, false);
        }
    }

    /** Copies the depth of the currently bound framebuffer into a private target for the pending frame. */
    public static void captureShaderPackDepth() {
        // Cleared first so any failed or skipped capture leaves the pending frame undrawn.
        depthReady = false;
        Minecraft minecraft = Minecraft.m_91087_();
        RenderTarget main = minecraft.m_91385_();
        // Nothing is captured without a pending frame, after a level change, or while the main
        // target has a zero size.
        if (pending == null || minecraft.f_91073_ != pending.level || main.f_83915_ <= 0
                || main.f_83916_ <= 0) {
            return;
        }
        try (AAAEffectRenderStateGuard.Scope ignored = AAAEffectRenderStateGuard.capture()) {
            // The framebuffer and viewport bound at this moment are the blit source, so the caller
            // must call this while the scene depth is still bound.
            int sourceFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            int[] viewport = new int[4];
            GL11.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
            // The copy always matches the main target's size, which renderAfterShaderPack checks
            // again before drawing.
            if (capturedDepth == null) {
                capturedDepth = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
            } else if (capturedDepth.f_83915_ != main.f_83915_ || capturedDepth.f_83916_ != main.f_83916_) {
                capturedDepth.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
            }
            // Skips framebuffer 0, a self-copy into the private target, and an empty viewport.
            if (sourceFramebuffer <= 0 || sourceFramebuffer == capturedDepth.f_83920_
                    || viewport[2] <= 0 || viewport[3] <= 0) {
                return;
            }
            // Draw into the private copy target and read from the live framebuffer.
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, capturedDepth.f_83920_);
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, sourceFramebuffer);
            // A blit needs both framebuffers complete and a depth attachment on the source;
            // otherwise depthReady stays false.
            if (GL30.glCheckFramebufferStatus(GL30.GL_READ_FRAMEBUFFER)
                    != GL30.GL_FRAMEBUFFER_COMPLETE
                    || GL30.glCheckFramebufferStatus(GL30.GL_DRAW_FRAMEBUFFER)
                    != GL30.GL_FRAMEBUFFER_COMPLETE
                    || GL30.glGetFramebufferAttachmentParameteri(GL30.GL_READ_FRAMEBUFFER,
                    GL30.GL_DEPTH_ATTACHMENT,
                    GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE) == GL11.GL_NONE) {
                return;
            }
            // Scissor is disabled so the clear and the blit cover the whole target, and depth
            // writes must be on or the clear and blit would not write depth.
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            RenderSystem.depthMask(true);
            GL30.glClearBufferfv(GL11.GL_DEPTH, 0, new float[]{0.0F});
            // The viewport region is stretched onto the full copy; depth blits require nearest
            // filtering.
            GlStateManager._glBlitFrameBuffer(viewport[0], viewport[1],
                    viewport[0] + viewport[2], viewport[1] + viewport[3],
                    0, 0, main.f_83915_, main.f_83916_,
                    GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
            depthReady = true;
        } catch (RuntimeException exception) {
            BloodSeeker.LOGGER.debug("Unable to capture universe-ring shader-pack depth", exception);
        }
    }

    /** Draws the pending frame if its depth copy is valid for the current main target. */
    public static void renderAfterShaderPack() {
        // Both fields are read and cleared before drawing, so a frame is drawn at most once even
        // if the draw throws.
        FrameContext context = pending;
        boolean validDepth = depthReady;
        pending = null;
        depthReady = false;
        Minecraft minecraft = Minecraft.m_91087_();
        // The size comparison rejects a copy taken before the main target was resized.
        if (context != null && validDepth && capturedDepth != null
                && minecraft.f_91073_ == context.level
                && capturedDepth.f_83915_ == minecraft.m_91385_().f_83915_
                && capturedDepth.f_83916_ == minecraft.m_91385_().f_83916_) {
            draw(context, true);
        }
    }

    private static void draw(FrameContext context, boolean shaderPack) {
        Minecraft minecraft = Minecraft.m_91087_();
        RenderTarget main = minecraft.m_91385_();
        // The current shader and texture unit 0 are saved here and restored in the finally block,
        // on top of the state guard.
        ShaderInstance previousShader = RenderSystem.getShader();
        int previousTexture = RenderSystem.getShaderTexture(0);

        try (AAAEffectRenderStateGuard.Scope ignored = AAAEffectRenderStateGuard.capture()) {
            // Rings always go into the main target, whichever framebuffer was bound before.
            main.m_83947_(true);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            RenderSystem.enableBlend();
            RenderSystem.blendEquation(GL14.GL_FUNC_ADD);
            // Non-premultiplied alpha blending.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            // Culling is off so both faces of each flat ring show, and depth writes are off so
            // rings never hide each other.
            RenderSystem.disableCull();
            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.depthMask(false);
            // In the shader-pack path the rings pass no fixed-function depth test; UseSceneDepth
            // set to 1 tells the shader to use the captured copy instead.
            if (shaderPack) {
                RenderSystem.disableDepthTest();
            } else {
                // Ordinary forward transparency still uses the live scene depth.
                RenderSystem.enableDepthTest();
                RenderSystem.depthFunc(GL11.GL_LEQUAL);
            }

            ShaderInstance shader = BloodSeekerShaders.universeRing();
            RenderSystem.setShader(() -> shader);
            shader.m_173350_("SceneDepth",
                    shaderPack ? capturedDepth.m_83980_() : main.m_83980_());
            shader.m_173356_("WorldProjection").m_5679_(context.projection);
            shader.m_173356_("ScreenSize").m_7971_((float) main.f_83915_, (float) main.f_83916_);
            shader.m_173356_("UseSceneDepth").m_5985_(shaderPack ? 1.0F : 0.0F);
            shader.m_173356_("UniverseTime").m_5985_(context.seconds);
            shader.m_173356_("Opacity")
                    .m_5985_(BloodSeekerClientConfig.UNIVERSE_RING_OPACITY.get().floatValue());
            // The current audio frame feeds four band values into the shader for this whole draw.
            AudioSpectrum.Frame audio = UniverseAudioManager.current();
            shader.m_173356_("AudioBands").m_5805_(
                    audio.level(), audio.bass(), audio.middle(), audio.treble());

            // A fresh stack seeded with the stored view matrix, so owner positions below are
            // relative to the stored camera.
            PoseStack poses = new PoseStack();
            poses.m_85850_().m_252922_().set(context.view);
            for (LivingEntity owner : context.owners) {
                // Interpolate the owner's position so the rings stay attached between ticks.
                if (owner.m_213877_() || !UniverseForm.isActive(owner)) {
                    // Owners removed or no longer in universe form since the frame was collected
                    // are skipped.
                    continue;
                }
                // The offset lifts the rings from the entity position to its bounding-box centre,
                // e.g. a box from y 64 to 65.8 gives an offset of 0.9.
                Vec3 centerOffset = owner.m_20191_().m_82399_()
                        .m_82546_(owner.m_20182_());
                double centerX = Mth.m_14139_(context.partialTick, owner.f_19854_, owner.m_20185_())
                        + centerOffset.f_82479_ - context.camera.f_82479_;
                double centerY = Mth.m_14139_(context.partialTick, owner.f_19855_, owner.m_20186_())
                        + centerOffset.f_82480_ - context.camera.f_82480_;
                double centerZ = Mth.m_14139_(context.partialTick, owner.f_19856_, owner.m_20189_())
                        + centerOffset.f_82481_ - context.camera.f_82481_;
                // One push per owner and one per ring keep each translation and rotation from
                // leaking into the next.
                poses.m_85836_();
                poses.m_85837_(centerX, centerY, centerZ);
                for (int ring = 0; ring < UniverseRingGeometry.RING_COUNT; ring++) {
                    poses.m_85836_();
                    // Rotation speed is read from config on each ring, so a config change applies
                    // within the same frame.
                    poses.m_252781_(UniverseRingGeometry.orientation(ring, context.seconds,
                            BloodSeekerClientConfig.UNIVERSE_ROTATION_SPEED.get().floatValue()));
                    // RingIndex must be set before drawAnnulus, because that method uploads and
                    // draws immediately.
                    shader.m_173356_("RingIndex").m_5985_((float) ring);
                    drawAnnulus(poses.m_85850_().m_252922_(),
                            UniverseRingGeometry.radius(ring, owner.m_20205_(), owner.m_20206_()),
                            UniverseRingGeometry.thickness(ring));
                    poses.m_85849_();
                }
                poses.m_85849_();
            }
        } finally {
            RenderSystem.setShaderTexture(0, previousTexture);
            RenderSystem.setShader(() -> previousShader);
        }
    }

    private static void drawAnnulus(Matrix4f pose, float outerRadius, float thickness) {
        // InnerRadius is in texture space where the outer edge sits 0.5 from the centre; e.g.
        // outer 2.925 and thickness 0.45 give inner 2.475 and a value of about 0.423.
        float innerRadius = outerRadius - thickness;
        BloodSeekerShaders.universeRing().m_173356_("InnerRadius")
                .m_5985_(innerRadius / (2.0F * outerRadius));
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // Each of the 96 segments adds one quad spanning 3.75 degrees, from the inner to the outer
        // edge.
        for (int i = 0; i < UniverseRingGeometry.SEGMENTS; i++) {
            float first = (float) (Math.PI * 2.0D * i / UniverseRingGeometry.SEGMENTS);
            float next = (float) (Math.PI * 2.0D * (i + 1) / UniverseRingGeometry.SEGMENTS);
            vertex(builder, pose, innerRadius, first, outerRadius);
            vertex(builder, pose, outerRadius, first, outerRadius);
            vertex(builder, pose, outerRadius, next, outerRadius);
            vertex(builder, pose, innerRadius, next, outerRadius);
        }
        // The buffer is finished and drawn right away with the ring shader set in draw.
        BufferUploader.m_231202_(builder.m_231175_());
    }

    private static void vertex(BufferBuilder builder, Matrix4f pose, float radius, float angle,
                               float outerWorldRadius) {
        // Points lie in the local XY plane; texture coordinates map the ring's bounding square to
        // 0..1, so a point at x equal to the outer radius gets u of 1.0.
        float x = Mth.m_14089_(angle) * radius;
        float y = Mth.m_14031_(angle) * radius;
        builder.m_252986_(pose, x, y, 0.0F).m_7421_(x / (2.0F * outerWorldRadius) + 0.5F,
                y / (2.0F * outerWorldRadius) + 0.5F).m_5752_();
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        // Only when this check on the unloading level passes is the shared state dropped and the
        // depth copy released; the next capture recreates it.
        if (event.getLevel().m_5776_()) {
            pending = null;
            depthReady = false;
            if (capturedDepth != null) {
                capturedDepth.m_83930_();
                capturedDepth = null;
            }
        }
    }

    /**
     * Snapshot of one frame's matrices, camera, timing and owners, taken in renderLevel and read
     * by draw.
     */
    private record FrameContext(ClientLevel level, Matrix4f projection, Matrix4f view,
                                Vec3 camera, float partialTick, float seconds,
                                List<LivingEntity> owners) {
    }
}
