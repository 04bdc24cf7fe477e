/*
 * Draws a screen-space lens effect for black hole entities and for block positions submitted
 * during the frame, using Forge render stage events instead of the normal entity render path. At
 * AFTER_SKY it syncs tracked state to the client level, drops stale submitted positions and
 * captures the scene model-view matrix. At AFTER_LEVEL it snapshots and clears the submitted
 * positions, prunes stale entities, projects each candidate's lens field to a screen rectangle and
 * sorts the candidates farthest first. For each candidate it then copies the main framebuffer into
 * an offscreen target and draws a quad through a custom shader that reads that copy. All tracked
 * static state is reset whenever the level changes, and GL state changed while drawing is restored
 * afterwards.
 */
package com.welvotec.bloodseeker.client.render;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.client.BloodSeekerShaders;
import com.welvotec.bloodseeker.entity.blackhole.BloodSeekerBlackHoleEntity;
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
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BloodSeekerBlackHoleRenderer extends EntityRenderer<BloodSeekerBlackHoleEntity> {
    /**
     * Returned only as the entity texture location; the lens shader does not sample it here.
     */
    private static final ResourceLocation TEXTURE = BloodSeeker.rl("textures/entity/blood_seeker_black_hole_accretion_disk.png");
    /**
     * Bound to the shader's TextureSampler in renderBlackHoles.
     */
    private static final ResourceLocation DEEP_NOISE_TEXTURE = BloodSeeker.rl("textures/entity/blood_seeker_black_hole_noise.png");
    /**
     * World-space size before lifecycle scaling; submitted block positions use it unscaled.
     */
    private static final float BASE_RENDER_SCALE = 10.0f;
    /**
     * Multiplier on the render scale giving the half-edge of the cube projected for screen bounds,
     * e.g. 10 * 2.25 = 22.5 for a visual block.
     */
    private static final float LENS_FIELD_RADIUS = 2.25f;
    /**
     * Converted to UV per axis by dividing by the target size, e.g. 4 / 1920 ≈ 0.0021 on a
     * 1920-pixel-wide target.
     */
    private static final float SCREEN_BOUNDS_PADDING_PIXELS = 4.0f;
    /**
     * Corners whose clip w is at or below this count as behind the camera and are never divided by
     * w.
     */
    private static final float MIN_CLIP_W = 0.0001f;
    /**
     * Taken once at class initialisation, so shader time counts from the first use of this class.
     */
    private static final long SHADER_START_TIME_NANOS = System.nanoTime();

    /**
     * Filled at AFTER_SKY and read at AFTER_LEVEL; only meaningful while hasSceneModelViewMatrix
     * is true.
     */
    private static final Matrix4f SCENE_MODEL_VIEW_MATRIX = new Matrix4f();
    /**
     * Whole screen in UV, used when a projection cannot bound the lens field.
     */
    private static final ScreenBounds FULL_SCREEN_BOUNDS = new ScreenBounds(0.0f, 0.0f, 1.0f, 1.0f);
    /**
     * Repeated submissions of an equal position keep a single entry; cleared at AFTER_SKY, after
     * the AFTER_LEVEL snapshot and on a level change.
     */
    private static final Set<BlockPos> VISUAL_BLOCK_POSITIONS = new LinkedHashSet<>();
    /**
     * Entities of activeLevel that may need drawing; pruned every AFTER_LEVEL before use.
     */
    private static final Set<BloodSeekerBlackHoleEntity> ACTIVE_BLACK_HOLES = new LinkedHashSet<>();

    /**
     * Level that both sets belong to; a different level triggers a full reset in ensureLevel.
     */
    @Nullable
    private static ClientLevel activeLevel;
    /**
     * Created lazily and resized to match the main target; holds the scene copy the shader
     * samples.
     */
    @Nullable
    private static TextureTarget sceneTarget;
    /**
     * Set at AFTER_SKY and consumed at AFTER_LEVEL, so a frame that skips AFTER_SKY draws nothing
     * instead of reusing an old matrix.
     */
    private static boolean hasSceneModelViewMatrix;

    public BloodSeekerBlackHoleRenderer(final EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * Called by the visual block entity renderer each time it renders; the stored position lives
     * only until the next clear.
     */
    public static void submitVisualBlock(final BlockPos blockPos) {
        VISUAL_BLOCK_POSITIONS.add(blockPos.m_7949_());
    }

    /**
     * Runs at lowest priority among this event's handlers; a join into a level other than
     * activeLevel first resets everything via ensureLevel.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(final EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ClientLevel level) || !(event.getEntity() instanceof BloodSeekerBlackHoleEntity blackHole)) {
            return;
        }
        ensureLevel(level);
        ACTIVE_BLACK_HOLES.add(blackHole);
    }

    /**
     * Leaves from any level other than the tracked one are ignored, because that level's entities
     * are not in the set.
     */
    @SubscribeEvent
    public static void onEntityLeave(final EntityLeaveLevelEvent event) {
        if (event.getLevel() != activeLevel || !(event.getEntity() instanceof BloodSeekerBlackHoleEntity blackHole)) {
            return;
        }
        ACTIVE_BLACK_HOLES.remove(blackHole);
    }

    /**
     * Unloading the tracked level empties all state via ensureLevel(null).
     */
    @SubscribeEvent
    public static void onLevelUnload(final LevelEvent.Unload event) {
        if (event.getLevel() == activeLevel) {
            ensureLevel(null);
        }
    }

    /**
     * Does nothing for the same level; otherwise clears both sets and the matrix flag, then
     * rescans the new level's m_104735_ entities and adds black holes for which m_213877_ is
     * false. Passing null only clears.
     */
    private static void ensureLevel(@Nullable final ClientLevel level) {
        if (level == activeLevel) {
            return;
        }
        activeLevel = level;
        ACTIVE_BLACK_HOLES.clear();
        VISUAL_BLOCK_POSITIONS.clear();
        hasSceneModelViewMatrix = false;
        if (level == null) {
            return;
        }
        for (Entity entity : level.m_104735_()) {
            if (entity instanceof BloodSeekerBlackHoleEntity blackHole && !blackHole.m_213877_()) {
                ACTIVE_BLACK_HOLES.add(blackHole);
            }
        }
    }

    /**
     * Draws nothing here; the black holes are drawn from renderLevelStage.
     */
    @Override
    public void m_7392_(final BloodSeekerBlackHoleEntity entity, final float entityYaw, final float partialTick,
                        final PoseStack poseStack, final MultiBufferSource bufferSource, final int packedLight) {
    }

    @SubscribeEvent
    public static void renderLevelStage(final RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            // Resyncs to the client's current level every frame, which catches level switches no
            // join or unload event reported.
            ensureLevel(Minecraft.m_91087_().f_91073_);
            VISUAL_BLOCK_POSITIONS.clear();
            SCENE_MODEL_VIEW_MATRIX.set(event.getPoseStack().m_85850_().m_252922_());
            hasSceneModelViewMatrix = true;
            return;
        }
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            return;
        }
        // Snapshot then clear, so the next frame starts empty even when this one returns early.
        List<BlockPos> visualBlockPositions = List.copyOf(VISUAL_BLOCK_POSITIONS);
        VISUAL_BLOCK_POSITIONS.clear();
        // The flag is consumed here so the same captured matrix cannot be used by a later
        // AFTER_LEVEL without a new AFTER_SKY.
        boolean hasCurrentSceneModelViewMatrix = hasSceneModelViewMatrix;
        hasSceneModelViewMatrix = false;

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || !hasCurrentSceneModelViewMatrix) {
            return;
        }

        // Drops entities that m_213877_ flags, that belong to another level, or whose id lookup in
        // the current level returns a different instance.
        ACTIVE_BLACK_HOLES.removeIf(blackHole -> blackHole.m_213877_()
                || blackHole.m_9236_() != minecraft.f_91073_
                || minecraft.f_91073_.m_6815_(blackHole.m_19879_()) != blackHole);
        if (ACTIVE_BLACK_HOLES.isEmpty() && visualBlockPositions.isEmpty()) {
            return;
        }

        RenderTarget mainTarget = minecraft.m_91385_();
        // A zero-sized target is skipped, which also keeps the pixel padding and inverseScreenSize
        // divisions away from zero.
        if (mainTarget.f_83915_ <= 0 || mainTarget.f_83916_ <= 0) {
            return;
        }

        // Copies keep the event's matrix and the shared static matrix unchanged, since JOML mul
        // and invert modify their receiver.
        Matrix4f projectionMatrix = new Matrix4f(event.getProjectionMatrix());
        Matrix4f modelViewMatrix = new Matrix4f(SCENE_MODEL_VIEW_MATRIX);
        // The product is projection times model-view, mapping camera-relative positions to clip
        // space.
        Matrix4f viewProjectionMatrix = new Matrix4f(projectionMatrix).mul(modelViewMatrix);
        Matrix4f inverseViewProjectionMatrix = new Matrix4f(viewProjectionMatrix).invert();
        // Empty when every candidate is off-screen or fully behind the camera.
        List<BlackHoleRenderData> renderData = collectVisibleBlackHoles(minecraft, event.getCamera(), event.getPartialTick(),
                visualBlockPositions, viewProjectionMatrix, mainTarget.f_83915_, mainTarget.f_83916_);
        if (renderData.isEmpty()) {
            return;
        }
        renderBlackHoles(minecraft, mainTarget, renderData, projectionMatrix, modelViewMatrix, inverseViewProjectionMatrix);
    }

    /**
     * Builds one entry per entity that passes the lifecycle checks and one per submitted block
     * position, all as offsets from the camera position, then orders them for drawing.
     */
    private static List<BlackHoleRenderData> collectVisibleBlackHoles(final Minecraft minecraft, final Camera camera,
                                                                      final float partialTick, final List<BlockPos> visualBlockPositions,
                                                                      final Matrix4f viewProjectionMatrix,
                                                                      final int targetWidth, final int targetHeight) {
        Vec3 cameraPosition = camera.m_90583_();
        List<BlackHoleRenderData> renderData = new ArrayList<>();

        for (BloodSeekerBlackHoleEntity blackHole : ACTIVE_BLACK_HOLES) {
            if (blackHole.m_213877_()) {
                continue;
            }
            float lifecycleScale = blackHole.getLerpedScale(partialTick);
            float lifecycleAlpha = blackHole.getLerpedLifecycleAlpha(partialTick);
            // A lerped scale or alpha below 0.001 would produce no visible effect, so the entity
            // gets no draw pass.
            if (lifecycleScale < 0.001f || lifecycleAlpha < 0.001f) {
                continue;
            }

            float renderScale = BASE_RENDER_SCALE * lifecycleScale;
            // This camera-relative offset is projected for bounds, used as the sort key and sent
            // to the shader as entityOffset.
            Vec3 entityOffset = blackHole.m_20182_().m_82546_(cameraPosition);
            addVisibleBlackHole(renderData, entityOffset, renderScale, lifecycleAlpha, viewProjectionMatrix, targetWidth, targetHeight);
        }

        for (BlockPos blockPos : visualBlockPositions) {
            // Block positions always draw at full base scale and alpha 1.0.
            addVisibleBlackHole(renderData, Vec3.m_82512_(blockPos).m_82546_(cameraPosition), BASE_RENDER_SCALE, 1.0f,
                    viewProjectionMatrix, targetWidth, targetHeight);
        }
        // Farthest first, so nearer black holes lens the already distorted scene
        renderData.sort(Comparator.comparingDouble(BlackHoleRenderData::distanceSquared).reversed());
        return renderData;
    }

    /**
     * Projects a cube of half-edge renderScale * LENS_FIELD_RADIUS and adds the entry only when
     * some part of it is on screen.
     */
    private static void addVisibleBlackHole(final List<BlackHoleRenderData> renderData, final Vec3 entityOffset, final float renderScale,
                                            final float lifecycleAlpha, final Matrix4f viewProjectionMatrix,
                                            final int targetWidth, final int targetHeight) {
        ScreenBounds screenBounds = projectScreenBounds(entityOffset, renderScale * LENS_FIELD_RADIUS, viewProjectionMatrix, targetWidth, targetHeight);
        if (screenBounds == null) {
            return;
        }
        renderData.add(new BlackHoleRenderData(entityOffset, renderScale, lifecycleAlpha, entityOffset.m_82556_(), screenBounds));
    }

    // Projects the corners of a cube around the center to screen UVs; null when nothing is visible
    @Nullable
    private static ScreenBounds projectScreenBounds(final Vec3 center, final float radius,
                                                    final Matrix4f viewProjectionMatrix,
                                                    final int targetWidth, final int targetHeight) {
        float minU = Float.POSITIVE_INFINITY;
        float minV = Float.POSITIVE_INFINITY;
        float maxU = Float.NEGATIVE_INFINITY;
        float maxV = Float.NEGATIVE_INFINITY;
        boolean hasFrontPoint = false;
        boolean hasBehindPoint = false;
        Vector4f clipPosition = new Vector4f();

        // The three sign loops visit all eight cube corners.
        for (int xSign = -1; xSign <= 1; xSign += 2) {
            for (int ySign = -1; ySign <= 1; ySign += 2) {
                for (int zSign = -1; zSign <= 1; zSign += 2) {
                    clipPosition.set(
                            (float) center.f_82479_ + xSign * radius,
                            (float) center.f_82480_ + ySign * radius,
                            (float) center.f_82481_ + zSign * radius,
                            1.0f);
                    // Transforms in place, leaving clip-space x, y and w in clipPosition.
                    viewProjectionMatrix.transform(clipPosition);
                    // Dividing by a w at or below zero would mirror or blow up the point, so such
                    // a corner is left out of the min and max and only recorded.
                    if (clipPosition.w <= MIN_CLIP_W) {
                        hasBehindPoint = true;
                        continue;
                    }

                    hasFrontPoint = true;
                    // Maps NDC to UV: x/w of -1 gives 0, 0 gives 0.5 and 1 gives 1.
                    float u = clipPosition.x / clipPosition.w * 0.5f + 0.5f;
                    float v = clipPosition.y / clipPosition.w * 0.5f + 0.5f;
                    // A non-finite coordinate means no usable rectangle, so the whole screen is
                    // drawn.
                    if (!Float.isFinite(u) || !Float.isFinite(v)) {
                        return FULL_SCREEN_BOUNDS;
                    }
                    minU = Math.min(minU, u);
                    minV = Math.min(minV, v);
                    maxU = Math.max(maxU, u);
                    maxV = Math.max(maxV, v);
                }
            }
        }

        // Every corner is behind the camera, so nothing is drawn.
        if (!hasFrontPoint) {
            return null;
        }
        // The cube straddles the camera plane and the front corners alone do not bound it, so the
        // whole screen is used.
        if (hasBehindPoint) {
            return FULL_SCREEN_BOUNDS;
        }

        float paddingU = SCREEN_BOUNDS_PADDING_PIXELS / targetWidth;
        float paddingV = SCREEN_BOUNDS_PADDING_PIXELS / targetHeight;
        minU -= paddingU;
        minV -= paddingV;
        maxU += paddingU;
        maxV += paddingV;
        // After padding, a rectangle lying fully outside 0..1 on either axis is off-screen, e.g.
        // minU = 1.2 returns null.
        if (maxU <= 0.0f || maxV <= 0.0f || minU >= 1.0f || minV >= 1.0f) {
            return null;
        }
        // A partly visible rectangle is clipped to the screen.
        return new ScreenBounds(clampToScreen(minU), clampToScreen(minV), clampToScreen(maxU), clampToScreen(maxV));
    }

    private static float clampToScreen(final float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    /**
     * The true constructor argument requests a depth attachment; linear filtering is applied on
     * creation and again after m_83941_ resizes the target.
     */
    private static TextureTarget ensureSceneTarget(final RenderTarget mainTarget) {
        if (sceneTarget == null) {
            sceneTarget = new TextureTarget(mainTarget.f_83915_, mainTarget.f_83916_, true, Minecraft.f_91002_);
            sceneTarget.m_83936_(GL11.GL_LINEAR);
        } else if (sceneTarget.f_83915_ != mainTarget.f_83915_ || sceneTarget.f_83916_ != mainTarget.f_83916_) {
            sceneTarget.m_83941_(mainTarget.f_83915_, mainTarget.f_83916_, Minecraft.f_91002_);
            sceneTarget.m_83936_(GL11.GL_LINEAR);
        }
        return sceneTarget;
    }

    /**
     * Blits the whole source into the destination and leaves both framebuffers bound; the caller
     * restores the earlier bindings. Depth is added only when requested and both targets report
     * f_83919_.
     */
    private static void copyScene(final RenderTarget source, final TextureTarget destination, final boolean copyDepth) {
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, source.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, destination.f_83920_);
        int mask = GL11.GL_COLOR_BUFFER_BIT;
        if (copyDepth && source.f_83919_ && destination.f_83919_) {
            mask |= GL11.GL_DEPTH_BUFFER_BIT;
        }
        // GL_NEAREST is required by OpenGL whenever the mask includes depth.
        GlStateManager._glBlitFrameBuffer(
                0, 0, source.f_83915_, source.f_83916_,
                0, 0, destination.f_83915_, destination.f_83916_,
                mask, GL11.GL_NEAREST);
    }

    /**
     * Saves framebuffer bindings and blend and depth state, configures the shader once with shared
     * samplers and uniforms, then for each entry copies the scene and draws its quad; the finally
     * block restores what was saved even when drawing throws.
     */
    private static void renderBlackHoles(final Minecraft minecraft, final RenderTarget mainTarget,
                                         final List<BlackHoleRenderData> renderData,
                                         final Matrix4f projectionMatrix, final Matrix4f modelViewMatrix,
                                         final Matrix4f inverseViewProjectionMatrix) {
        int previousReadFramebuffer = GL11.glGetInteger(GL30.GL_READ_FRAMEBUFFER_BINDING);
        int previousDrawFramebuffer = GL11.glGetInteger(GL30.GL_DRAW_FRAMEBUFFER_BINDING);
        boolean blendEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depthTestEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean depthMaskEnabled = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        int depthFunction = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
        ShaderInstance shader = BloodSeekerShaders.bloodSeekerBlackHole();
        // Guards the finally block so m_173362_ is only called after setShader succeeded.
        boolean shaderConfigured = false;

        try {
            TextureTarget copiedScene = ensureSceneTarget(mainTarget);
            TextureManager textureManager = minecraft.m_91097_();
            int noiseTextureId = textureManager.m_118506_(DEEP_NOISE_TEXTURE).m_117963_();

            RenderSystem.setShader(BloodSeekerShaders::bloodSeekerBlackHole);
            shaderConfigured = true;
            RenderSystem.disableBlend();
            RenderSystem.disableDepthTest();
            RenderSystem.depthMask(false);

            // Both scene samplers read the copied target, so the shader reads a snapshot and never
            // the framebuffer it is drawing into.
            shader.m_173350_("DepthSampler", copiedScene.m_83980_());
            shader.m_173350_("TextureSampler", noiseTextureId);
            shader.m_173350_("RenderTargetSampler", copiedScene.m_83975_());
            // Size of one pixel in UV, e.g. (1/1920, 1/1080) on a 1920x1080 target.
            shader.m_173356_("inverseScreenSize").m_7971_(1.0f / copiedScene.f_83915_, 1.0f / copiedScene.f_83916_);
            shader.m_173356_("time").m_5985_(getShaderTime());
            shader.m_173356_("projectionMatrix").m_5679_(projectionMatrix);
            shader.m_173356_("modelViewMatrix").m_5679_(modelViewMatrix);
            shader.m_173356_("inverseViewProjectionMatrix").m_5679_(inverseViewProjectionMatrix);

            // Depth is copied only on the first pass because the depth mask is off and later
            // passes cannot change it, while colour is recopied each pass so every lens reads the
            // output of the lenses drawn before it.
            boolean copyDepth = true;
            for (BlackHoleRenderData data : renderData) {
                copyScene(mainTarget, copiedScene, copyDepth);
                copyDepth = false;
                // The copy happens before each draw, so the shader never sees that pass's own
                // output.
                mainTarget.m_83947_(false);

                Vec3 entityOffset = data.entityOffset();
                // Only these three uniforms differ between entries; everything else was set once
                // before the loop.
                shader.m_173356_("entityOffset").m_5889_((float) entityOffset.f_82479_, (float) entityOffset.f_82480_, (float) entityOffset.f_82481_);
                shader.m_173356_("scale").m_5985_(data.scale());
                shader.m_173356_("lifecycleAlpha").m_5985_(data.lifecycleAlpha());
                drawScreenQuad(data.screenBounds());
            }
        } finally {
            if (shaderConfigured) {
                shader.m_173362_();
            }
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, previousReadFramebuffer);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, previousDrawFramebuffer);
            if (blendEnabled) {
                RenderSystem.enableBlend();
            } else {
                RenderSystem.disableBlend();
            }
            if (depthTestEnabled) {
                RenderSystem.enableDepthTest();
            } else {
                RenderSystem.disableDepthTest();
            }
            // Depth function and mask are restored last, after blend and depth test.
            RenderSystem.depthFunc(depthFunction);
            RenderSystem.depthMask(depthMaskEnabled);
        }
    }

    /**
     * Scales nanoseconds so that one real second adds 1.75 to the shader time.
     */
    private static float getShaderTime() {
        return (float) ((System.nanoTime() - SHADER_START_TIME_NANOS) * 0.00000000175D);
    }

    /**
     * Turns the UV rectangle back into NDC, e.g. u = 0.25 gives x = -0.5, so only pixels inside
     * the bounds are shaded; the vertices carry positions only.
     */
    private static void drawScreenQuad(final ScreenBounds bounds) {
        float minX = bounds.minU() * 2.0f - 1.0f;
        float minY = bounds.minV() * 2.0f - 1.0f;
        float maxX = bounds.maxU() * 2.0f - 1.0f;
        float maxY = bounds.maxV() * 2.0f - 1.0f;
        BufferBuilder bufferBuilder = Tesselator.m_85913_().m_85915_();
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        bufferBuilder.m_5483_(minX, minY, 0.0D).m_5752_();
        bufferBuilder.m_5483_(maxX, minY, 0.0D).m_5752_();
        bufferBuilder.m_5483_(maxX, maxY, 0.0D).m_5752_();
        bufferBuilder.m_5483_(minX, maxY, 0.0D).m_5752_();
        BufferUploader.m_231202_(bufferBuilder.m_231175_());
    }

    /**
     * Returns the accretion disk texture location for every entity.
     */
    @Override
    @NotNull
    public ResourceLocation m_5478_(@NotNull final BloodSeekerBlackHoleEntity entity) {
        return TEXTURE;
    }

    /**
     * distanceSquared is the sort key; screenBounds limits the drawn quad.
     */
    private record BlackHoleRenderData(Vec3 entityOffset, float scale, float lifecycleAlpha,
                                       double distanceSquared, ScreenBounds screenBounds) {
    }

    /**
     * UV rectangle within 0..1, with v increasing along NDC y.
     */
    private record ScreenBounds(float minU, float minV, float maxU, float maxV) {
    }
}
