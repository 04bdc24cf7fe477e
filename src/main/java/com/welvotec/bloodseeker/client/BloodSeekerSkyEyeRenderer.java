/*
 * Draws a giant eye inside a jagged rift in the sky for each player entity that has an active
 * SkyEyeState, together with a blood-red sky tint, fog colour and fog distance changes, and open
 * and close sounds. handleState feeds show and hide requests into SKY_EYES, keyed by entity id,
 * and every render or fog call reads those timelines against the level's game time, pruning closed
 * entries as it goes. At the AFTER_SKY stage renderBloodSky either draws at once or, on the
 * shader-pack path, records a ShaderPackRenderContext that captureShaderPackDepth and then
 * renderAfterShaderPack must handle in that order, drawing into a private target and compositing
 * it over the main one. The aperture outline is triangulated and rasterized into an opacity lookup
 * at class initialization, and that mask clips the scarlet eyes, pupil and rings to the current
 * opening. A level change or logout discards all states, the pending frame and the overlay target.
 */
package com.welvotec.bloodseeker.client;

import com.guhao.vix.client.aaaeffect.AAAEffectRenderStateGuard;
import com.guhao.vix.client.compat.oculus.OculusShaderCompat;
import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.sound.BloodSeekerSounds;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
@OnlyIn(Dist.CLIENT)
public final class BloodSeekerSkyEyeRenderer {
    /**
     * Main eye texture, shared by the emissive, textured and aperture render types below; the
     * scarlet texture is used only by the scarlet eye tiling.
     */
    private static final ResourceLocation SKY_EYE_TEXTURE = BloodSeeker.rl("textures/eyes/sky_eye.png");
    private static final ResourceLocation SCARLET_EYE_TEXTURE = BloodSeeker.rl("effeks/scarlet_eye_sky.png");
    /**
     * The shader is supplied through a method reference, so the vanilla shader is looked up when
     * the shard is applied rather than when this class loads.
     */
    private static final RenderStateShard.ShaderStateShard SKY_EYE_EMISSIVE_SHADER = new RenderStateShard.ShaderStateShard(BloodSeekerSkyEyeRenderer::vanillaRendertypeEyesShader);
    /**
     * Ordinary alpha blending for colour, with alpha accumulated as ONE, ONE_MINUS_SRC_ALPHA; the
     * teardown turns blending off and resets the blend function so later draws start from the
     * defaults.
     */
    private static final RenderStateShard.TransparencyStateShard SKY_EYE_ALPHA_TRANSPARENCY = new RenderStateShard.TransparencyStateShard("bloodseeker_sky_eye_alpha_transparency", () -> {
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }, () -> {
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    });
    /**
     * These render types read SKY_EYE_EMISSIVE_SHADER and SKY_EYE_ALPHA_TRANSPARENCY, so they must
     * stay declared after those shards: static initializers run top to bottom and would otherwise
     * pass null.
     */
    private static final RenderType SKY_EYE_EMISSIVE_RENDER_TYPE = createSkyEyeEmissiveRenderType();
    private static final RenderType SKY_EYE_TEXTURE_RENDER_TYPE =
        createSkyEyeTextureRenderType("bloodseeker_sky_eye_texture", SKY_EYE_TEXTURE);
    private static final RenderType SCARLET_EYE_TEXTURE_RENDER_TYPE =
        createSkyEyeTextureRenderType("bloodseeker_scarlet_eye_texture", SCARLET_EYE_TEXTURE);
    /**
     * World-space edge length of the eye in blocks; renderSkyEyes uses half of it, 400 blocks,
     * before the pulse is applied.
     */
    private static final double SKY_EYE_SIZE = 800.0;
    private static final float SKY_EYE_ROLL_DEGREES = 10.0F;
    /**
     * Scale pulse: at full reveal the half size swings by at most 0.4 percent, about 1.6 blocks
     * either way of 400.
     */
    private static final float GIANT_EYE_PULSE_AMPLITUDE = 0.0040F;
    private static final float GIANT_EYE_PULSE_SPEED = 0.010F;
    private static final float SKY_EYE_BRIGHTNESS = 1.20F;
    private static final float CHROMATIC_ABERRATION = 0.0030F;
    private static final float SKY_TINT_DEPTH = 0.99998F;
    /**
     * Clip-space depth factor used by createSkyEyeProjection; every eye vertex ends at NDC depth
     * 0.999999, just behind the tint quad at SKY_TINT_DEPTH 0.99998.
     */
    private static final float SKY_EYE_CLIP_DEPTH = 0.999999F;
    /**
     * Timings are in game ticks: the seam holds for 16 ticks before opening, a fade takes 6 ticks,
     * and a closing eye shrinks for 20 ticks and holds 16 more before its fade begins.
     */
    private static final double RIFT_LINE_HOLD_TICKS = 16.0;
    private static final double RIFT_OPEN_TICKS = 20.0;
    private static final double RIFT_CLOSE_TICKS = 20.0;
    private static final double RIFT_CLOSE_HOLD_TICKS = 16.0;
    private static final double RIFT_FADE_TICKS = 6.0;
    /**
     * Width fraction of the rift while it is only a seam; riftWidthProgress stays between this
     * value and 1.
     */
    private static final float RIFT_LINE_PROGRESS = 0.025F;
    /**
     * While closing, scarlet eyes and eye layers fade out as aperture progress falls from 0.40
     * down to 0.24, through closingDetailOpacity.
     */
    private static final float CLOSING_DETAIL_FADE_START = 0.40F;
    private static final float CLOSING_DETAIL_FADE_END = 0.24F;
    private static final int ATMOSPHERE_SEGMENTS = 128;
    /**
     * Aperture progress window over which the atmosphere fades in; below the end value the pupil
     * and rim are also clipped segment by segment to the aperture.
     */
    private static final float ATMOSPHERE_TRANSITION_START = 0.30F;
    private static final float ATMOSPHERE_TRANSITION_END = 0.58F;
    private static final int PUPIL_SEGMENTS = 64;
    private static final int DISTANT_LIGHT_COUNT = 16;
    /**
     * Upper bound on placed scarlet eyes; placement gives up after 5000 candidates, so a pattern
     * may hold fewer.
     */
    private static final int SCARLET_EYE_COUNT = 128;
    private static final int SCARLET_EYE_PLACEMENT_ATTEMPTS = 5000;
    /**
     * Per-eye draw caps by squared camera distance: closer than 1200 blocks up to 128 eyes, from
     * 1200 to 2200 blocks 72, and from 2200 blocks on 32.
     */
    private static final int SCARLET_EYE_NEAR_COUNT = 128;
    private static final int SCARLET_EYE_MID_COUNT = 72;
    private static final int SCARLET_EYE_FAR_COUNT = 32;
    private static final double SCARLET_EYE_MID_DISTANCE_SQR = 1.44E06;
    private static final double SCARLET_EYE_FAR_DISTANCE_SQR = 4.84E06;
    /**
     * Half-size range of a scarlet eye before the aspect is applied, in the same local units as
     * the aperture scales.
     */
    private static final float SCARLET_EYE_MIN_SIZE = 0.00900F;
    private static final float SCARLET_EYE_MAX_SIZE = 0.03375F;
    /**
     * Two eyes must be at least 82 percent of the sum of their bounding radii apart, so their
     * bounding circles may overlap slightly.
     */
    private static final float SCARLET_EYE_MIN_GAP = 0.82F;
    private static final float SCARLET_EYE_MIN_ASPECT = 0.72F;
    private static final float SCARLET_EYE_MAX_ASPECT = 1.34F;
    /**
     * Collision grid cell edge. The largest eye radius is about 0.0528 (half size 0.03375 at
     * aspect 0.72), so the largest required gap is about 2 × 0.0528 × 0.82 ≈ 0.0866, which is
     * under one cell; that is why searching the 3x3 neighbourhood finds every possible conflict.
     */
    private static final float SCARLET_EYE_COLLISION_CELL_SIZE = 0.08856F;
    private static final float RIFT_TIP_EXTENSION_SCALE = 3.0F;
    /**
     * Closed outline of the rift opening: 25 points in local units, x about -0.80 to 0.79 and y
     * -1.36 to 1.36. Point 0 is the lower tip and point 12 the upper tip. Fields below that
     * triangulate, mesh or rasterize it must stay declared after it.
     */
    private static final CrackPoint[] SKY_RIFT_APERTURE = new CrackPoint[] {
        new CrackPoint(0.00F, -1.36F), new CrackPoint(0.30F, -1.22F), new CrackPoint(0.47F, -1.05F), new CrackPoint(0.62F, -0.82F), new CrackPoint(0.73F, -0.58F), new CrackPoint(0.68F, -0.34F),
        new CrackPoint(0.78F, -0.11F), new CrackPoint(0.71F, 0.13F), new CrackPoint(0.79F, 0.34F), new CrackPoint(0.63F, 0.57F), new CrackPoint(0.55F, 0.78F), new CrackPoint(0.29F, 1.05F),
        new CrackPoint(0.04F, 1.36F), new CrackPoint(-0.29F, 1.20F), new CrackPoint(-0.50F, 1.02F), new CrackPoint(-0.69F, 0.78F), new CrackPoint(-0.63F, 0.53F), new CrackPoint(-0.78F, 0.28F),
        new CrackPoint(-0.69F, 0.05F), new CrackPoint(-0.80F, -0.19F), new CrackPoint(-0.67F, -0.43F), new CrackPoint(-0.74F, -0.68F), new CrackPoint(-0.55F, -0.90F), new CrackPoint(-0.43F, -1.08F),
        new CrackPoint(-0.22F, -1.23F)
    };
    /**
     * Index triples into SKY_RIFT_APERTURE; both the ear-clipping path and its fan fallback yield
     * 23 triangles, 69 indices, for the 25 points.
     */
    private static final int[] SKY_RIFT_APERTURE_TRIANGLES = createApertureTriangulation();
    private static final SkyEyeRiftMesh RIFT_MEMBRANE = new SkyEyeRiftMesh(apertureCoordinates());
    /**
     * Open polylines that carry the tips outward to y ±3.10; each starts exactly on an aperture
     * tip, point 0 or point 12, so the line joins the rim without a gap.
     */
    private static final CrackPoint[] SKY_RIFT_BOTTOM_EXTENSION = new CrackPoint[] {
        new CrackPoint(0.00F, -1.36F), new CrackPoint(-0.035F, -1.78F), new CrackPoint(0.025F, -2.20F), new CrackPoint(-0.015F, -2.6799998F), new CrackPoint(0.040F, -3.10F)
    };
    private static final CrackPoint[] SKY_RIFT_TOP_EXTENSION = new CrackPoint[] {
        new CrackPoint(0.04F, 1.36F), new CrackPoint(0.08F, 1.78F), new CrackPoint(0.00F, 2.20F), new CrackPoint(0.06F, 2.6799998F), new CrackPoint(0.02F, 3.10F)
    };
    /**
     * Half extents for mapping outline points to texture coordinates in apertureTextureVertex: u
     * spans 1.72 local units and v spans 2.76.
     */
    private static final float APERTURE_TEXTURE_RADIUS_X = 0.86F;
    private static final float APERTURE_TEXTURE_RADIUS_Y = 1.38F;
    /**
     * Distance in local units over which the mask rises from 0 at the outline to 1 inside it.
     */
    private static final float APERTURE_MASK_FEATHER = 0.045F;
    /**
     * At full progress the aperture is scaled by 0.56 horizontally and by 3.2 times
     * SkyEyeVisuals.apertureLength vertically.
     */
    private static final float RIFT_MASK_SCALE_X = 0.56F;
    private static final float RIFT_MASK_SCALE_Y = 3.2F;
    private static final float RIFT_HOLD_TIME = 3.0F;
    private static final float RIFT_EDGE_GLOW_WIDTH = 0.011F;
    private static final float RIFT_EDGE_CORE_WIDTH = 0.0045F;
    private static final float RIFT_EDGE_HOT_WIDTH = 0.0012F;
    private static final float RIFT_ABYSS_FOG_SPEED = 0.021F;
    private static final float RIFT_ABYSS_FOG_OPACITY = 0.16F;
    /**
     * The mask lookup samples the box from -0.85 to 0.85 in x and -1.42 to 1.42 in y at 256 × 416
     * points, a step of about 0.0067 in x and 0.0068 in y; outside the box the mask reads 0.
     */
    private static final int APERTURE_MASK_LOOKUP_WIDTH = 256;
    private static final int APERTURE_MASK_LOOKUP_HEIGHT = 416;
    private static final float APERTURE_MASK_LOOKUP_MIN_X = -0.85F;
    private static final float APERTURE_MASK_LOOKUP_MAX_X = 0.85F;
    private static final float APERTURE_MASK_LOOKUP_MIN_Y = -1.42F;
    private static final float APERTURE_MASK_LOOKUP_MAX_Y = 1.42F;
    /**
     * Filled once at class initialization with 106,496 opacities; each sample runs a 25-edge
     * inside test and a nearest-edge search, so this array is built before any frame is drawn.
     */
    private static final float[] APERTURE_MASK_LOOKUP = createApertureMaskLookup();
    /**
     * Eye states keyed by the owning player's entity id. handleState adds entries, activeRevealAt
     * removes closed ones, and ensureLevel and logout clear the map.
     */
    private static final Map<Integer, SkyEyeState> SKY_EYES = new HashMap<>();
    /**
     * Source of new crack pattern seeds, drawn on every opening and reopening.
     */
    private static final Random CRACK_RANDOM = new Random();
    /**
     * Level that SKY_EYES belongs to; ensureLevel compares it by identity and resets everything
     * when another level appears.
     */
    private static ClientLevel activeLevel;
    private static float cameraRoll;
    /**
     * Cloud setting saved before clouds were forced off; null when clouds were already off or
     * nothing has been captured.
     */
    private static CloudStatus cloudsBeforeSkyEye;
    private static boolean cloudStateCaptured;
    private static boolean scarletEyeTextureConfigured;
    /**
     * Aperture progress read by apertureMaskOpacity and the pupil and atmosphere clipping. It
     * rests at 1.0 and is set temporarily by renderScarletEyeTiling and renderSkyEyeLayers, which
     * put the previous value back in finally blocks.
     */
    private static float activeApertureProgress = 1.0F;
    @Nullable
    private static MultiBufferSource.BufferSource immediateTextureBuffers;
    @Nullable
    private static ShaderPackRenderContext pendingShaderPackRender;
    @Nullable
    private static TextureTarget shaderPackOverlayTarget;
    /**
     * True only after a depth blit for the current pending frame succeeded; renderAfterShaderPack
     * draws nothing without it.
     */
    private static boolean shaderPackDepthCaptured;

    private BloodSeekerSkyEyeRenderer() {
    }

    /**
     * Without a shader pack the eye is drawn right away. With a shader pack the frame is
     * only recorded here and drawn by {@link #renderAfterShaderPack()} once
     * {@link #captureShaderPackDepth()} has copied the scene depth.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void renderBloodSky(RenderLevelStageEvent event) {
        // Runs at the sky stage only, and not during the shader pack's shadow pass, so the eye is
        // drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_SKY || OculusShaderCompat.isShadowPass()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        // Without a level there is nothing to render, so the pending frame is dropped and any
        // forced cloud setting is put back.
        if (level == null) {
            clearPendingShaderPackRender();
            restoreClouds(minecraft);
            return;
        }

        // A different level wipes all states before anything reads them, so eyes from a previous
        // world cannot appear.
        ensureLevel(level);
        // Render time is the level's game time plus partial tick, the same clock handleState
        // stamps states with, so state timings compare directly.
        double renderTime = level.m_46467_() + event.getPartialTick();
        // Strongest reveal times sky pressure across all eyes; this call also removes states that
        // have finished closing.
        float reveal = activeRevealAt(renderTime);
        // Passing false restores any captured cloud setting rather than hiding clouds.
        updateClouds(minecraft, false);
        // With no visible eye a pending shader-pack frame is also discarded, so a stale frame
        // cannot be drawn later.
        if (reveal <= 0.0F) {
            clearPendingShaderPackRender();
            return;
        }

        // Copies of the event's matrices, so the deferred shader-pack frame keeps this frame's
        // camera even if the originals change afterwards.
        Matrix4f worldProjection = new Matrix4f(event.getProjectionMatrix());
        Matrix4f sceneModelView = new Matrix4f(event.getPoseStack().m_85850_().m_252922_());
        boolean shaderPackPipeline = OculusShaderCompat.shouldUseShaderPackPipeline();
        // On the shader-pack path nothing is drawn now: the frame waits for captureShaderPackDepth
        // and renderAfterShaderPack, and the depth flag is reset so an earlier capture cannot be
        // reused for this frame.
        if (shaderPackPipeline) {
            pendingShaderPackRender = new ShaderPackRenderContext(level, worldProjection, sceneModelView,
                new Matrix3f(event.getPoseStack().m_85850_().m_252943_()), event.getCamera().m_90583_(),
                event.getPartialTick(), renderTime, reveal);
            shaderPackDepthCaptured = false;
            return;
        }

        // Direct path: anything pending from an earlier shader-pack frame is dropped before
        // drawing immediately with depth occlusion.
        clearPendingShaderPackRender();
        minecraft.m_91385_().m_83947_(false);
        // Always depth-test against the scene on this path.
        renderSkyEyeFrame(level, worldProjection, sceneModelView,
            new Matrix3f(event.getPoseStack().m_85850_().m_252943_()), event.getCamera().m_90583_(),
            event.getPartialTick(), renderTime, reveal, true, true);
    }

    /**
     * Copies the depth of the currently bound framebuffer into the private overlay target
     * so the deferred shader-pack frame can be occluded by the scene.
     */
    public static void captureShaderPackDepth() {
        // The capture flag is cleared before any check, so every early return below leaves it
        // false and the deferred frame is skipped.
        ShaderPackRenderContext renderContext = pendingShaderPackRender;
        Minecraft minecraft = Minecraft.m_91087_();
        RenderTarget mainTarget = minecraft.m_91385_();
        shaderPackDepthCaptured = false;
        // Nothing is captured without a pending frame, after a level change since recording, or
        // while the main target has zero width or height.
        if (renderContext == null || minecraft.f_91073_ != renderContext.level
            || mainTarget.f_83915_ <= 0 || mainTarget.f_83916_ <= 0) {
            return;
        }

        // The guard scope is closed on every exit from this block, including the early returns and
        // a caught exception.
        try (AAAEffectRenderStateGuard.Scope ignored = AAAEffectRenderStateGuard.capture()) {
            // The copy source is whatever framebuffer is bound for drawing at this moment, and its
            // current viewport defines the region copied.
            int sourceFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
            int[] sourceViewport = new int[4];
            GL11.glGetIntegerv(GL11.GL_VIEWPORT, sourceViewport);
            // Created or resized to the main target's size before it becomes the copy destination,
            // so renderAfterShaderPack's size check can pass.
            TextureTarget overlayTarget = ensureShaderPackOverlayTarget(mainTarget);
            // Skips the default framebuffer id 0, the overlay itself as source, and a viewport
            // with no area.
            if (sourceFramebuffer <= 0 || sourceFramebuffer == overlayTarget.f_83920_
                || sourceViewport[2] <= 0 || sourceViewport[3] <= 0) {
                return;
            }

            // Clear the overlay depth before copying the scene depth into it.
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, overlayTarget.f_83920_);
            // Scissor is disabled because it would otherwise limit both the clear and the blit.
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            // Depth writes must be enabled, or the depth clear below would leave the buffer
            // untouched.
            RenderSystem.depthMask(true);
            GL30.glClearBufferfv(GL11.GL_DEPTH, 0, new float[] {0.0F});

            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, sourceFramebuffer);
            // The blit is attempted only when both framebuffers are complete and the source really
            // has a depth attachment; otherwise the capture flag stays false.
            if (GL30.glCheckFramebufferStatus(GL30.GL_READ_FRAMEBUFFER) != GL30.GL_FRAMEBUFFER_COMPLETE
                || GL30.glCheckFramebufferStatus(GL30.GL_DRAW_FRAMEBUFFER) != GL30.GL_FRAMEBUFFER_COMPLETE
                || GL30.glGetFramebufferAttachmentParameteri(GL30.GL_READ_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT,
                    GL30.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_TYPE) == GL11.GL_NONE) {
                return;
            }
            // Only depth is copied.
            GlStateManager._glBlitFrameBuffer(
                sourceViewport[0], sourceViewport[1], sourceViewport[0] + sourceViewport[2], sourceViewport[1] + sourceViewport[3],
                0, 0, overlayTarget.f_83915_, overlayTarget.f_83916_,
                GL11.GL_DEPTH_BUFFER_BIT, GL11.GL_NEAREST);
            // Reached only after the depth blit was issued; GL requires NEAREST filtering for
            // depth blits, and the source viewport is stretched onto the whole overlay.
            shaderPackDepthCaptured = true;
        } catch (RuntimeException exception) {
            // A runtime exception is logged at debug level and leaves the capture flag false, so
            // the frame is skipped rather than drawn without occlusion.
            BloodSeeker.LOGGER.debug("Failed to capture shader-pack depth for the sky eye", exception);
        }
    }

    /**
     * Draws the recorded shader-pack frame into the private overlay target and composites
     * it onto the main target, using the depth captured by {@link #captureShaderPackDepth()}.
     */
    public static void renderAfterShaderPack() {
        // The pending frame and its flag are taken and cleared before any check, so a recorded
        // frame is drawn at most once.
        ShaderPackRenderContext renderContext = pendingShaderPackRender;
        boolean depthCaptured = shaderPackDepthCaptured;
        clearPendingShaderPackRender();
        if (renderContext == null || !depthCaptured) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // A level change since recording means the stored states and matrices no longer belong to
        // the current world.
        if (minecraft.f_91073_ != renderContext.level) {
            return;
        }

        RenderTarget mainTarget = minecraft.m_91385_();
        TextureTarget overlayTarget = shaderPackOverlayTarget;
        // The overlay must already exist at the main target's exact size; it is created and
        // resized only in captureShaderPackDepth, never here.
        if (mainTarget.f_83915_ <= 0 || mainTarget.f_83916_ <= 0 || overlayTarget == null
            || overlayTarget.f_83915_ != mainTarget.f_83915_ || overlayTarget.f_83916_ != mainTarget.f_83916_) {
            return;
        }

        // Shader and shader colour are saved outside the guard scope and restored in finally, even
        // if drawing throws.
        ShaderInstance previousShader = RenderSystem.getShader();
        float[] previousShaderColor = RenderSystem.getShaderColor().clone();
        // The eye is drawn into the cleared private target, then composited onto the main target.
        try (AAAEffectRenderStateGuard.Scope ignored = AAAEffectRenderStateGuard.capture()) {
            overlayTarget.m_83947_(true);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            RenderSystem.colorMask(true, true, true, true);
            // Depth writes stay off, so the scene depth copied into the overlay survives intact
            // for the composite shader.
            RenderSystem.depthMask(false);
            // Colour starts fully transparent, so pixels the eye does not cover contribute nothing
            // when composited.
            GL30.glClearBufferfv(GL11.GL_COLOR, 0, new float[] {0.0F, 0.0F, 0.0F, 0.0F});
            RenderSystem.blendEquation(GL14.GL_FUNC_ADD);
            // depthOcclusion is true on this path, because a missing capture already returned
            // above.
            renderSkyEyeFrame(renderContext.level, renderContext.worldProjection, renderContext.sceneModelView,
                renderContext.sceneNormal, renderContext.cameraPosition, renderContext.partialTick,
                renderContext.renderTime, renderContext.reveal, true, depthCaptured);
            mainTarget.m_83947_(true);
            GL11.glDisable(GL11.GL_SCISSOR_TEST);
            compositeShaderPackOverlay(overlayTarget);
        } finally {
            RenderSystem.setShader(() -> previousShader);
            RenderSystem.setShaderColor(previousShaderColor[0], previousShaderColor[1], previousShaderColor[2], previousShaderColor[3]);
        }
    }

    /**
     * Blends the overlay's colour onto the currently bound target in a single full-screen draw,
     * with depth testing and culling off.
     */
    private static void compositeShaderPackOverlay(TextureTarget overlayTarget) {
        ShaderInstance shader;
        // A NullPointerException from the shader getter skips compositing, and the main target
        // keeps its content unchanged.
        try {
            shader = BloodSeekerShaders.skyEyeComposite();
        } catch (NullPointerException exception) {
            return;
        }

        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.blendEquation(GL14.GL_FUNC_ADD);
        // Source factor ONE expects premultiplied colour; the eye was drawn onto transparent black
        // with SRC_ALPHA blending, so the overlay's colour is already scaled by its alpha.
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.ONE,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.colorMask(true, true, true, true);
        RenderSystem.setShader(() -> shader);
        // The composite shader reads the private target's color and its captured scene depth.
        shader.m_173350_("LayerSampler", overlayTarget.m_83975_());
        shader.m_173350_("SceneDepthSampler", overlayTarget.m_83980_());
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        // One oversized triangle covers the whole screen.
        builder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85814_);
        // Corners (-1,-1), (3,-1) and (-1,3) in clip space: the long edge x + y = 2 passes through
        // (1,1), so the triangle contains the whole -1 to 1 square and the rest is clipped.
        builder.m_5483_(-1.0D, -1.0D, 0.0D).m_5752_();
        builder.m_5483_(3.0D, -1.0D, 0.0D).m_5752_();
        builder.m_5483_(-1.0D, 3.0D, 0.0D).m_5752_();
        BufferUploader.m_231202_(builder.m_231175_());
    }

    /**
     * Keeps one overlay target matching the main target's size; GL_LINEAR is applied after
     * creation and again after each resize.
     */
    private static TextureTarget ensureShaderPackOverlayTarget(RenderTarget mainTarget) {
        if (shaderPackOverlayTarget == null) {
            shaderPackOverlayTarget = new TextureTarget(mainTarget.f_83915_, mainTarget.f_83916_, true, Minecraft.f_91002_);
            shaderPackOverlayTarget.m_83936_(GL11.GL_LINEAR);
        } else if (shaderPackOverlayTarget.f_83915_ != mainTarget.f_83915_
            || shaderPackOverlayTarget.f_83916_ != mainTarget.f_83916_) {
            shaderPackOverlayTarget.m_83941_(mainTarget.f_83915_, mainTarget.f_83916_, Minecraft.f_91002_);
            shaderPackOverlayTarget.m_83936_(GL11.GL_LINEAR);
        }
        return shaderPackOverlayTarget;
    }

    /**
     * Drops the recorded frame and its depth flag together, so a capture never outlives the frame
     * it belongs to.
     */
    private static void clearPendingShaderPackRender() {
        pendingShaderPackRender = null;
        shaderPackDepthCaptured = false;
    }

    /**
     * Releases the overlay target and forgets it; ensureShaderPackOverlayTarget builds a fresh one
     * on the next capture.
     */
    private static void releaseShaderPackOverlayTarget() {
        if (shaderPackOverlayTarget != null) {
            shaderPackOverlayTarget.m_83930_();
            shaderPackOverlayTarget = null;
        }
    }

    /**
     * Renders the sky tint and every sky eye with the given camera matrices, restoring the
     * shader, shader color, textures and matrices afterwards.
     */
    private static void renderSkyEyeFrame(ClientLevel level, Matrix4f worldProjection, Matrix4f sceneModelView,
        Matrix3f sceneNormal, Vec3 cameraPosition, float partialTick, double renderTime, float reveal,
        boolean renderSkyTint, boolean depthOcclusion) {
        // Inverse of projection times view, handed to BloodSeekerSkyRiftRenderer together with
        // each eye's camera-relative centre.
        Matrix4f inverseViewProjection = new Matrix4f(worldProjection).mul(sceneModelView).invert();
        Matrix4f skyEyeProjection = createSkyEyeProjection(worldProjection);
        // Camera-only pose built from the scene model-view; renderSkyEyes translates it per eye by
        // centre minus camera, so every vertex is camera-relative.
        PoseStack cameraPoseStack = new PoseStack();
        cameraPoseStack.m_85850_().m_252922_().set(sceneModelView);
        cameraPoseStack.m_85850_().m_252943_().set(sceneNormal);

        ShaderInstance previousShader = RenderSystem.getShader();
        float[] previousShaderColor = RenderSystem.getShaderColor().clone();
        // Shader texture slots 0 to 11 are saved and restored, because the layers below rebind
        // textures through render types and RenderSystem.
        int[] previousTextures = new int[12];
        for (int index = 0; index < previousTextures.length; index++) {
            previousTextures[index] = RenderSystem.getShaderTexture(index);
        }
        PoseStack modelViewStack = RenderSystem.getModelViewStack();
        RenderSystem.backupProjectionMatrix();
        // The global model-view is pushed and cleared, so only the per-eye pose stack carries the
        // camera rotation; it is popped in finally.
        modelViewStack.m_85836_();
        try (AAAEffectRenderStateGuard.Scope ignored = AAAEffectRenderStateGuard.capture()) {
            // Force the standard additive blend equation for all layers below.
            RenderSystem.blendEquation(GL14.GL_FUNC_ADD);
            RenderSystem.colorMask(true, true, true, true);
            RenderSystem.setProjectionMatrix(worldProjection, VertexSorting.f_276450_);
            modelViewStack.m_166856_();
            RenderSystem.applyModelViewMatrix();
            // The tint is drawn with the unchanged world projection, before the eye projection
            // replaces it.
            if (renderSkyTint) {
                renderBloodSkyTint(reveal, worldProjection, depthOcclusion);
            }

            // The eye projection pins every fragment just in front of the far plane.
            RenderSystem.setProjectionMatrix(skyEyeProjection, VertexSorting.f_276450_);
            // false selects the non-shader-pack variant of each layer; depthOcclusion comes from
            // the caller and decides whether scene geometry hides the eye.
            renderSkyEyes(level, cameraPosition, partialTick, cameraPoseStack, renderTime,
                inverseViewProjection, false, depthOcclusion);
        } finally {
            // Restore runs even if a layer throws: textures, shader and colour first, then the
            // model-view pop and the saved projection.
            for (int index = 0; index < previousTextures.length; index++) {
                RenderSystem.setShaderTexture(index, previousTextures[index]);
            }
            RenderSystem.setShader(() -> previousShader);
            RenderSystem.setShaderColor(previousShaderColor[0], previousShaderColor[1], previousShaderColor[2], previousShaderColor[3]);
            modelViewStack.m_85849_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.restoreProjectionMatrix();
        }
    }

    /**
     * Lowest priority, so the roll stored is the value after other handlers have adjusted it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void captureCameraRoll(ViewportEvent.ComputeCameraAngles event) {
        cameraRoll = event.getRoll();
    }

    @SubscribeEvent
    public static void restoreCloudsOnLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Logout drops every trace of the session: pending frame, overlay target, states, active
        // level and the texture setup flag, so the scarlet texture is configured again next time;
        // then clouds are restored.
        clearPendingShaderPackRender();
        releaseShaderPackOverlayTarget();
        SKY_EYES.clear();
        activeLevel = null;
        scarletEyeTextureConfigured = false;
        restoreClouds(Minecraft.m_91087_());
    }

    @SubscribeEvent
    public static void tintBloodFog(ViewportEvent.ComputeFogColor event) {
        // Fog colour is left alone for any fog type other than NONE, such as underwater, and on
        // the shader-pack path.
        if (event.getCamera().m_167685_() != FogType.NONE || OculusShaderCompat.shouldUseShaderPackPipeline()) {
            return;
        }
        float reveal = activeRevealAtCurrentTime(event.getPartialTick());
        if (reveal <= 0.0F) {
            return;
        }

        float originalRed = event.getRed();
        float originalGreen = event.getGreen();
        float originalBlue = event.getBlue();
        // Standard luminance weights; the blood colour keeps the fog's brightness while shifting
        // its hue to red.
        float luminance = originalRed * 0.2126F + originalGreen * 0.7152F + originalBlue * 0.0722F;
        // Example: luminance 0.5 gives red 0.42, green 0.04 and blue 0.05, each inside its limits.
        float bloodRed = Mth.m_14036_(0.06F + luminance * 0.72F, 0.08F, 0.54F);
        float bloodGreen = Mth.m_14036_(luminance * 0.08F, 0.006F, 0.065F);
        float bloodBlue = Mth.m_14036_(luminance * 0.10F, 0.008F, 0.080F);
        // Squared reveal keeps the shift faint early on; at full reveal the fog moves 24 percent
        // of the way to the blood colour.
        float intensity = reveal * reveal * 0.24F;

        event.setRed(Mth.m_14179_(intensity, originalRed, bloodRed));
        event.setGreen(Mth.m_14179_(intensity, originalGreen, bloodGreen));
        event.setBlue(Mth.m_14179_(intensity, originalBlue, bloodBlue));
    }

    @SubscribeEvent
    public static void thickenBloodFog(ViewportEvent.RenderFog event) {
        // Fog distances are changed only for fog type NONE and only without a shader pack,
        // matching tintBloodFog.
        if (event.getType() != FogType.NONE || OculusShaderCompat.shouldUseShaderPackPipeline()) {
            return;
        }
        float reveal = activeRevealAtCurrentTime(event.getPartialTick());
        if (reveal <= 0.0F) {
            return;
        }

        // Squared reveal again; at full reveal the fog range moves 16 percent of the way to its
        // target.
        float intensity = reveal * reveal * 0.16F;
        // Pull the fog closer; the target far plane is based on at most 224 blocks.
        float currentFar = event.getFarPlaneDistance();
        // Example: far 320 gives targetFar 224 × 0.72 = 161.28 and targetNear min(9.6, 29.03) =
        // 9.6; at full reveal far becomes 320 + (161.28 − 320) × 0.16 ≈ 294.6.
        float targetFar = Math.min(currentFar, 224.0F) * 0.72F;
        float targetNear = Math.min(currentFar * 0.03F, targetFar * 0.18F);
        event.setNearPlaneDistance(Mth.m_14179_(intensity, event.getNearPlaneDistance(), targetNear));
        event.setFarPlaneDistance(Mth.m_14179_(intensity, currentFar, targetFar));
        // Forge applies the changed near and far distances only when this event is canceled.
        event.setCanceled(true);
    }

    /**
     * Entry point for visibility updates of one player's eye; times use the level's game time, the
     * clock renderBloodSky compares against.
     */
    public static void handleState(int playerEntityId, boolean visible, Vec3 relativeOffset) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return;
        }

        ensureLevel(level);
        double now = level.m_46467_();
        SkyEyeState state = SKY_EYES.get(playerEntityId);
        if (visible) {
            // The open sound plays for a brand-new eye or one reopened while closing, not for
            // offset updates of an eye that is already open.
            boolean shouldPlayOpenSound = state == null || state.isClosing();
            if (state == null) {
                state = new SkyEyeState(relativeOffset, now);
                SKY_EYES.put(playerEntityId, state);
            }
            // On a fresh state this call only updates the offset, because the constructor already
            // started the opening timeline.
            state.transitionTo(true, relativeOffset, now);
            if (shouldPlayOpenSound) {
                playSkyEyeTransitionSound(level, playerEntityId, BloodSeekerSounds.EYE_SPLIT.get(), 0.82F, 1.0F);
            }
        } else if (state != null) {
            // A hide for an unknown id does nothing; a repeated hide keeps the current offset, is
            // ignored by transitionTo and plays no sound.
            boolean shouldPlayCloseSound = !state.isClosing();
            state.transitionTo(false, state.relativeOffset, now);
            if (shouldPlayCloseSound) {
                playSkyEyeCloseSoundMix(level, playerEntityId);
            }
        }
    }

    /**
     * Three layered sounds at lowered pitch make up the close.
     */
    private static void playSkyEyeCloseSoundMix(ClientLevel level, int playerEntityId) {
        playSkyEyeTransitionSound(level, playerEntityId, SoundEvents.f_11852_, 0.52F, 0.58F);
        playSkyEyeTransitionSound(level, playerEntityId, SoundEvents.f_12377_.m_203334_(), 0.68F, 0.72F);
        playSkyEyeTransitionSound(level, playerEntityId, SoundEvents.f_12558_, 0.34F, 0.64F);
    }

    /**
     * Sounds play at the owner's current position in the ambient category; a missing or removed
     * entity plays nothing.
     */
    private static void playSkyEyeTransitionSound(ClientLevel level, int playerEntityId, SoundEvent sound, float volume, float pitch) {
        Entity entity = level.m_6815_(playerEntityId);
        if (entity == null || entity.m_213877_()) {
            return;
        }

        level.m_7785_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), sound,
            SoundSource.AMBIENT, volume, pitch, false);
    }

    /**
     * World position of a visible eye for other code, or null without a level, a state, a live
     * player owner, or a positive reveal at this moment.
     */
    @Nullable
    public static Vec3 getActiveCenter(int playerEntityId, float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return null;
        }

        ensureLevel(level);
        SkyEyeState state = SKY_EYES.get(playerEntityId);
        Entity ownerEntity = level.m_6815_(playerEntityId);
        if (state == null || !(ownerEntity instanceof Player owner) || owner.m_213877_() || state.revealAt(level.m_46467_() + partialTick) <= 0.0F) {
            return null;
        }

        // Uses the same interpolation and offset as renderSkyEyes, so the result matches where the
        // eye is drawn this frame.
        return getInterpolatedPosition(owner, partialTick).m_82549_(state.relativeOffset);
    }

    /**
     * Draws each live eye in map order. Per eye the layers go outer membrane, black backdrop,
     * inner membrane, sky-rift shader, scarlet eyes, eye and pupil, then rim lines; depth writes
     * are off throughout, so this order decides what covers what.
     */
    private static void renderSkyEyes(ClientLevel level, Vec3 cameraPosition, float partialTick, PoseStack poseStack,
        double renderTime, Matrix4f inverseViewProjection, boolean shaderPackPipeline, boolean depthOcclusion) {
        // Fog is disabled for the eye; the previous fog range is restored afterwards.
        float previousFogStart = RenderSystem.getShaderFogStart();
        float previousFogEnd = RenderSystem.getShaderFogEnd();
        // With occlusion the eye is hidden wherever scene geometry is nearer; LEQUAL lets
        // fragments at equal depth pass.
        if (depthOcclusion) {
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
        } else {
            RenderSystem.disableDepthTest();
        }
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        // Brightness above 1 through the shader colour; layers that set their own shader colour
        // replace it.
        RenderSystem.setShaderColor(SKY_EYE_BRIGHTNESS, SKY_EYE_BRIGHTNESS, SKY_EYE_BRIGHTNESS, 1.0F);
        FogRenderer.m_109017_();

        try {
            for (Map.Entry<Integer, SkyEyeState> entry : SKY_EYES.entrySet()) {
                Entity ownerEntity = level.m_6815_(entry.getKey());
                // States of absent or removed owners stay in the map; they are only skipped while
                // drawing.
                if (!(ownerEntity instanceof Player owner) || owner.m_213877_()) {
                    continue;
                }

                SkyEyeState state = entry.getValue();
                float reveal = state.revealAt(renderTime);
                if (reveal <= 0.0F) {
                    continue;
                }

                // The eye sits at the owner's interpolated position plus the relative offset
                // and faces back toward the owner.
                Vec3 relativeOffset = state.relativeOffset;
                Vec3 center = getInterpolatedPosition(owner, partialTick).m_82549_(relativeOffset);
                // normal points from the eye back toward the owner; right is the horizontal offset
                // turned a quarter turn, with the x axis as fallback when the offset is nearly
                // vertical (squared horizontal length at most 1e-6).
                Vec3 normal = relativeOffset.m_82490_(-1.0D).m_82541_();
                Vec3 horizontalOffset = new Vec3(relativeOffset.f_82479_, 0.0D, relativeOffset.f_82481_);
                Vec3 right = horizontalOffset.m_82556_() > 1.0E-6D
                    ? new Vec3(horizontalOffset.f_82481_, 0.0D, -horizontalOffset.f_82479_).m_82541_()
                    : new Vec3(1.0D, 0.0D, 0.0D);
                // right is perpendicular to the offset, so right, up and normal form an orthogonal
                // unit frame.
                Vec3 up = right.m_82537_(normal).m_82541_();

                // Age wraps every 24000 ticks, keeping the float sine arguments below small enough
                // to stay precise.
                float animationTime = (float) (state.ageAt(renderTime) % 24000.0D);
                float gazeStrength = state.gazeStrengthAt(renderTime);
                Vec3 viewerDirection = cameraPosition.m_82546_(center).m_82541_();
                float giantEyePulse = 1.0F + Mth.m_14031_(animationTime * GIANT_EYE_PULSE_SPEED) * GIANT_EYE_PULSE_AMPLITUDE * reveal;
                double halfSize = SKY_EYE_SIZE * 0.5D * giantEyePulse;
                double riftHalfSize = SKY_EYE_SIZE * 0.5D;
                // Roll is 10 degrees plus a slow wobble of up to 1.25 degrees scaled by gaze
                // strength, converted to radians.
                float rollRadians = (SKY_EYE_ROLL_DEGREES + Mth.m_14031_(animationTime * 0.003F) * 1.25F * gazeStrength) * 0.017453292F;
                float rollCos = Mth.m_14089_(rollRadians);
                float rollSin = Mth.m_14031_(rollRadians);
                // The rolled axes are swapped below: horizontal is the rolled up vector and
                // vertical the negated rolled right vector, which turns the eye a quarter turn
                // inside its frame.
                Vec3 baseHorizontal = right.m_82490_(halfSize * rollCos).m_82549_(up.m_82490_(halfSize * rollSin));
                Vec3 baseVertical = up.m_82490_(halfSize * rollCos).m_82546_(right.m_82490_(halfSize * rollSin));
                Vec3 horizontal = baseVertical;
                Vec3 vertical = baseHorizontal.m_82490_(-1.0D);

                // Gaze is frozen while closing; otherwise it follows the viewer's direction
                // projected on the eye axes, at most 0.16 times gaze strength on each axis.
                if (!state.isClosing()) {
                    state.gaze.update(
                        (float) viewerDirection.m_82526_(horizontal.m_82541_()) * 0.160F * gazeStrength,
                        (float) viewerDirection.m_82526_(vertical.m_82541_()) * 0.160F * gazeStrength,
                        renderTime);
                }

                // The rift frame repeats the eye frame without the pulse, so the aperture itself
                // does not breathe with the eye.
                Vec3 baseRiftHorizontal = right.m_82490_(riftHalfSize * rollCos).m_82549_(up.m_82490_(riftHalfSize * rollSin));
                Vec3 baseRiftVertical = up.m_82490_(riftHalfSize * rollCos).m_82546_(right.m_82490_(riftHalfSize * rollSin));
                Vec3 riftHorizontal = baseRiftVertical;
                Vec3 riftVertical = baseRiftHorizontal.m_82490_(-1.0D);
                float crackProgress = state.crackProgressAt(renderTime);
                CrackPattern crackPattern = state.crackPattern;
                // Centre offset and translation are camera-relative, keeping the 400-block
                // geometry precise in float vertex data.
                Vec3 centerOffset = center.m_82546_(cameraPosition);
                poseStack.m_85836_();
                poseStack.m_85837_(center.f_82479_ - cameraPosition.f_82479_, center.f_82480_ - cameraPosition.f_82480_, center.f_82481_ - cameraPosition.f_82481_);
                try {
                    // The rift layers share the aperture shape and are emitted before the eye itself.
                    RIFT_MEMBRANE.prepare(poseStack.m_85850_(), riftHorizontal, riftVertical, normal,
                        riftHorizontalScale(crackProgress), riftVerticalScale(crackProgress),
                        reveal, crackProgress, (float) state.ageAt(renderTime), crackPattern.shaderSeed,
                        center.m_82557_(cameraPosition));
                    renderRiftMembraneLayer(false);
                    renderSkyRiftBackdrop(poseStack.m_85850_(), riftHorizontal, riftVertical, normal, reveal, crackProgress,
                        animationTime, shaderPackPipeline);
                    renderRiftMembraneLayer(true);
                    // The shader rift gets normalized axes and world-size mask half extents: 400 ×
                    // 0.86 × 0.56 ≈ 192.6 across and 400 × 1.38 × 3.2 = 1766.4 along at full size;
                    // age is passed in seconds, ticks divided by 20.
                    BloodSeekerSkyRiftRenderer.render(Minecraft.m_91087_(), inverseViewProjection, centerOffset,
                        riftHorizontal.m_82541_(), riftVertical.m_82541_(), normal,
                        (float) (riftHalfSize * APERTURE_TEXTURE_RADIUS_X * RIFT_MASK_SCALE_X),
                        (float) (riftHalfSize * APERTURE_TEXTURE_RADIUS_Y * RIFT_MASK_SCALE_Y),
                        (float) riftHalfSize, crackProgress, reveal, (float) (state.ageAt(renderTime) / 20.0D),
                        SkyEyeVisuals.riftPresence(reveal, crackProgress), crackPattern.shaderSeed,
                        shaderPackPipeline);
                    renderScarletEyeTiling(poseStack.m_85850_(), riftHorizontal, riftVertical, normal, reveal, crackProgress,
                        animationTime, crackPattern.scarletEyePlacements, center.m_82557_(cameraPosition), viewerDirection,
                        shaderPackPipeline, state.isClosing());
                    // While closing, the rim dims with progress: at progress 0.025 it gets about
                    // 19 percent of reveal, at 1.0 about 68 percent.
                    float rimReveal = state.isClosing() ? reveal * (0.18F + crackProgress * 0.50F) : reveal;
                    renderSkyEyeLayers(poseStack.m_85850_(), horizontal, vertical, normal, reveal, animationTime, crackProgress,
                        shaderPackPipeline, state, gazeStrength);
                    renderSkyRiftGeometry(poseStack.m_85850_(), riftHorizontal, riftVertical, normal, rimReveal, crackProgress,
                        shaderPackPipeline);
                } finally {
                    // Popped in finally, so an exception for one eye cannot leave the shared pose
                    // stack translated for the next.
                    poseStack.m_85849_();
                }
            }
        } finally {
            // The fog range saved above is restored on every exit.
            RenderSystem.setShaderFogStart(previousFogStart);
            RenderSystem.setShaderFogEnd(previousFogEnd);
        }
    }

    /**
     * Draws the outer or the interior part of the rift membrane as colored quads.
     */
    private static void renderRiftMembraneLayer(boolean interior) {
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        // Shader colour returns to 1 here, so the 1.2 brightness from renderSkyEyes does not reach
        // the membrane.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.setShader(BloodSeekerSkyEyeRenderer::vanillaPositionColorShader);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        if (interior) {
            RIFT_MEMBRANE.appendInterior(builder);
        } else {
            RIFT_MEMBRANE.appendOuter(builder);
        }
        BufferUploader.m_231202_(builder.m_231175_());
    }

    /**
     * Rim intensity grows from 20 percent of reveal at the seam to full reveal when open. Width
     * example: progress 0.5 gives riftWidthProgress 0.5125 and widthScale 0.3 + 0.5125 × 0.7 ≈
     * 0.659 without a shader pack.
     */
    private static void renderSkyRiftGeometry(PoseStack.Pose pose, Vec3 horizontal, Vec3 vertical, Vec3 normal,
        float reveal, float crackProgress, boolean shaderPackPipeline) {
        float clampedReveal = Mth.m_14036_(reveal, 0.0F, 1.0F);
        float clampedProgress = Mth.m_14036_(crackProgress, 0.0F, 1.0F);
        float intensity = clampedReveal * (0.20F + 0.80F * clampedProgress);
        if (intensity <= 0.001F) {
            return;
        }
        // Edges are much thinner on the shader-pack path.
        float widthScale = (0.30F + riftWidthProgress(clampedProgress) * 0.70F)
            * (shaderPackPipeline ? 0.22F : 1.0F);

        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        // Depth-test without writing depth.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.setShader(BloodSeekerSkyEyeRenderer::vanillaPositionColorShader);
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        float pulse = 1.0F;
        // Walks all 25 edges of the closed outline; the modulo joins the last point back to point
        // 0.
        for (int pointIndex = 0; pointIndex < SKY_RIFT_APERTURE.length; pointIndex++) {
            // The tip points (|y| above 1.30, points 0 and 12) get zero width, so every ribbon
            // touching a tip narrows to a point there.
            float startTipScale = riftTipScale(SKY_RIFT_APERTURE[pointIndex]);
            float endTipScale = riftTipScale(SKY_RIFT_APERTURE[(pointIndex + 1) % SKY_RIFT_APERTURE.length]);
            // The outer glow sits slightly outside the aperture edge.
            CrackPoint start = scaledCrackPoint(SKY_RIFT_APERTURE[pointIndex],
                riftHorizontalScale(clampedProgress) * 1.040F, riftVerticalScale(clampedProgress) * 1.040F);
            CrackPoint end = scaledCrackPoint(SKY_RIFT_APERTURE[(pointIndex + 1) % SKY_RIFT_APERTURE.length],
                riftHorizontalScale(clampedProgress) * 1.040F, riftVerticalScale(clampedProgress) * 1.040F);
            // A faint outer glow, then a brighter core and hot line on the edge itself.
            addTaperedCrackRibbon(builder, pose, horizontal, vertical, normal, start, end,
                RIFT_EDGE_GLOW_WIDTH * widthScale * startTipScale,
                RIFT_EDGE_GLOW_WIDTH * widthScale * endTipScale,
                164, 3, 18, Mth.m_14045_(Math.round(34.0F * intensity), 0, 255), 0.0F, 0.0F);
            // The core and hot ribbons follow the unscaled outline; at intensity 1 their alphas
            // are 155 and 150, against 34 for the outer glow.
            CrackPoint innerStart = scaledCrackPoint(SKY_RIFT_APERTURE[pointIndex],
                riftHorizontalScale(clampedProgress), riftVerticalScale(clampedProgress));
            CrackPoint innerEnd = scaledCrackPoint(SKY_RIFT_APERTURE[(pointIndex + 1) % SKY_RIFT_APERTURE.length],
                riftHorizontalScale(clampedProgress), riftVerticalScale(clampedProgress));
            addTaperedCrackRibbon(builder, pose, horizontal, vertical, normal, innerStart, innerEnd,
                RIFT_EDGE_CORE_WIDTH * widthScale * startTipScale,
                RIFT_EDGE_CORE_WIDTH * widthScale * endTipScale,
                196, 18, 28, Mth.m_14045_(Math.round(155.0F * intensity * pulse), 0, 255), 0.0F, 0.0F);
            addTaperedCrackRibbon(builder, pose, horizontal, vertical, normal, innerStart, innerEnd,
                RIFT_EDGE_HOT_WIDTH * widthScale * startTipScale,
                RIFT_EDGE_HOT_WIDTH * widthScale * endTipScale,
                212, 51, 46, Mth.m_14045_(Math.round(150.0F * intensity * pulse), 0, 255), 0.0F, 0.0F);
        }
        // Tip extensions go into the same buffer, so the whole rim is uploaded in one draw.
        renderSkyRiftTipExtensions(builder, pose, horizontal, vertical, normal, clampedProgress, intensity, widthScale);

        BufferUploader.m_231202_(builder.m_231175_());
        // Depth writes stay off and blending returns to the default for whatever layer follows.
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Extends the lower and upper tips of the rift into thin tapered lines.
     */
    private static void renderSkyRiftTipExtensions(BufferBuilder builder, PoseStack.Pose pose, Vec3 horizontal,
        Vec3 vertical, Vec3 normal, float clampedProgress, float intensity, float widthScale) {
        renderSkyRiftTipExtension(builder, pose, horizontal, vertical, normal, SKY_RIFT_BOTTOM_EXTENSION,
            clampedProgress, intensity, widthScale);
        renderSkyRiftTipExtension(builder, pose, horizontal, vertical, normal, SKY_RIFT_TOP_EXTENSION,
            clampedProgress, intensity, widthScale);
    }

    private static void renderSkyRiftTipExtension(BufferBuilder builder, PoseStack.Pose pose, Vec3 horizontal,
        Vec3 vertical, Vec3 normal, CrackPoint[] extension, float clampedProgress, float intensity, float widthScale) {
        // Five points give four segments; width falls linearly to zero at the far end, and alpha
        // fades by segment midpoint to 0.875, 0.625, 0.375 and 0.125 of intensity.
        int segmentCount = extension.length - 1;
        for (int segmentIndex = 1; segmentIndex <= segmentCount; segmentIndex++) {
            float startProgress = (float) (segmentIndex - 1) / (float) segmentCount;
            float endProgress = (float) segmentIndex / (float) segmentCount;
            float segmentFade = 1.0F - (startProgress + endProgress) * 0.5F;
            CrackPoint start = scaledCrackPoint(extension[segmentIndex - 1], riftHorizontalScale(clampedProgress),
                riftVerticalScale(clampedProgress));
            CrackPoint end = scaledCrackPoint(extension[segmentIndex], riftHorizontalScale(clampedProgress),
                riftVerticalScale(clampedProgress));
            addTaperedCrackRibbon(builder, pose, horizontal, vertical, normal, start, end,
                RIFT_EDGE_GLOW_WIDTH * widthScale * 0.72F * (1.0F - startProgress),
                RIFT_EDGE_GLOW_WIDTH * widthScale * 0.72F * (1.0F - endProgress),
                255, 0, 0, Mth.m_14045_(Math.round(30.0F * intensity * segmentFade), 0, 255), 0.0F, 0.0F);
            addTaperedCrackRibbon(builder, pose, horizontal, vertical, normal, start, end,
                RIFT_EDGE_CORE_WIDTH * widthScale * 0.70F * (1.0F - startProgress),
                RIFT_EDGE_CORE_WIDTH * widthScale * 0.70F * (1.0F - endProgress),
                255, 24, 8, Mth.m_14045_(Math.round(128.0F * intensity * segmentFade), 0, 255), 0.0F, 0.0F);
            addTaperedCrackRibbon(builder, pose, horizontal, vertical, normal, start, end,
                RIFT_EDGE_HOT_WIDTH * widthScale * 0.66F * (1.0F - startProgress),
                RIFT_EDGE_HOT_WIDTH * widthScale * 0.66F * (1.0F - endProgress),
                255, 238, 205, Mth.m_14045_(Math.round(225.0F * intensity * segmentFade), 0, 255), 0.0F, 0.0F);
        }
    }

    /**
     * Constant-width form of addTaperedCrackRibbon, with the same lateral offset at both ends.
     */
    private static void addCrackRibbon(BufferBuilder builder, PoseStack.Pose pose, Vec3 horizontal, Vec3 vertical, Vec3 normal,
        CrackPoint start, CrackPoint end, float halfWidth, int red, int green, int blue, int alpha, float lateralOffset) {
        addTaperedCrackRibbon(builder, pose, horizontal, vertical, normal, start, end,
            halfWidth, halfWidth, red, green, blue, alpha, lateralOffset, lateralOffset);
    }

    /**
     * Emits one quad per segment: the segment's 2D perpendicular, mapped through the horizontal
     * and vertical axes, offsets each end by its own half width, and the lateral offsets shift
     * each end sideways.
     */
    private static void addTaperedCrackRibbon(BufferBuilder builder, PoseStack.Pose pose, Vec3 horizontal, Vec3 vertical,
        Vec3 normal, CrackPoint start, CrackPoint end, float startHalfWidth, float endHalfWidth,
        int red, int green, int blue, int alpha, float startLateralOffset, float endLateralOffset) {
        float deltaX = end.x - start.x;
        float deltaY = end.y - start.y;
        float length = Mth.m_14116_(deltaX * deltaX + deltaY * deltaY);
        // Segments shorter than 0.0001 are dropped, which keeps the perpendicular below from
        // dividing by a near-zero length.
        if (length <= 0.0001F) {
            return;
        }

        float perpendicularX = -deltaY / length;
        float perpendicularY = deltaX / length;
        Vec3 startLateral = horizontal.m_82490_(perpendicularX * startLateralOffset)
            .m_82549_(vertical.m_82490_(perpendicularY * startLateralOffset));
        Vec3 endLateral = horizontal.m_82490_(perpendicularX * endLateralOffset)
            .m_82549_(vertical.m_82490_(perpendicularY * endLateralOffset));
        Vec3 firstStartOffset = horizontal.m_82490_(perpendicularX * startHalfWidth)
            .m_82549_(vertical.m_82490_(perpendicularY * startHalfWidth));
        Vec3 firstEndOffset = horizontal.m_82490_(perpendicularX * endHalfWidth)
            .m_82549_(vertical.m_82490_(perpendicularY * endHalfWidth));
        Vec3 secondStartOffset = firstStartOffset.m_82490_(-1.0D);
        Vec3 secondEndOffset = firstEndOffset.m_82490_(-1.0D);
        Vec3 startPosition = crackPosition(horizontal, vertical, normal, start).m_82549_(startLateral);
        Vec3 endPosition = crackPosition(horizontal, vertical, normal, end).m_82549_(endLateral);
        // Vertex order start+, end+, end−, start− goes round the quad, so it never folds over
        // itself.
        crackVertex(builder, pose, startPosition.m_82549_(firstStartOffset), red, green, blue, alpha);
        crackVertex(builder, pose, endPosition.m_82549_(firstEndOffset), red, green, blue, alpha);
        crackVertex(builder, pose, endPosition.m_82549_(secondEndOffset), red, green, blue, alpha);
        crackVertex(builder, pose, startPosition.m_82549_(secondStartOffset), red, green, blue, alpha);
    }

    /**
     * Converts a local crack point into a position relative to the eye centre; the horizontal and
     * vertical vectors already carry the world size.
     */
    private static Vec3 crackPosition(Vec3 horizontal, Vec3 vertical, Vec3 normal, CrackPoint point) {
        // The rift lies on the eye plane, one unit along the normal.
        return horizontal.m_82490_(point.x)
            .m_82549_(vertical.m_82490_(point.y))
            .m_82549_(normal.m_82490_(1.0D));
    }

    /**
     * Uniform-scale variant of scaledCrackPoint.
     */
    private static CrackPoint scaledCrackPoint(CrackPoint point, float scale) {
        return new CrackPoint(point.x * scale, point.y * scale);
    }

    private static CrackPoint scaledCrackPoint(CrackPoint point, float scaleX, float scaleY) {
        return new CrackPoint(point.x * scaleX, point.y * scaleY);
    }

    /**
     * Maps aperture progress to a width factor that starts at the thin seam.
     */
    private static float riftWidthProgress(float apertureProgress) {
        // Example: progress 0 gives 0.025, 0.5 gives 0.5125, and 1 gives 1; inputs outside 0 to 1
        // are limited first.
        return Mth.m_14179_(Mth.m_14036_(apertureProgress, 0.0F, 1.0F), RIFT_LINE_PROGRESS, 1.0F);
    }

    /**
     * Horizontal aperture scale, from 0.56 × 0.025 = 0.014 at the seam up to 0.56 when fully open.
     */
    private static float riftHorizontalScale(float apertureProgress) {
        return RIFT_MASK_SCALE_X * riftWidthProgress(apertureProgress);
    }

    /**
     * The vertical scale follows SkyEyeVisuals.apertureLength instead of the width curve, so
     * length and width open at their own rates.
     */
    private static float riftVerticalScale(float apertureProgress) {
        return RIFT_MASK_SCALE_Y * SkyEyeVisuals.apertureLength(apertureProgress);
    }

    /**
     * In SKY_RIFT_APERTURE only the two tip points exceed |y| 1.30; every other point stays at
     * 1.23 or less.
     */
    private static float riftTipScale(CrackPoint point) {
        return Math.abs(point.y) > 1.30F ? 0.0F : 1.0F;
    }

    /**
     * Position is transformed by the pose matrix here; only colour is attached.
     */
    private static void crackVertex(BufferBuilder builder, PoseStack.Pose pose, Vec3 position, int red, int green, int blue, int alpha) {
        builder.m_252986_(pose.m_252922_(), (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
            .m_6122_(red, green, blue, alpha)
            .m_5752_();
    }

    /**
     * Copies the projection and replaces its z row with 0.999999 times its w row, so clip z equals
     * 0.999999 w and every vertex lands at NDC depth 0.999999 while x and y stay unchanged.
     */
    private static Matrix4f createSkyEyeProjection(Matrix4f worldProjection) {
        Matrix4f skyEyeProjection = new Matrix4f(worldProjection);
        Vector4f clipWRow = skyEyeProjection.getRow(3, new Vector4f());
        return skyEyeProjection.setRow(2, clipWRow.mul(SKY_EYE_CLIP_DEPTH));
    }

    /**
     * Black fill behind the aperture at depth -0.55; its intensity stays at least 88 percent of
     * reveal even at the seam, so the opening reads dark from the start.
     */
    private static void renderSkyRiftBackdrop(PoseStack.Pose pose, Vec3 horizontal, Vec3 vertical, Vec3 normal,
        float reveal, float crackProgress, float renderTime, boolean shaderPackPipeline) {
        float clampedReveal = Mth.m_14036_(reveal, 0.0F, 1.0F);
        float clampedProgress = Mth.m_14036_(crackProgress, 0.0F, 1.0F);
        float intensity = clampedReveal * (0.88F + 0.12F * clampedProgress);
        if (intensity <= 0.001F) {
            return;
        }

        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        // The shader-pack variant draws the same fill but leaves out the abyss fog layers.
        if (shaderPackPipeline) {
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            RenderSystem.setShader(BloodSeekerSkyEyeRenderer::vanillaPositionColorShader);
            builder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
            renderApertureFill(pose, builder, horizontal, vertical, normal,
                riftHorizontalScale(clampedProgress), riftVerticalScale(clampedProgress), -0.55D,
                0, 0, 0, Mth.m_14045_(Math.round(255.0F * intensity), 0, 255));
            BufferUploader.m_231202_(builder.m_231175_());
            RenderSystem.depthMask(false);
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            return;
        }

        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.setShader(BloodSeekerSkyEyeRenderer::vanillaPositionColorShader);
        builder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // The black fill sits behind the eye plane.
        renderApertureFill(pose, builder, horizontal, vertical, normal,
            riftHorizontalScale(clampedProgress), riftVerticalScale(clampedProgress), -0.55D,
            0, 0, 0, Mth.m_14045_(Math.round(255.0F * intensity), 0, 255));
        BufferUploader.m_231202_(builder.m_231175_());
        renderSkyRiftAbyssFog(pose, horizontal, vertical, normal, clampedProgress, intensity, renderTime);
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Two slowly breathing dark layers over the rift backdrop; depth is not written.
     */
    private static void renderSkyRiftAbyssFog(PoseStack.Pose pose, Vec3 horizontal, Vec3 vertical, Vec3 normal,
        float apertureProgress, float intensity, float renderTime) {
        // flow and pulse are slow sines mapped to 0..1; they resize the two fog layers by a few
        // percent.
        float flow = Mth.m_14031_(renderTime * RIFT_ABYSS_FOG_SPEED * 0.25F) * 0.5F + 0.5F;
        float pulse = Mth.m_14031_(renderTime * 0.009F + 1.6F) * 0.5F + 0.5F;
        float scaleX = riftHorizontalScale(apertureProgress);
        float scaleY = riftVerticalScale(apertureProgress);

        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE,
            GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.setShader(BloodSeekerSkyEyeRenderer::vanillaPositionColorShader);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // Outer fog layer, 92 to 95.5 percent of the aperture width, alpha about 41 at intensity
        // 1.
        renderApertureFill(pose, builder, horizontal, vertical, normal,
            scaleX * (0.92F + flow * 0.035F), scaleY * (0.96F + pulse * 0.025F), -0.43D,
            3, 3, 5, Mth.m_14045_(Math.round(255.0F * intensity * RIFT_ABYSS_FOG_OPACITY), 0, 255));
        // Inner layer sits closer to the eye plane and pulses its alpha between about 11 and 20 at
        // intensity 1.
        renderApertureFill(pose, builder, horizontal, vertical, normal,
            scaleX * (0.62F + pulse * 0.060F), scaleY * (0.72F + flow * 0.050F), -0.37D,
            8, 4, 7, Mth.m_14045_(Math.round(255.0F * intensity * (0.045F + pulse * 0.035F)), 0, 255));
        BufferUploader.m_231202_(builder.m_231175_());
    }

    /**
     * Draws the scarlet eyes scattered across the aperture; fewer are drawn at greater distance.
     */
    private static void renderScarletEyeTiling(PoseStack.Pose pose, Vec3 horizontal, Vec3 vertical, Vec3 normal,
        float reveal, float apertureProgress, float renderTime, ScarletEyePlacement[] placements,
        double distanceSqr, Vec3 gazeDirection, boolean shaderPackPipeline, boolean closing) {
        float clampedReveal = Mth.m_14036_(reveal, 0.0F, 1.0F);
        float clampedProgress = Mth.m_14036_(apertureProgress, 0.0F, 1.0F);
        float detailOpacity = closing ? closingDetailOpacity(clampedProgress) : 1.0F;
        // Intensity scales with aperture progress, so nothing appears while the rift is a seam.
        float intensity = clampedReveal * clampedProgress * detailOpacity;
        if (intensity <= 0.001F) {
            return;
        }
        // apertureMaskOpacity reads activeApertureProgress, so it is set to this eye's progress
        // and restored in finally.
        float previousApertureProgress = activeApertureProgress;
        activeApertureProgress = clampedProgress;
        try {
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            if (!scarletEyeTextureConfigured) {
                // Enable blur and mipmaps on the scarlet eye texture once.
                Minecraft.m_91087_().m_91097_()
                    .m_118506_(SCARLET_EYE_TEXTURE)
                    .m_117960_(true, true);
                scarletEyeTextureConfigured = true;
            }
            MultiBufferSource.BufferSource textureBuffers = immediateTextureBuffers();
            VertexConsumer consumer = textureBuffers.m_6299_(skyEyeTextureRenderType(SCARLET_EYE_TEXTURE));
            // Placements are stored in placement order, so a lower cap keeps the earliest placed
            // eyes.
            int renderLimit = scarletEyeRenderLimit(distanceSqr, placements.length);
            Vec3 normalizedHorizontal = horizontal.m_82541_();
            Vec3 normalizedVertical = vertical.m_82541_();
            // The viewer direction projected on the aperture axes, limited to -1..1, nudges each
            // eye's rotation.
            float gazeHorizontal = Mth.m_14036_((float) gazeDirection.m_82526_(normalizedHorizontal), -1.0F, 1.0F);
            float gazeVertical = Mth.m_14036_((float) gazeDirection.m_82526_(normalizedVertical), -1.0F, 1.0F);
            float pulseAngle = renderTime * 0.035F;
            float pulseSine = Mth.m_14031_(pulseAngle);
            float pulseCosine = Mth.m_14089_(pulseAngle);

            for (int placementIndex = 0; placementIndex < renderLimit; placementIndex++) {
                ScarletEyePlacement placement = placements[placementIndex];
                // x follows the width progress so eyes slide toward the axis as the opening
                // narrows, while y keeps its fully open value.
                float centerX = placement.centerX * riftWidthProgress(clampedProgress);
                float centerY = placement.centerY;
                float sizeProgress = clampedProgress;
                // Eyes near the aperture edge shrink and fade.
                float edgeFactor = apertureMaskOpacity(centerX, centerY);
                // Eyes at mask 0 keep 45 percent of their size and eyes at mask 1 keep full size.
                float edgeScale = Mth.m_14179_(edgeFactor, 0.45F, 1.0F);
                float rotationDelta = placement.gazeResponse * (gazeHorizontal * 0.08F + gazeVertical * 0.04F);
                // Small-angle approximations of sine and cosine for the gaze rotation.
                float rotationDeltaSquared = rotationDelta * rotationDelta;
                float deltaSine = rotationDelta * (1.0F - rotationDeltaSquared / 6.0F);
                float deltaCosine = 1.0F - rotationDeltaSquared * 0.5F;
                // Angle addition rotates the stored placement angle by rotationDelta without
                // another sine or cosine call.
                float rotationCosine = placement.rotationCosine * deltaCosine - placement.rotationSine * deltaSine;
                float rotationSine = placement.rotationSine * deltaCosine + placement.rotationCosine * deltaSine;
                // Each eye's brightness varies between 0.92 and 1.00 with its own phase.
                float pulse = 0.96F + 0.04F * (pulseSine * placement.phaseCosine + pulseCosine * placement.phaseSine);
                renderScarletEyeQuad(pose, consumer, horizontal, vertical, normal,
                    centerX,
                    centerY,
                    placement.halfWidth * sizeProgress * edgeScale,
                    placement.halfHeight * sizeProgress * edgeScale,
                    rotationCosine, rotationSine, placement.depthOffset,
                    intensity * placement.opacity * pulse * edgeFactor * 0.48F,
                    closing);
            }

            textureBuffers.m_109911_();
        } finally {
            activeApertureProgress = previousApertureProgress;
            RenderSystem.enableDepthTest();
            RenderSystem.depthMask(false);
            RenderSystem.defaultBlendFunc();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Rotates the corners of a half-width by half-height box about the centre. While closing, a
     * quad with any tested point outside the aperture is dropped rather than clipped.
     */
    private static void renderScarletEyeQuad(PoseStack.Pose pose, VertexConsumer consumer, Vec3 horizontal, Vec3 vertical, Vec3 normal,
        float centerX, float centerY, float halfWidth, float halfHeight, float cosine, float sine, double depthOffset,
        float opacity, boolean closing) {
        float bottomLeftX = centerX - halfWidth * cosine - -halfHeight * sine;
        float bottomLeftY = centerY - halfWidth * sine + -halfHeight * cosine;
        float bottomRightX = centerX + halfWidth * cosine - -halfHeight * sine;
        float bottomRightY = centerY + halfWidth * sine + -halfHeight * cosine;
        float topRightX = centerX + halfWidth * cosine - halfHeight * sine;
        float topRightY = centerY + halfWidth * sine + halfHeight * cosine;
        float topLeftX = centerX - halfWidth * cosine - halfHeight * sine;
        float topLeftY = centerY - halfWidth * sine + halfHeight * cosine;
        if (closing && !apertureQuadFullyInside(bottomLeftX, bottomLeftY, bottomRightX, bottomRightY,
            topRightX, topRightY, topLeftX, topLeftY)) {
            return;
        }

        scarletEyeVertex(pose, consumer, horizontal, vertical, normal, bottomLeftX, bottomLeftY, 0.0F, 1.0F, depthOffset, opacity);
        scarletEyeVertex(pose, consumer, horizontal, vertical, normal, bottomRightX, bottomRightY, 1.0F, 1.0F, depthOffset, opacity);
        scarletEyeVertex(pose, consumer, horizontal, vertical, normal, topRightX, topRightY, 1.0F, 0.0F, depthOffset, opacity);
        scarletEyeVertex(pose, consumer, horizontal, vertical, normal, topLeftX, topLeftY, 0.0F, 0.0F, depthOffset, opacity);
    }

    /**
     * Hash-style value in [0, 1): the fractional part of a heavily scaled sine. The channel
     * separates independent values for the same attempt and seed, so a given seed always yields
     * the same layout.
     */
    private static float scarletEyeRandom(int index, int channel, float patternSeed) {
        float value = Mth.m_14031_(index * 12.9898F + channel * 78.233F + patternSeed * 37.719F) * 43758.547F;
        return value - Mth.m_14143_(value);
    }

    /**
     * Places non-overlapping scarlet eyes inside the fully open aperture by deterministic
     * rejection sampling from the pattern seed.
     */
    private static ScarletEyePlacement[] createScarletEyePlacements(float patternSeed) {
        ScarletEyePlacement[] placements = new ScarletEyePlacement[SCARLET_EYE_COUNT];
        float horizontalScale = riftHorizontalScale(1.0F);
        float verticalScale = riftVerticalScale(1.0F);
        // The grid covers the fully open box of width 2 × horizontalScale; with horizontalScale
        // 0.56 that is ceil(1.12 / 0.08856) = 13 columns.
        int collisionColumns = Mth.m_14167_(horizontalScale * 2.0F / SCARLET_EYE_COLLISION_CELL_SIZE);
        int collisionRows = Mth.m_14167_(verticalScale * 2.0F / SCARLET_EYE_COLLISION_CELL_SIZE);
        // Per-cell singly linked lists: a head holds the newest placement index of its cell,
        // nextPlacementInCell links to the one before, and -1 ends a list.
        int[] collisionCellHeads = new int[collisionColumns * collisionRows];
        int[] nextPlacementInCell = new int[SCARLET_EYE_COUNT];
        Arrays.fill(collisionCellHeads, -1);
        int placementCount = 0;
        // Stops at 128 placed eyes or after 5000 candidates, whichever comes first.
        for (int attempt = 0; attempt < SCARLET_EYE_PLACEMENT_ATTEMPTS && placementCount < SCARLET_EYE_COUNT; attempt++) {
            // Candidate centres are spread uniformly over the fully open box and filtered next.
            float centerX = (scarletEyeRandom(attempt, 0, patternSeed) * 2.0F - 1.0F) * horizontalScale;
            float centerY = (scarletEyeRandom(attempt, 1, patternSeed) * 2.0F - 1.0F) * verticalScale;
            // Skip candidates outside the satellite zone or outside the open aperture.
            if (!SkyEyeVisuals.satelliteZone(centerX, centerY) || apertureMaskOpacityAt(centerX, centerY, 1.0F) <= 0.0F) {
                continue;
            }

            float halfSize = Mth.m_14179_(scarletEyeRandom(attempt, 2, patternSeed), SCARLET_EYE_MIN_SIZE, SCARLET_EYE_MAX_SIZE);
            float aspect = Mth.m_14179_(scarletEyeRandom(attempt, 3, patternSeed), SCARLET_EYE_MIN_ASPECT, SCARLET_EYE_MAX_ASPECT);
            // The aspect widens and shortens by the same factor; radius is the half-diagonal used
            // for spacing.
            float halfWidth = halfSize * aspect;
            float halfHeight = halfSize / aspect;
            float radius = Mth.m_14116_(halfWidth * halfWidth + halfHeight * halfHeight);
            boolean overlapsExistingEye = false;
            // Only the 3x3 neighbouring collision cells can hold an overlapping eye.
            int collisionColumn = Mth.m_14045_((int) ((centerX + horizontalScale) / SCARLET_EYE_COLLISION_CELL_SIZE),
                0, collisionColumns - 1);
            int collisionRow = Mth.m_14045_((int) ((centerY + verticalScale) / SCARLET_EYE_COLLISION_CELL_SIZE),
                0, collisionRows - 1);
            for (int nearbyRow = Math.max(0, collisionRow - 1); nearbyRow <= Math.min(collisionRows - 1, collisionRow + 1) && !overlapsExistingEye; nearbyRow++) {
                for (int nearbyColumn = Math.max(0, collisionColumn - 1); nearbyColumn <= Math.min(collisionColumns - 1, collisionColumn + 1) && !overlapsExistingEye; nearbyColumn++) {
                    for (int placedIndex = collisionCellHeads[nearbyRow * collisionColumns + nearbyColumn]; placedIndex >= 0; placedIndex = nextPlacementInCell[placedIndex]) {
                        ScarletEyePlacement placed = placements[placedIndex];
                        float distanceX = centerX - placed.centerX;
                        float distanceY = centerY - placed.centerY;
                        float minimumDistance = (radius + placed.radius) * SCARLET_EYE_MIN_GAP;
                        if (distanceX * distanceX + distanceY * distanceY < minimumDistance * minimumDistance) {
                            overlapsExistingEye = true;
                            break;
                        }
                    }
                }
            }
            if (!overlapsExistingEye) {
                // Three depth layers behind the eye plane, at offsets -0.26, -0.42 and -0.58.
                int depthLayer = (int) (scarletEyeRandom(attempt, 7, patternSeed) * 3.0F);
                double depthOffset = -0.26 - depthLayer * 0.16;
                float rotation = scarletEyeRandom(attempt, 4, patternSeed) * 6.2831855F;
                float phase = scarletEyeRandom(attempt, 6, patternSeed) * 6.2831855F;
                placements[placementCount] = new ScarletEyePlacement(centerX, centerY, halfWidth, halfHeight,
                    Mth.m_14089_(rotation), Mth.m_14031_(rotation), radius, Mth.m_14089_(phase), Mth.m_14031_(phase),
                    Mth.m_14179_(scarletEyeRandom(attempt, 5, patternSeed), 0.38F, 0.86F),
                    Mth.m_14179_(scarletEyeRandom(attempt, 8, patternSeed), 0.65F, 1.25F), depthOffset);
                int collisionCellIndex = collisionRow * collisionColumns + collisionColumn;
                // Pushes the new placement onto the front of its cell's list.
                nextPlacementInCell[placementCount] = collisionCellHeads[collisionCellIndex];
                collisionCellHeads[collisionCellIndex] = placementCount;
                placementCount++;
            }
        }
        // Drop the unfilled tail.
        return Arrays.copyOf(placements, placementCount);
    }

    /**
     * Example: an eye 1500 blocks away, 2.25E6 squared, lies between the two thresholds and draws
     * at most 72 eyes.
     */
    private static int scarletEyeRenderLimit(double distanceSqr, int placementCount) {
        if (distanceSqr >= SCARLET_EYE_FAR_DISTANCE_SQR) {
            return Math.min(placementCount, SCARLET_EYE_FAR_COUNT);
        }
        if (distanceSqr >= SCARLET_EYE_MID_DISTANCE_SQR) {
            return Math.min(placementCount, SCARLET_EYE_MID_COUNT);
        }
        return Math.min(placementCount, SCARLET_EYE_NEAR_COUNT);
    }

    /**
     * Textured scarlet eye vertex tinted 190, 82, 82; alpha combines the quad opacity with the
     * aperture mask at this local point, so eyes fade at the rim.
     */
    private static void scarletEyeVertex(PoseStack.Pose pose, VertexConsumer consumer, Vec3 horizontal, Vec3 vertical, Vec3 normal,
        float horizontalScale, float verticalScale, float textureU, float textureV, double depthOffset, float opacity) {
        double positionX = horizontal.f_82479_ * horizontalScale + vertical.f_82479_ * verticalScale + normal.f_82479_ * depthOffset;
        double positionY = horizontal.f_82480_ * horizontalScale + vertical.f_82480_ * verticalScale + normal.f_82480_ * depthOffset;
        double positionZ = horizontal.f_82481_ * horizontalScale + vertical.f_82481_ * verticalScale + normal.f_82481_ * depthOffset;
        float apertureOpacity = apertureMaskOpacity(horizontalScale, verticalScale);
        int alpha = Mth.m_14045_(Math.round(opacity * apertureOpacity * 255.0F), 0, 255);
        consumer.m_252986_(pose.m_252922_(), (float) positionX, (float) positionY, (float) positionZ)
            .m_6122_(190, 82, 82, alpha)
            .m_7421_(textureU, textureV)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(15728880)
            .m_252939_(pose.m_252943_(), 0.0F, 0.0F, 1.0F)
            .m_5752_();
    }

    /**
     * Sets activeApertureProgress for the mesh, pupil and rim clipping, and restores it in
     * finally.
     */
    private static void renderSkyEyeLayers(PoseStack.Pose pose, Vec3 horizontal, Vec3 vertical, Vec3 normal, float reveal,
        float renderTime, float apertureProgress, boolean shaderPackPipeline, SkyEyeState state, float gazeStrength) {
        float previousApertureProgress = activeApertureProgress;
        activeApertureProgress = Mth.m_14036_(apertureProgress, 0.0F, 1.0F);
        try {
            renderSkyEyeLayersInternal(pose, horizontal, vertical, normal, reveal, renderTime,
                shaderPackPipeline, state, gazeStrength);
        } finally {
            activeApertureProgress = previousApertureProgress;
        }
    }

    private static void renderSkyEyeLayersInternal(PoseStack.Pose pose, Vec3 horizontal, Vec3 vertical, Vec3 normal, float reveal,
        float renderTime, boolean shaderPackPipeline, SkyEyeState state, float gazeStrength) {
        boolean closing = state.isClosing();
        RadialEyeMesh radialMesh = state.radialMesh;
        // While closing, the eye detail fades out before the aperture becomes too thin.
        float detailOpacity = closing ? closingDetailOpacity(activeApertureProgress) : 1.0F;
        // Fully faded detail or a zero reveal draws nothing.
        if (detailOpacity <= 0.001F || reveal <= 0.001F) {
            return;
        }
        float detailReveal = reveal * detailOpacity;

        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Base layer: the eye texture on the radial mesh, then a faint red chromatic copy.
        MultiBufferSource.BufferSource textureBuffers = immediateTextureBuffers();
        // The mesh receives the mask function and a flag that is true while closing or below
        // progress 0.58, the same condition the pupil and rim use to clip.
        radialMesh.update(activeApertureProgress, 1.0F,
            closing || activeApertureProgress < ATMOSPHERE_TRANSITION_END,
            BloodSeekerSkyEyeRenderer::apertureMaskOpacityAt);
        radialMesh.configureSurface(state.gaze.horizontal(), state.gaze.vertical(), reveal);
        // Without a shader pack the base layer uses the emissive render type; both choices bind
        // the eye texture with alpha blending and no depth writes.
        VertexConsumer baseTextureConsumer = textureBuffers.m_6299_(shaderPackPipeline
            ? skyEyeTextureRenderType(SKY_EYE_TEXTURE) : SKY_EYE_EMISSIVE_RENDER_TYPE);
        // Base tint 244, 204, 202 at 95 percent of the detail reveal.
        renderRadialEye(pose, baseTextureConsumer, horizontal, vertical, radialMesh, 244, 204, 202, 0.95F * detailReveal);
        textureBuffers.m_109911_();

        // Chromatic copy alpha swings between 0.8 and 1.0 of the detail reveal, then is scaled by
        // 0.024.
        float chromaticPulse = (0.90F + Mth.m_14031_(renderTime * 0.011F) * 0.10F) * detailReveal;
        VertexConsumer chromaticTextureConsumer = textureBuffers.m_6299_(skyEyeTextureRenderType(SKY_EYE_TEXTURE));
        // Scaling the axes by 1.003 makes the red copy 0.3 percent larger, so its edges sit just
        // outside the base.
        renderRadialEye(pose, chromaticTextureConsumer, horizontal.m_82490_(1.0F + CHROMATIC_ABERRATION),
            vertical.m_82490_(1.0F + CHROMATIC_ABERRATION), radialMesh, 255, 22, 18, 0.024F * chromaticPulse);
        textureBuffers.m_109911_();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Middle layer: the black pupil following the gaze, and its rim.
        float pupilCenterX = state.gaze.horizontal();
        float pupilCenterY = state.gaze.vertical();
        // Example: gaze strength 1 gives a pupil radius between 0.318 and 0.342.
        float pupilRadius = 0.255F + gazeStrength * 0.075F + Mth.m_14031_(renderTime * 0.009F) * 0.012F * gazeStrength;

        // Depth is tested but not written; the pupil and rim use standard alpha blending.
        SkyEyeRenderState.useReadOnlyDepth();
        RenderSystem.disableCull();
        RenderSystem.enableBlend();
        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        RenderSystem.setShader(BloodSeekerSkyEyeRenderer::vanillaPositionColorShader);
        builder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        // The BufferBuilder serves as the vertex consumer for the pupil triangles.
        renderVoidPupil(pose, builder, horizontal, vertical, normal,
            pupilCenterX, pupilCenterY, pupilRadius, pupilRadius, detailReveal, renderTime, closing);
        BufferUploader.m_231202_(builder.m_231175_());

        RenderSystem.blendFuncSeparate(
            GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        // The rim uses quads, so a new batch is started with that mode after the triangle upload.
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        renderPupilRim(pose, builder, horizontal, vertical, normal,
            pupilCenterX, pupilCenterY, pupilRadius, pupilRadius, detailReveal, renderTime, closing);
        BufferUploader.m_231202_(builder.m_231175_());
    }

    /**
     * Fills the aperture polygon with a single color using the precomputed triangulation.
     */
    private static void renderApertureFill(PoseStack.Pose pose, BufferBuilder builder, Vec3 horizontal, Vec3 vertical, Vec3 normal,
        float scaleX, float scaleY, double depth, int red, int green, int blue, int alpha) {
        // Each index picks one outline point, three per triangle, with no vertex sharing between
        // triangles.
        for (int triangleIndex : SKY_RIFT_APERTURE_TRIANGLES) {
            CrackPoint point = SKY_RIFT_APERTURE[triangleIndex];
            apertureColorVertex(builder, pose, aperturePosition(horizontal, vertical, normal, point,
                scaleX, scaleY, depth), red, green, blue, alpha);
        }
    }

    /**
     * Textured version of the fill with one uniform scale; texture coordinates come from the
     * unscaled outline point.
     */
    private static void renderApertureEye(PoseStack.Pose pose, VertexConsumer consumer, Vec3 horizontal, Vec3 vertical,
        Vec3 normal, float scale, double depth, int red, int green, int blue, float opacity) {
        for (int triangleIndex : SKY_RIFT_APERTURE_TRIANGLES) {
            apertureTextureVertex(pose, consumer, horizontal, vertical, normal,
                SKY_RIFT_APERTURE[triangleIndex], scale, depth, red, green, blue, opacity);
        }
    }

    private static Vec3 aperturePosition(Vec3 horizontal, Vec3 vertical, Vec3 normal, CrackPoint point,
        float scaleX, float scaleY, double depth) {
        return horizontal.m_82490_(point.x * scaleX).m_82549_(vertical.m_82490_(point.y * scaleY)).m_82549_(normal.m_82490_(depth));
    }

    private static Vec3 aperturePosition(Vec3 horizontal, Vec3 vertical, Vec3 normal, CrackPoint point,
        float scale, double depth) {
        return horizontal.m_82490_(point.x * scale).m_82549_(vertical.m_82490_(point.y * scale)).m_82549_(normal.m_82490_(depth));
    }

    private static void apertureColorVertex(BufferBuilder builder, PoseStack.Pose pose, Vec3 position,
        int red, int green, int blue, int alpha) {
        builder.m_252986_(pose.m_252922_(), (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
            .m_6122_(red, green, blue, alpha)
            .m_5752_();
    }

    private static void apertureTextureVertex(PoseStack.Pose pose, VertexConsumer consumer, Vec3 horizontal,
        Vec3 vertical, Vec3 normal, CrackPoint point, float scale, double depth,
        int red, int green, int blue, float opacity) {
        Vec3 position = aperturePosition(horizontal, vertical, normal, point, scale, depth);
        // Example: point (0.79, 0.34) maps to u ≈ 0.959 and v ≈ 0.377; v decreases as y grows.
        float textureU = Mth.m_14036_(0.5F + point.x / (APERTURE_TEXTURE_RADIUS_X * 2.0F), 0.0F, 1.0F);
        float textureV = Mth.m_14036_(0.5F - point.y / (APERTURE_TEXTURE_RADIUS_Y * 2.0F), 0.0F, 1.0F);
        int alpha = Mth.m_14045_(Math.round(opacity * 255.0F), 0, 255);
        consumer.m_252986_(pose.m_252922_(), (float) position.f_82479_, (float) position.f_82480_, (float) position.f_82481_)
            .m_6122_(red, green, blue, alpha)
            .m_7421_(textureU, textureV)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(15728880)
            .m_252939_(pose.m_252943_(), 0.0F, 0.0F, 1.0F)
            .m_5752_();
    }

    /**
     * Returned through a method reference, so the current vanilla shader is read when a draw sets
     * it up.
     */
    private static ShaderInstance vanillaPositionColorShader() {
        return GameRenderer.f_172580_;
    }

    private static ShaderInstance vanillaRendertypeEyesShader() {
        return GameRenderer.f_172627_;
    }

    /**
     * Emissive render type for the base eye: colour written, depth not written, culling off,
     * quads.
     */
    private static RenderType createSkyEyeEmissiveRenderType() {
        RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
            .m_173292_(SKY_EYE_EMISSIVE_SHADER)
            .m_173290_(new RenderStateShard.TextureStateShard(SKY_EYE_TEXTURE, false, false))
            // Standard alpha blending instead of the vanilla eyes blending.
            .m_110685_(SKY_EYE_ALPHA_TRANSPARENCY)
            .m_110661_(new RenderStateShard.CullStateShard(false))
            .m_110687_(new RenderStateShard.WriteMaskStateShard(true, false))
            .m_110691_(false);
        return RenderType.m_173215_("bloodseeker_sky_eye_emissive", DefaultVertexFormat.f_85812_,
            VertexFormat.Mode.QUADS, 256, false, true, state);
    }

    /**
     * Same state as the emissive type with a chosen texture; each name passed in makes a separate
     * instance.
     */
    private static RenderType createSkyEyeTextureRenderType(String name, ResourceLocation texture) {
        RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
            .m_173292_(SKY_EYE_EMISSIVE_SHADER)
            .m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
            // Standard alpha blending instead of the vanilla eyes blending.
            .m_110685_(SKY_EYE_ALPHA_TRANSPARENCY)
            .m_110661_(new RenderStateShard.CullStateShard(false))
            .m_110687_(new RenderStateShard.WriteMaskStateShard(true, false))
            .m_110691_(false);
        return RenderType.m_173215_(name, DefaultVertexFormat.f_85812_,
            VertexFormat.Mode.QUADS, 256, false, true, state);
    }

    /**
     * Any texture other than the scarlet one maps to the sky-eye texture type.
     */
    private static RenderType skyEyeTextureRenderType(ResourceLocation texture) {
        return SCARLET_EYE_TEXTURE.equals(texture)
            ? SCARLET_EYE_TEXTURE_RENDER_TYPE
            : SKY_EYE_TEXTURE_RENDER_TYPE;
    }

    /**
     * Full-screen gradient in normalized device coordinates: projection and model-view are
     * identity, so vertex x and y are the screen corners.
     */
    private static void renderBloodSkyTint(float reveal, Matrix4f worldProjection, boolean depthOcclusion) {
        // Example: reveal 0.5 gives intensity 0.25, bottom alpha 0.06 and top alpha 0.17.
        float intensity = reveal * reveal;
        PoseStack modelViewStack = RenderSystem.getModelViewStack();
        modelViewStack.m_85836_();
        try {
            modelViewStack.m_166856_();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.setProjectionMatrix(new Matrix4f(), VertexSorting.f_276633_);
            RenderSystem.enableBlend();
            RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
            // With occlusion only pixels whose stored depth is at or behind the quad pass, so the
            // tint stays on the sky and not on terrain.
            if (depthOcclusion) {
                RenderSystem.enableDepthTest();
                RenderSystem.depthFunc(GL11.GL_LEQUAL);
            } else {
                RenderSystem.disableDepthTest();
            }
            RenderSystem.depthMask(false);
            RenderSystem.disableCull();
            RenderSystem.setShader(BloodSeekerSkyEyeRenderer::vanillaPositionColorShader);
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            BufferBuilder builder = Tesselator.m_85913_().m_85915_();
            builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            // Full-screen quad just in front of the far plane.
            builder.m_5483_(-1.0D, -1.0D, SKY_TINT_DEPTH).m_85950_(0.035F, 0.004F, 0.010F, 0.24F * intensity).m_5752_();
            builder.m_5483_(1.0D, -1.0D, SKY_TINT_DEPTH).m_85950_(0.035F, 0.004F, 0.010F, 0.24F * intensity).m_5752_();
            builder.m_5483_(1.0D, 1.0D, SKY_TINT_DEPTH).m_85950_(0.006F, 0.003F, 0.014F, 0.68F * intensity).m_5752_();
            builder.m_5483_(-1.0D, 1.0D, SKY_TINT_DEPTH).m_85950_(0.006F, 0.003F, 0.014F, 0.68F * intensity).m_5752_();
            BufferUploader.m_231202_(builder.m_231175_());
        } finally {
            // Restores culling, blending and the world projection; the caller then swaps in the
            // eye projection.
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
            RenderSystem.defaultBlendFunc();
            RenderSystem.setProjectionMatrix(worldProjection, VertexSorting.f_276450_);
            modelViewStack.m_85849_();
            RenderSystem.applyModelViewMatrix();
        }
    }

    /**
     * Triangle-mode variant of the textured eye type.
     */
    private static RenderType createSkyEyeApertureRenderType() {
        RenderType.CompositeState state = RenderType.CompositeState.m_110628_()
            .m_173292_(SKY_EYE_EMISSIVE_SHADER)
            .m_173290_(new RenderStateShard.TextureStateShard(SKY_EYE_TEXTURE, false, false))
            .m_110685_(SKY_EYE_ALPHA_TRANSPARENCY)
            .m_110661_(new RenderStateShard.CullStateShard(false))
            .m_110687_(new RenderStateShard.WriteMaskStateShard(true, false))
            .m_110691_(false);
        return RenderType.m_173215_("bloodseeker_sky_eye_aperture", DefaultVertexFormat.f_85812_,
            VertexFormat.Mode.TRIANGLES, 256, false, true, state);
    }

    /**
     * Black pupil fan. While closing or only partly open, only segments fully inside the
     * aperture are drawn.
     */
    private static void renderVoidPupil(PoseStack.Pose pose, VertexConsumer consumer, Vec3 horizontal, Vec3 vertical, Vec3 normal,
        float centerX, float centerY, float radiusX, float radiusY, float reveal, float renderTime, boolean closing) {
        // Fan of 64 triangles around the gaze-shifted centre, 0.85 units toward the owner; alpha
        // 0.98 at the centre and 0.90 at the edge, times squared reveal.
        float intensity = reveal * reveal;
        for (int segment = 0; segment < PUPIL_SEGMENTS; segment++) {
            float angle0 = segment * 6.2831855F / PUPIL_SEGMENTS;
            float angle1 = (segment + 1) * 6.2831855F / PUPIL_SEGMENTS;
            float distortion0 = pupilDistortion(angle0, renderTime);
            float distortion1 = pupilDistortion(angle1, renderTime);
            float edge0X = centerX + Mth.m_14089_(angle0) * radiusX * distortion0;
            float edge0Y = centerY + Mth.m_14031_(angle0) * radiusY * distortion0;
            float edge1X = centerX + Mth.m_14089_(angle1) * radiusX * distortion1;
            float edge1Y = centerY + Mth.m_14031_(angle1) * radiusY * distortion1;
            // While closing or at low progress, a segment with any corner outside the mask is
            // dropped whole.
            if ((closing || activeApertureProgress < ATMOSPHERE_TRANSITION_END)
                && !apertureTriangleFullyInside(centerX, centerY, edge0X, edge0Y, edge1X, edge1Y)) {
                continue;
            }
            planetVertex(pose, consumer, horizontal, vertical, normal, centerX, centerY, 0.85D, 0, 0, 0, 0.98F * intensity);
            planetVertex(pose, consumer, horizontal, vertical, normal, edge0X, edge0Y, 0.85D, 2, 0, 0, 0.90F * intensity);
            planetVertex(pose, consumer, horizontal, vertical, normal, edge1X, edge1Y, 0.85D, 2, 0, 0, 0.90F * intensity);
        }
    }

    /**
     * Red glow band around the pupil, brightest at 1.02 of the radius and fading to nothing
     * at 0.90 and 1.16.
     */
    private static void renderPupilRim(PoseStack.Pose pose, VertexConsumer consumer, Vec3 horizontal, Vec3 vertical, Vec3 normal,
        float centerX, float centerY, float radiusX, float radiusY, float reveal, float renderTime, boolean closing) {
        float intensity = reveal * reveal;
        // rimOpacity swings between 0.065 and 0.08 times squared reveal.
        float rimOpacity = (0.065F + 0.015F * (Mth.m_14031_(renderTime * 0.010F + 0.9F) * 0.5F + 0.5F)) * intensity;
        for (int segment = 0; segment < PUPIL_SEGMENTS; segment++) {
            float angle0 = segment * 6.2831855F / PUPIL_SEGMENTS;
            float angle1 = (segment + 1) * 6.2831855F / PUPIL_SEGMENTS;
            float distortion0 = pupilDistortion(angle0, renderTime);
            float distortion1 = pupilDistortion(angle1, renderTime);
            float inner0X = centerX + Mth.m_14089_(angle0) * radiusX * distortion0 * 0.90F;
            float inner0Y = centerY + Mth.m_14031_(angle0) * radiusY * distortion0 * 0.90F;
            float inner1X = centerX + Mth.m_14089_(angle1) * radiusX * distortion1 * 0.90F;
            float inner1Y = centerY + Mth.m_14031_(angle1) * radiusY * distortion1 * 0.90F;
            float outer0X = centerX + Mth.m_14089_(angle0) * radiusX * distortion0 * 1.02F;
            float outer0Y = centerY + Mth.m_14031_(angle0) * radiusY * distortion0 * 1.02F;
            float outer1X = centerX + Mth.m_14089_(angle1) * radiusX * distortion1 * 1.02F;
            float outer1Y = centerY + Mth.m_14031_(angle1) * radiusY * distortion1 * 1.02F;
            float outerFar0X = centerX + Mth.m_14089_(angle0) * radiusX * distortion0 * 1.16F;
            float outerFar0Y = centerY + Mth.m_14031_(angle0) * radiusY * distortion0 * 1.16F;
            float outerFar1X = centerX + Mth.m_14089_(angle1) * radiusX * distortion1 * 1.16F;
            float outerFar1Y = centerY + Mth.m_14031_(angle1) * radiusY * distortion1 * 1.16F;
            // Both rim quads of a segment must lie inside, or the whole segment is skipped.
            if ((closing || activeApertureProgress < ATMOSPHERE_TRANSITION_END)
                && (!apertureQuadFullyInside(inner0X, inner0Y, inner1X, inner1Y, outer1X, outer1Y, outer0X, outer0Y)
                || !apertureQuadFullyInside(outer0X, outer0Y, outer1X, outer1Y, outerFar1X, outerFar1Y, outerFar0X, outerFar0Y))) {
                continue;
            }
            // Two quads per segment: from a transparent inner edge to the bright ring at 1.02,
            // then from that ring to a transparent outer edge at 1.16.
            pupilRimVertex(pose, consumer, horizontal, vertical, normal, centerX, centerY, radiusX, radiusY, angle0, distortion0, 0.90F, 0.0F);
            pupilRimVertex(pose, consumer, horizontal, vertical, normal, centerX, centerY, radiusX, radiusY, angle1, distortion1, 0.90F, 0.0F);
            pupilRimVertex(pose, consumer, horizontal, vertical, normal, centerX, centerY, radiusX, radiusY, angle1, distortion1, 1.02F, rimOpacity);
            pupilRimVertex(pose, consumer, horizontal, vertical, normal, centerX, centerY, radiusX, radiusY, angle0, distortion0, 1.02F, rimOpacity);
            pupilRimVertex(pose, consumer, horizontal, vertical, normal, centerX, centerY, radiusX, radiusY, angle0, distortion0, 1.02F, rimOpacity);
            pupilRimVertex(pose, consumer, horizontal, vertical, normal, centerX, centerY, radiusX, radiusY, angle1, distortion1, 1.02F, rimOpacity);
            pupilRimVertex(pose, consumer, horizontal, vertical, normal, centerX, centerY, radiusX, radiusY, angle1, distortion1, 1.16F, 0.0F);
            pupilRimVertex(pose, consumer, horizontal, vertical, normal, centerX, centerY, radiusX, radiusY, angle0, distortion0, 1.16F, 0.0F);
        }
    }

    private static void pupilRimVertex(PoseStack.Pose pose, VertexConsumer consumer, Vec3 horizontal, Vec3 vertical, Vec3 normal,
        float centerX, float centerY, float radiusX, float radiusY, float angle, float distortion,
        float radiusScale, float opacity) {
        planetVertex(pose, consumer, horizontal, vertical, normal,
            centerX + Mth.m_14089_(angle) * radiusX * distortion * radiusScale,
            centerY + Mth.m_14031_(angle) * radiusY * distortion * radiusScale,
            1.0D, 255, 8, 18, opacity);
    }

    /**
     * Radius factor with two ripples of 5 and 11 lobes; it stays within 1 ± 0.019.
     */
    private static float pupilDistortion(float angle, float renderTime) {
        return 1.0F + Mth.m_14031_(angle * 5.0F + renderTime * 0.012F) * 0.012F
            + Mth.m_14031_(angle * 11.0F - renderTime * 0.007F) * 0.007F;
    }

    /**
     * Combined strength for tint and fog: the largest reveal times sky pressure among all states.
     * Closed states are removed through the iterator while scanning, which avoids a concurrent
     * modification error.
     */
    private static float activeRevealAt(double renderTime) {
        float reveal = 0.0F;
        Iterator<SkyEyeState> states = SKY_EYES.values().iterator();
        while (states.hasNext()) {
            SkyEyeState state = states.next();
            if (state.isClosed(renderTime)) {
                states.remove();
                continue;
            }
            reveal = Math.max(reveal, state.revealAt(renderTime) * state.skyPressureAt(renderTime));
        }
        return reveal;
    }

    /**
     * Fog handlers call this too, so a level change is noticed even before the sky stage runs.
     */
    private static float activeRevealAtCurrentTime(double partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null) {
            return 0.0F;
        }
        ensureLevel(level);
        return activeRevealAt(level.m_46467_() + partialTick);
    }

    /**
     * Identity comparison; on a change the pending frame, the overlay target and all states are
     * discarded.
     */
    private static void ensureLevel(ClientLevel level) {
        if (activeLevel != level) {
            clearPendingShaderPackRender();
            releaseShaderPackOverlayTarget();
            SKY_EYES.clear();
            activeLevel = level;
        }
    }

    /**
     * true captures the player's setting once and forces clouds off, then switches them off again
     * if changed; false restores the captured setting.
     */
    private static void updateClouds(Minecraft minecraft, boolean skyEyeVisible) {
        if (!skyEyeVisible) {
            restoreClouds(minecraft);
            return;
        }

        CloudStatus currentCloudStatus = minecraft.f_91066_.m_232050_().m_231551_();
        if (!cloudStateCaptured) {
            cloudStateCaptured = true;
            // When clouds were already off nothing is saved, and restoreClouds later leaves the
            // setting as it is.
            if (currentCloudStatus != CloudStatus.OFF) {
                cloudsBeforeSkyEye = currentCloudStatus;
                minecraft.f_91066_.m_232050_().m_231514_(CloudStatus.OFF);
            }
            return;
        }

        // Keep clouds off while the eye is open.
        if (cloudsBeforeSkyEye != null && currentCloudStatus != CloudStatus.OFF) {
            minecraft.f_91066_.m_232050_().m_231514_(CloudStatus.OFF);
        }
    }

    /**
     * A setting the player changed away from OFF meanwhile is kept; only a setting that is still
     * off gets restored.
     */
    private static void restoreClouds(Minecraft minecraft) {
        if (!cloudStateCaptured) {
            return;
        }

        // Restore the player's cloud setting if it is still forced off, and save the options.
        if (cloudsBeforeSkyEye != null && minecraft.f_91066_.m_232050_().m_231551_() == CloudStatus.OFF) {
            minecraft.f_91066_.m_232050_().m_231514_(cloudsBeforeSkyEye);
            minecraft.f_91066_.m_92169_();
        }

        cloudsBeforeSkyEye = null;
        cloudStateCaptured = false;
    }

    /**
     * Crimson atmosphere rings and small drifting lights, fading in with the aperture.
     */
    private static void renderPlanetAtmosphere(PoseStack.Pose pose, VertexConsumer consumer, Vec3 horizontal, Vec3 vertical, Vec3 normal,
        float reveal, float renderTime, boolean closing) {
        // Example: progress 0.44 lies halfway through 0.30 to 0.58 and gives opacity 0.5.
        float transitionOpacity = smoothStep(ATMOSPHERE_TRANSITION_START, ATMOSPHERE_TRANSITION_END, activeApertureProgress);
        if (transitionOpacity <= 0.001F) {
            return;
        }
        float intensity = reveal * reveal * transitionOpacity;
        // Three rings with radii 0.82 to 1.09, 1.05 to 1.32 and 1.28 to 1.55. The first ring is
        // bright at its outer edge, the other two at their inner edge with alpha 0.095 and 0.06
        // times intensity.
        for (int band = 0; band < 3; band++) {
            float innerRadius = 0.82F + band * 0.23F;
            float outerRadius = innerRadius + 0.27F;
            float innerOpacity = band == 0 ? 0.0F : (0.13F - band * 0.035F) * intensity;
            float outerOpacity = band == 0 ? 0.15F * intensity : 0.0F;
            float distortion = 0.018F + band * 0.015F;
            int red = 255 - band * 24;
            int green = 22 + band * 13;
            int blue = 28 + band * 14;
            for (int segment = 0; segment < ATMOSPHERE_SEGMENTS; segment++) {
                float angle0 = segment * 6.2831855F / ATMOSPHERE_SEGMENTS;
                float angle1 = (segment + 1) * 6.2831855F / ATMOSPHERE_SEGMENTS;
                // Seven-lobe ripple; the inner edge moves 35 percent as far as the outer edge.
                float ripple0 = Mth.m_14031_(angle0 * 7.0F + renderTime * 0.075F + band * 1.7F) * distortion;
                float ripple1 = Mth.m_14031_(angle1 * 7.0F + renderTime * 0.075F + band * 1.7F) * distortion;
                float inner0 = innerRadius + ripple0 * 0.35F;
                float inner1 = innerRadius + ripple1 * 0.35F;
                float outer0 = outerRadius + ripple0;
                float outer1 = outerRadius + ripple1;
                if (closing && !apertureQuadFullyInside(Mth.m_14089_(angle0) * inner0, Mth.m_14031_(angle0) * inner0,
                    Mth.m_14089_(angle1) * inner1, Mth.m_14031_(angle1) * inner1,
                    Mth.m_14089_(angle1) * outer1, Mth.m_14031_(angle1) * outer1,
                    Mth.m_14089_(angle0) * outer0, Mth.m_14031_(angle0) * outer0)) {
                    continue;
                }
                planetVertex(pose, consumer, horizontal, vertical, normal, Mth.m_14089_(angle0) * inner0, Mth.m_14031_(angle0) * inner0, -0.25D, red, green, blue, innerOpacity);
                planetVertex(pose, consumer, horizontal, vertical, normal, Mth.m_14089_(angle1) * inner1, Mth.m_14031_(angle1) * inner1, -0.25D, red, green, blue, innerOpacity);
                planetVertex(pose, consumer, horizontal, vertical, normal, Mth.m_14089_(angle1) * outer1, Mth.m_14031_(angle1) * outer1, -0.25D, red, green, blue, outerOpacity);
                planetVertex(pose, consumer, horizontal, vertical, normal, Mth.m_14089_(angle0) * outer0, Mth.m_14031_(angle0) * outer0, -0.25D, red, green, blue, outerOpacity);
            }
        }

        // 16 small lights orbit at radius 1.10 to 1.50, squashed vertically to 0.74, each at its
        // own speed.
        for (int index = 0; index < DISTANT_LIGHT_COUNT; index++) {
            float phase = index * 2.3999631F;
            float angle = phase + renderTime * (0.004F + (index % 3) * 0.0007F);
            float radius = 1.10F + (index % 5) * 0.10F + Mth.m_14031_(renderTime * 0.035F + phase) * 0.035F;
            float centerX = Mth.m_14089_(angle) * radius;
            float centerY = Mth.m_14031_(angle) * radius * 0.74F;
            // Half sizes cycle through 0.010, 0.014, 0.018 and 0.022.
            float halfSize = 0.010F + (index % 4) * 0.004F;
            float pulse = 0.35F + 0.65F * (Mth.m_14031_(renderTime * 0.130F + phase * 1.9F) * 0.5F + 0.5F);
            renderPlanetLight(pose, consumer, horizontal, vertical, normal, centerX, centerY, halfSize,
                255, 34 + (index % 3) * 18, 44 + (index % 2) * 24, intensity * pulse * 0.16F, closing);
        }
    }

    private static void renderPlanetLight(PoseStack.Pose pose, VertexConsumer consumer, Vec3 horizontal, Vec3 vertical, Vec3 normal,
        float centerX, float centerY, float halfSize, int red, int green, int blue, float opacity, boolean closing) {
        if (closing && !apertureQuadFullyInside(centerX - halfSize, centerY - halfSize,
            centerX + halfSize, centerY - halfSize, centerX + halfSize, centerY + halfSize,
            centerX - halfSize, centerY + halfSize)) {
            return;
        }
        planetVertex(pose, consumer, horizontal, vertical, normal, centerX - halfSize, centerY - halfSize, -0.2D, red, green, blue, opacity);
        planetVertex(pose, consumer, horizontal, vertical, normal, centerX + halfSize, centerY - halfSize, -0.2D, red, green, blue, opacity);
        planetVertex(pose, consumer, horizontal, vertical, normal, centerX + halfSize, centerY + halfSize, -0.2D, red, green, blue, opacity);
        planetVertex(pose, consumer, horizontal, vertical, normal, centerX - halfSize, centerY + halfSize, -0.2D, red, green, blue, opacity);
    }

    /**
     * Colour-only vertex whose alpha is masked by the aperture at its local point.
     */
    private static void planetVertex(PoseStack.Pose pose, VertexConsumer consumer, Vec3 horizontal, Vec3 vertical, Vec3 normal,
        float horizontalScale, float verticalScale, double depthOffset, int red, int green, int blue, float opacity) {
        double positionX = horizontal.f_82479_ * horizontalScale + vertical.f_82479_ * verticalScale + normal.f_82479_ * depthOffset;
        double positionY = horizontal.f_82480_ * horizontalScale + vertical.f_82480_ * verticalScale + normal.f_82480_ * depthOffset;
        double positionZ = horizontal.f_82481_ * horizontalScale + vertical.f_82481_ * verticalScale + normal.f_82481_ * depthOffset;
        float apertureOpacity = apertureMaskOpacity(horizontalScale, verticalScale);
        int alpha = Mth.m_14045_(Math.round(opacity * apertureOpacity * 255.0F), 0, 255);
        consumer.m_252986_(pose.m_252922_(), (float) positionX, (float) positionY, (float) positionZ)
            .m_6122_(red, green, blue, alpha)
            .m_5752_();
    }

    private static float apertureMaskOpacity(float horizontalScale, float verticalScale) {
        return apertureMaskOpacityAt(horizontalScale, verticalScale, activeApertureProgress);
    }

    /**
     * Inside means the mask is positive at every tested point; a mask of exactly 0 at the outline
     * counts as outside.
     */
    private static boolean apertureTriangleFullyInside(float firstX, float firstY, float secondX, float secondY,
        float thirdX, float thirdY) {
        return apertureMaskOpacity(firstX, firstY) > 0.0F
            && apertureMaskOpacity(secondX, secondY) > 0.0F
            && apertureMaskOpacity(thirdX, thirdY) > 0.0F;
    }

    /**
     * Tests the corners, edge midpoints and center of a quad against the aperture mask.
     */
    private static boolean apertureQuadFullyInside(float firstX, float firstY, float secondX, float secondY,
        float thirdX, float thirdY, float fourthX, float fourthY) {
        return apertureTriangleFullyInside(firstX, firstY, secondX, secondY, thirdX, thirdY)
            && apertureTriangleFullyInside(firstX, firstY, thirdX, thirdY, fourthX, fourthY)
            && apertureMaskOpacity((firstX + secondX) * 0.5F, (firstY + secondY) * 0.5F) > 0.0F
            && apertureMaskOpacity((secondX + thirdX) * 0.5F, (secondY + thirdY) * 0.5F) > 0.0F
            && apertureMaskOpacity((thirdX + fourthX) * 0.5F, (thirdY + fourthY) * 0.5F) > 0.0F
            && apertureMaskOpacity((fourthX + firstX) * 0.5F, (fourthY + firstY) * 0.5F) > 0.0F
            && apertureMaskOpacity((firstX + secondX + thirdX + fourthX) * 0.25F,
                (firstY + secondY + thirdY + fourthY) * 0.25F) > 0.0F;
    }

    /**
     * Example: at progress 1 the horizontal scale is 0.56, so local x 0.28 becomes 0.5 in outline
     * units.
     */
    private static float apertureMaskOpacityAt(float horizontalScale, float verticalScale, float progress) {
        // A closed aperture masks everything and keeps the divisions below away from near-zero
        // scales.
        if (progress <= 0.001F) {
            return 0.0F;
        }
        // Scale into the unit aperture shape at the given progress.
        float localX = horizontalScale / riftHorizontalScale(progress);
        float localY = verticalScale / riftVerticalScale(progress);
        return sampleApertureMaskLookup(localX, localY);
    }

    /**
     * Bilinear sample of the lookup grid.
     */
    private static float sampleApertureMaskLookup(float localX, float localY) {
        if (localX < APERTURE_MASK_LOOKUP_MIN_X || localX > APERTURE_MASK_LOOKUP_MAX_X
            || localY < APERTURE_MASK_LOOKUP_MIN_Y || localY > APERTURE_MASK_LOOKUP_MAX_Y) {
            return 0.0F;
        }
        // Example: local x 0 maps to 127.5, blending columns 127 and 128 equally.
        float lookupX = (localX - APERTURE_MASK_LOOKUP_MIN_X)
            / (APERTURE_MASK_LOOKUP_MAX_X - APERTURE_MASK_LOOKUP_MIN_X) * (APERTURE_MASK_LOOKUP_WIDTH - 1);
        float lookupY = (localY - APERTURE_MASK_LOOKUP_MIN_Y)
            / (APERTURE_MASK_LOOKUP_MAX_Y - APERTURE_MASK_LOOKUP_MIN_Y) * (APERTURE_MASK_LOOKUP_HEIGHT - 1);
        int minimumX = (int) lookupX;
        int minimumY = (int) lookupY;
        // The upper neighbour is clamped at the last row and column, where its blend weight is 0.
        int maximumX = Math.min(minimumX + 1, APERTURE_MASK_LOOKUP_WIDTH - 1);
        int maximumY = Math.min(minimumY + 1, APERTURE_MASK_LOOKUP_HEIGHT - 1);
        float horizontalProgress = lookupX - minimumX;
        float verticalProgress = lookupY - minimumY;
        int minimumRowOffset = minimumY * APERTURE_MASK_LOOKUP_WIDTH;
        int maximumRowOffset = maximumY * APERTURE_MASK_LOOKUP_WIDTH;
        float minimumRowOpacity = Mth.m_14179_(horizontalProgress,
            APERTURE_MASK_LOOKUP[minimumRowOffset + minimumX], APERTURE_MASK_LOOKUP[minimumRowOffset + maximumX]);
        float maximumRowOpacity = Mth.m_14179_(horizontalProgress,
            APERTURE_MASK_LOOKUP[maximumRowOffset + minimumX], APERTURE_MASK_LOOKUP[maximumRowOffset + maximumX]);
        return Mth.m_14179_(verticalProgress, minimumRowOpacity, maximumRowOpacity);
    }

    /**
     * Ear clipping: repeatedly removes a convex vertex whose triangle holds no other remaining
     * vertex, until three are left.
     */
    private static int[] createApertureTriangulation() {
        int vertexCount = SKY_RIFT_APERTURE.length;
        int[] remainingVertices = new int[vertexCount];
        for (int vertexIndex = 0; vertexIndex < vertexCount; vertexIndex++) {
            remainingVertices[vertexIndex] = vertexIndex;
        }

        int[] triangles = new int[(vertexCount - 2) * 3];
        int remainingCount = vertexCount;
        int triangleCount = 0;
        // The winding sign lets the convexity and containment tests work for either orientation of
        // the outline.
        float winding = polygonSignedArea(SKY_RIFT_APERTURE) >= 0.0F ? 1.0F : -1.0F;
        // Guard of 625 bounds the outer loop; each pass either clips one ear or returns the fan.
        int guard = vertexCount * vertexCount;

        while (remainingCount > 3 && guard-- > 0) {
            boolean earFound = false;
            for (int currentPosition = 0; currentPosition < remainingCount; currentPosition++) {
                int previousPosition = (currentPosition + remainingCount - 1) % remainingCount;
                int nextPosition = (currentPosition + 1) % remainingCount;
                int previousIndex = remainingVertices[previousPosition];
                int currentIndex = remainingVertices[currentPosition];
                int nextIndex = remainingVertices[nextPosition];
                CrackPoint previous = SKY_RIFT_APERTURE[previousIndex];
                CrackPoint current = SKY_RIFT_APERTURE[currentIndex];
                CrackPoint next = SKY_RIFT_APERTURE[nextIndex];

                // A tiny tolerance skips degenerate collinear ears.
                if (triangleCross(previous, current, next) * winding <= 0.000001F) {
                    continue;
                }
                boolean containsVertex = false;
                for (int candidatePosition = 0; candidatePosition < remainingCount; candidatePosition++) {
                    int candidateIndex = remainingVertices[candidatePosition];
                    if (candidateIndex == previousIndex || candidateIndex == currentIndex || candidateIndex == nextIndex) {
                        continue;
                    }
                    if (pointInTriangle(SKY_RIFT_APERTURE[candidateIndex], previous, current, next, winding)) {
                        containsVertex = true;
                        break;
                    }
                }
                if (containsVertex) {
                    continue;
                }

                triangles[triangleCount++] = previousIndex;
                triangles[triangleCount++] = currentIndex;
                triangles[triangleCount++] = nextIndex;
                // Removes the ear tip from the remaining ring by shifting later entries down one
                // place.
                System.arraycopy(remainingVertices, currentPosition + 1,
                    remainingVertices, currentPosition, remainingCount - currentPosition - 1);
                remainingCount--;
                earFound = true;
                break;
            }

            if (!earFound) {
                // Fall back to a simple fan from the first vertex.
                return createApertureFanTriangulation();
            }
        }

        // The last three vertices form the final triangle.
        if (remainingCount == 3) {
            triangles[triangleCount++] = remainingVertices[0];
            triangles[triangleCount++] = remainingVertices[1];
            triangles[triangleCount++] = remainingVertices[2];
        }
        return triangleCount == triangles.length ? triangles : Arrays.copyOf(triangles, triangleCount);
    }

    /**
     * Fan from point 0: triangles (0, i+1, i+2) for i from 0 to 22.
     */
    private static int[] createApertureFanTriangulation() {
        int triangleCount = SKY_RIFT_APERTURE.length - 2;
        int[] triangles = new int[triangleCount * 3];
        for (int triangleIndex = 0; triangleIndex < triangleCount; triangleIndex++) {
            int offset = triangleIndex * 3;
            triangles[offset] = 0;
            triangles[offset + 1] = triangleIndex + 1;
            triangles[offset + 2] = triangleIndex + 2;
        }
        return triangles;
    }

    /**
     * Shoelace sum; its sign gives the outline's winding.
     */
    private static float polygonSignedArea(CrackPoint[] polygon) {
        float area = 0.0F;
        for (int pointIndex = 0; pointIndex < polygon.length; pointIndex++) {
            CrackPoint current = polygon[pointIndex];
            CrackPoint next = polygon[(pointIndex + 1) % polygon.length];
            area += current.x * next.y - next.x * current.y;
        }
        return area * 0.5F;
    }

    /**
     * Twice the signed area of the triangle; positive when the points turn counterclockwise.
     */
    private static float triangleCross(CrackPoint first, CrackPoint second, CrackPoint third) {
        return (second.x - first.x) * (third.y - first.y)
            - (second.y - first.y) * (third.x - first.x);
    }

    /**
     * Edges count as inside within a tolerance of 1e-6, so a vertex lying on an ear's edge blocks
     * that ear.
     */
    private static boolean pointInTriangle(CrackPoint point, CrackPoint first, CrackPoint second,
        CrackPoint third, float winding) {
        float firstCross = triangleCross(first, second, point) * winding;
        float secondCross = triangleCross(second, third, point) * winding;
        float thirdCross = triangleCross(third, first, point) * winding;
        return firstCross >= -0.000001F && secondCross >= -0.000001F && thirdCross >= -0.000001F;
    }

    /**
     * Samples calculateApertureMaskOpacity at each grid point, row by row with 256 values per row.
     */
    private static float[] createApertureMaskLookup() {
        float[] opacityLookup = new float[APERTURE_MASK_LOOKUP_WIDTH * APERTURE_MASK_LOOKUP_HEIGHT];
        for (int row = 0; row < APERTURE_MASK_LOOKUP_HEIGHT; row++) {
            float localY = Mth.m_14179_(row / (float) (APERTURE_MASK_LOOKUP_HEIGHT - 1),
                APERTURE_MASK_LOOKUP_MIN_Y, APERTURE_MASK_LOOKUP_MAX_Y);
            int rowOffset = row * APERTURE_MASK_LOOKUP_WIDTH;
            for (int column = 0; column < APERTURE_MASK_LOOKUP_WIDTH; column++) {
                float localX = Mth.m_14179_(column / (float) (APERTURE_MASK_LOOKUP_WIDTH - 1),
                    APERTURE_MASK_LOOKUP_MIN_X, APERTURE_MASK_LOOKUP_MAX_X);
                opacityLookup[rowOffset + column] = calculateApertureMaskOpacity(localX, localY);
            }
        }
        return opacityLookup;
    }

    /**
     * Even-odd crossing test for inside, plus the distance to the nearest outline edge. Opacity is
     * 0 outside and rises linearly to 1 at 0.045 inside; a point 0.0225 inside gets 0.5.
     */
    private static float calculateApertureMaskOpacity(float localX, float localY) {
        boolean inside = false;
        float minimumDistanceSquared = Float.MAX_VALUE;
        for (int pointIndex = 0; pointIndex < SKY_RIFT_APERTURE.length; pointIndex++) {
            CrackPoint first = SKY_RIFT_APERTURE[pointIndex];
            CrackPoint second = SKY_RIFT_APERTURE[(pointIndex + 1) % SKY_RIFT_APERTURE.length];
            float edgeX = second.x - first.x;
            float edgeY = second.y - first.y;
            float edgeLengthSquared = edgeX * edgeX + edgeY * edgeY;
            // Degenerate edges use their first point as the nearest point.
            float projection = edgeLengthSquared <= 0.000001F ? 0.0F
                : ((localX - first.x) * edgeX + (localY - first.y) * edgeY) / edgeLengthSquared;
            projection = Mth.m_14036_(projection, 0.0F, 1.0F);
            float closestX = first.x + edgeX * projection;
            float closestY = first.y + edgeY * projection;
            float distanceX = localX - closestX;
            float distanceY = localY - closestY;
            minimumDistanceSquared = Math.min(minimumDistanceSquared, distanceX * distanceX + distanceY * distanceY);
            // The first condition excludes horizontal edges, so the division never has a zero
            // divisor.
            if ((first.y > localY) != (second.y > localY)
                && localX < (second.x - first.x) * (localY - first.y) / (second.y - first.y) + first.x) {
                inside = !inside;
            }
        }
        if (!inside) {
            return 0.0F;
        }
        return Mth.m_14036_(Mth.m_14116_(minimumDistanceSquared) / APERTURE_MASK_FEATHER, 0.0F, 1.0F);
    }

    /**
     * Wraps the Tesselator's shared builder.
     */
    private static MultiBufferSource.BufferSource immediateTextureBuffers() {
        if (immediateTextureBuffers == null) {
            immediateTextureBuffers = MultiBufferSource.m_109898_(Tesselator.m_85913_().m_85915_());
        }
        return immediateTextureBuffers;
    }

    /**
     * Position between the previous and the current tick by partialTick, matching where the entity
     * is rendered.
     */
    private static Vec3 getInterpolatedPosition(Entity entity, float partialTick) {
        return new Vec3(
            Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
            Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
            Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
    }

    /**
     * Emits one quad per mesh cell and skips everything at zero opacity.
     */
    private static void renderRadialEye(PoseStack.Pose pose, VertexConsumer consumer, Vec3 horizontal,
        Vec3 vertical, RadialEyeMesh radialMesh, int red, int green, int blue, float opacityMultiplier) {
        if (opacityMultiplier <= 0.0F) {
            return;
        }
        radialMesh.preparePositions(pose.m_252922_(), horizontal.f_82479_, horizontal.f_82480_, horizontal.f_82481_, vertical.f_82479_, vertical.f_82480_, vertical.f_82481_);
        // The normal is the pose normal matrix applied to +Z, the same for every vertex of the
        // mesh.
        float normalX = pose.m_252943_().m20();
        float normalY = pose.m_252943_().m21();
        float normalZ = pose.m_252943_().m22();
        for (int quad = 0; quad < radialMesh.quadCount(); quad++) {
            int topLeft = radialMesh.topLeft(quad);
            int topRight = topLeft + 1;
            // The next ring of the mesh starts 49 vertices further on.
            int bottomLeft = topLeft + RadialEyeMesh.VERTEX_STRIDE;
            int bottomRight = bottomLeft + 1;
            vertex(consumer, radialMesh, bottomLeft, red, green, blue, opacityMultiplier, normalX, normalY, normalZ);
            vertex(consumer, radialMesh, bottomRight, red, green, blue, opacityMultiplier, normalX, normalY, normalZ);
            vertex(consumer, radialMesh, topRight, red, green, blue, opacityMultiplier, normalX, normalY, normalZ);
            vertex(consumer, radialMesh, topLeft, red, green, blue, opacityMultiplier, normalX, normalY, normalZ);
        }
    }

    /**
     * Hermite smooth step; when end is not above start it becomes a hard step at end.
     */
    private static float smoothStep(float start, float end, float value) {
        if (end <= start) {
            return value >= end ? 1.0F : 0.0F;
        }
        float progress = Mth.m_14036_((value - start) / (end - start), 0.0F, 1.0F);
        return progress * progress * (3.0F - 2.0F * progress);
    }

    /**
     * Start 0.24 and end 0.40: progress 0.40 or more keeps full detail, 0.24 or less hides it.
     * Example: progress 0.32 gives 0.5.
     */
    private static float closingDetailOpacity(float apertureProgress) {
        return smoothStep(CLOSING_DETAIL_FADE_END, CLOSING_DETAIL_FADE_START,
            Mth.m_14036_(apertureProgress, 0.0F, 1.0F));
    }

    /**
     * Shade scales the colour and alpha is mesh opacity times the multiplier; positions are
     * written as stored, since the pose matrix was handed to preparePositions.
     */
    private static void vertex(VertexConsumer consumer, RadialEyeMesh radialMesh, int vertex, int red, int green,
        int blue, float opacityMultiplier, float normalX, float normalY, float normalZ) {
        int alpha = Mth.m_14045_(Math.round(radialMesh.opacity(vertex) * opacityMultiplier * 255.0F), 0, 255);
        consumer.m_5483_(radialMesh.positionX(vertex), radialMesh.positionY(vertex), radialMesh.positionZ(vertex))
            .m_6122_(Math.round(red * radialMesh.surfaceShade(vertex)),
                Math.round(green * radialMesh.surfaceShade(vertex)),
                Math.round(blue * radialMesh.surfaceShade(vertex)), alpha)
            .m_7421_(radialMesh.sampledU(vertex), radialMesh.sampledV(vertex))
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(15728880)
            .m_5601_(normalX, normalY, normalZ)
            .m_5752_();
    }

    /**
     * Creates a new crack pattern whose shader seed is derived from the low 24 bits of a
     * random long and scaled to the range 0 to 37.
     */
    private static CrackPattern createRandomCrackPattern() {
        long seed = CRACK_RANDOM.nextLong();
        // Example: low 24 bits 0x800000 give 8388608 / 16777215 × 37 ≈ 18.5.
        float shaderSeed = (float) ((seed & 0x00FF_FFFFL) / 16_777_215.0D * 37.0D);
        return new CrackPattern(shaderSeed);
    }

    /**
     * Flattens the outline into x, y pairs for the membrane mesh.
     */
    private static float[] apertureCoordinates() {
        float[] coordinates = new float[SKY_RIFT_APERTURE.length * 2];
        for (int index = 0; index < SKY_RIFT_APERTURE.length; index++) {
            coordinates[index * 2] = SKY_RIFT_APERTURE[index].x;
            coordinates[index * 2 + 1] = SKY_RIFT_APERTURE[index].y;
        }
        return coordinates;
    }

    /**
     * Timeline of one player's eye in level ticks. Opening: the seam appears at lineStartTime,
     * opening starts 16 ticks later, and reveal fades in over the first 6 ticks. Closing: the
     * aperture shrinks for 20 ticks, holds 16, then fades for 6, after which activeRevealAt
     * removes the state.
     */
    private static final class SkyEyeState {
        /**
         * Each state owns its mesh and gaze, so several eyes do not share animation state.
         */
        private final RadialEyeMesh radialMesh = new RadialEyeMesh();
        private final SkyEyeVisuals.Gaze gaze = new SkyEyeVisuals.Gaze();
        private Vec3 relativeOffset;
        private double crackStartTime;
        private double lineStartTime;
        private double openStartTime;
        private double closeStartTime;
        private double fadeStartTime;
        private float closeStartProgress;
        private float closeStartReveal;
        private float closeStartGaze;
        private float closeStartPressure;
        private boolean targetVisible;
        private boolean closing;
        private CrackPattern crackPattern;

        /**
         * New states start in the opening timeline; closeStartProgress and closeStartReveal only
         * matter after a hide.
         */
        private SkyEyeState(Vec3 relativeOffset, double now) {
            this.relativeOffset = relativeOffset;
            this.targetVisible = true;
            this.openStartTime = now + RIFT_LINE_HOLD_TICKS;
            this.lineStartTime = now;
            this.crackStartTime = this.openStartTime;
            this.closeStartTime = Double.POSITIVE_INFINITY;
            this.fadeStartTime = Double.POSITIVE_INFINITY;
            this.closeStartProgress = RIFT_LINE_PROGRESS;
            this.closeStartReveal = 0.0F;
            this.crackPattern = createRandomCrackPattern();
        }

        /**
         * Visible while open only moves the eye; hidden while already closing is ignored.
         */
        private void transitionTo(boolean visible, Vec3 newRelativeOffset, double now) {
            if (visible && targetVisible && !closing) {
                relativeOffset = newRelativeOffset;
                return;
            }
            if (!visible && !targetVisible && closing) {
                return;
            }

            // Reopening, even mid-close, restarts the whole timeline with a fresh crack pattern
            // and a reset gaze.
            if (visible) {
                relativeOffset = newRelativeOffset;
                targetVisible = true;
                closing = false;
                lineStartTime = now;
                openStartTime = now + RIFT_LINE_HOLD_TICKS;
                closeStartTime = Double.POSITIVE_INFINITY;
                fadeStartTime = Double.POSITIVE_INFINITY;
                crackStartTime = openStartTime;
                crackPattern = createRandomCrackPattern();
                gaze.reset();
            } else {
                // Progress, reveal, gaze and pressure are sampled before the flags flip, because
                // each reads targetVisible or closing; closing then starts from what is on screen.
                float currentProgress = crackProgressAt(now);
                float currentReveal = revealAt(now);
                closeStartGaze = gazeStrengthAt(now);
                closeStartPressure = skyPressureAt(now);
                targetVisible = false;
                closing = true;
                closeStartTime = now;
                closeStartProgress = currentProgress;
                closeStartReveal = currentReveal;
                fadeStartTime = now + RIFT_CLOSE_TICKS + RIFT_CLOSE_HOLD_TICKS;
                crackStartTime = now;
            }
        }

        /**
         * Ticks since the seam appeared, clamped at 0 for earlier times.
         */
        private double ageAt(double time) {
            return Math.max(0.0D, time - lineStartTime);
        }

        /**
         * Closing freezes gaze strength and sky pressure at their values at the moment of hiding.
         */
        private float gazeStrengthAt(double time) {
            return closing ? closeStartGaze : SkyEyeVisuals.gazeStrength(ageAt(time));
        }

        private float skyPressureAt(double time) {
            return closing ? closeStartPressure : SkyEyeVisuals.skyPressure(ageAt(time));
        }

        /**
         * Example: 3 ticks after lineStartTime the fade-in progress is 0.5 and reveal 0.5; at 1.5
         * ticks it is 0.0625.
         */
        private float revealAt(double time) {
            if (targetVisible) {
                float fadeInProgress = Mth.m_14036_((float) ((time - lineStartTime) / RIFT_FADE_TICKS), 0.0F, 1.0F);
                return easeInOutCubic(fadeInProgress);
            }
            // closeStartReveal holds until fadeStartTime, then eases down to 0 over 6 ticks.
            if (!closing || time <= fadeStartTime) {
                return closeStartReveal;
            }
            float progress = Mth.m_14036_((float) ((time - fadeStartTime) / RIFT_FADE_TICKS), 0.0F, 1.0F);
            return closeStartReveal * (1.0F - easeInOutCubic(progress));
        }

        /**
         * Seconds since crackStartTime at 20 ticks per second, capped at 3.
         */
        private float crackTimeAt(double time) {
            double elapsed = Math.max(0.0D, time - crackStartTime) / 20.0D;
            return (float) Math.min(RIFT_HOLD_TIME, elapsed);
        }

        /**
         * Closing eases from closeStartProgress to the seam width over 20 ticks, holds there, and
         * returns the seam width from fadeStartTime on.
         */
        private float crackProgressAt(double time) {
            if (targetVisible) {
                return SkyEyeVisuals.openingProgress(time - lineStartTime);
            }
            if (!closing || time <= closeStartTime) {
                return closeStartProgress;
            }
            if (time >= fadeStartTime) {
                return RIFT_LINE_PROGRESS;
            }
            float progress = Mth.m_14036_((float) ((time - closeStartTime) / RIFT_CLOSE_TICKS), 0.0F, 1.0F);
            return Mth.m_14179_(easeInOutCubic(progress), closeStartProgress, RIFT_LINE_PROGRESS);
        }

        /**
         * Product of reveal and aperture progress.
         */
        private float crackAlphaAt(double time) {
            return revealAt(time) * crackProgressAt(time);
        }

        private boolean isClosing() {
            return closing;
        }

        /**
         * Closed only after a hide, once 42 ticks have passed since it (fadeStartTime plus 6) and
         * reveal has reached 0.
         */
        private boolean isClosed(double time) {
            return !targetVisible && closing && time >= fadeStartTime + RIFT_FADE_TICKS && revealAt(time) <= 0.0F;
        }

        /**
         * Cubic ease: 4p³ below 0.5 and 1 − (2 − 2p)³ / 2 above; 0.5 maps to 0.5.
         */
        private static float easeInOutCubic(float progress) {
            float clampedProgress = Mth.m_14036_(progress, 0.0F, 1.0F);
            return clampedProgress < 0.5F ? 4.0F * clampedProgress * clampedProgress * clampedProgress
                : 1.0F - (-2.0F * clampedProgress + 2.0F) * (-2.0F * clampedProgress + 2.0F) * (-2.0F * clampedProgress + 2.0F) * 0.5F;
        }
    }

    /**
     * A seed plus the scarlet eye layout derived from it; both are replaced together on every
     * opening.
     */
    private static final class CrackPattern {
        private final float shaderSeed;
        private final ScarletEyePlacement[] scarletEyePlacements;

        private CrackPattern(float shaderSeed) {
            this.shaderSeed = shaderSeed;
            this.scarletEyePlacements = createScarletEyePlacements(shaderSeed);
        }
    }

    private record CrackPoint(float x, float y) {
    }

    /**
     * Placement data in fully open local units; rotation and phase are stored as cosine and sine
     * pairs, so no trigonometry of them is needed per frame.
     */
    private record ScarletEyePlacement(float centerX, float centerY, float halfWidth, float halfHeight,
        float rotationCosine, float rotationSine, float radius, float phaseCosine, float phaseSine,
        float opacity, float gazeResponse, double depthOffset) {
    }

    /**
     * Everything renderAfterShaderPack needs to redraw the frame recorded at the sky stage, with
     * the matrices copied at recording time.
     */
    private record ShaderPackRenderContext(ClientLevel level, Matrix4f worldProjection, Matrix4f sceneModelView,
        Matrix3f sceneNormal, Vec3 cameraPosition, float partialTick, double renderTime, float reveal) {
    }
}
