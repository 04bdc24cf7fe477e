/*
 * Plays an eight-tick insight effect centred on a world position. Before each post, the effect
 * projects its centre to screen space with a view-projection matrix captured from the level
 * render. Its pipeline then fades the shader in and out around that point. The matrix is one
 * static shared by every instance and refreshed at the AFTER_PARTICLES stage, so projection uses
 * whatever was captured last. shouldPost writes the projected centre into the pipeline, and a
 * failed projection keeps the effect from posting.
 */
package com.welvotec.bloodseeker.client.render.screenshader;

import com.guhao.vix.client.pipeline.PostEffectPipelines;
import com.guhao.vix.client.screeneffect.ScreenEffectBase;
import com.guhao.vix.client.targets.TargetManager;
import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.client.render.PostPasses;
import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector4f;

@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpecialSheathInsightEffect extends ScreenEffectBase {
    private static final ResourceLocation EFFECT_ID = BloodSeeker.rl("special_sheath_insight");
    /**
     * A new JOML matrix is the identity, and it stays so until the first AFTER_PARTICLES event
     * fills it.
     */
    private static final Matrix4f SCENE_VIEW_PROJECTION = new Matrix4f();
    public static final int DURATION_TICKS = 8;

    private final InsightPipeline pipeline;

    public SpecialSheathInsightEffect(Vec3 center) {
        super(EFFECT_ID, center);
        this.lifetime = DURATION_TICKS;
        this.pipeline = new InsightPipeline(this);
    }

    @Override
    public boolean shouldPost(Camera camera, Frustum clippingHelper) {
        // Returns false when the centre cannot be projected, for example when it lies behind the
        // viewer. On success, it leaves the 0..1 screen centre in the pipeline's center vector for
        // the next draw.
        return projectCenter(this.pos, camera.m_90583_(), SCENE_VIEW_PROJECTION, this.pipeline.center);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void captureSceneProjection(RenderLevelStageEvent event) {
        // Stores the projection matrix multiplied by the pose stack's current matrix; HIGHEST
        // priority puts this ahead of other listeners for the same event.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            SCENE_VIEW_PROJECTION.set(event.getProjectionMatrix())
                    .mul(event.getPoseStack().m_85850_().m_252922_());
        }
    }

    public static boolean projectCenter(Vec3 center, Vec3 cameraPosition, Matrix4f viewProjection,
                                        Vector4f screenPosition) {
        // The world point is made relative to the camera, and w is set to 1 so the matrix's
        // translation applies.
        screenPosition.set(
                (float) (center.f_82479_ - cameraPosition.f_82479_),
                (float) (center.f_82480_ - cameraPosition.f_82480_),
                (float) (center.f_82481_ - cameraPosition.f_82481_),
                1.0F
        );
        viewProjection.transform(screenPosition);
        // Rejects non-finite results, points whose w is near or below zero (behind the viewer),
        // and points with z below -w (outside the near side of the view volume).
        if (!screenPosition.isFinite() || screenPosition.w <= 0.0001F || screenPosition.z < -screenPosition.w) {
            return false;
        }

        // The perspective divide is then mapped from -1..1 to 0..1; x = 0.4 with w = 2 gives 0.2 *
        // 0.5 + 0.5 = 0.6. Off-screen points give values outside 0..1 and are not clamped.
        float centerX = screenPosition.x / screenPosition.w * 0.5F + 0.5F;
        float centerY = screenPosition.y / screenPosition.w * 0.5F + 0.5F;
        if (!Float.isFinite(centerX) || !Float.isFinite(centerY)) {
            return false;
        }

        // The input vector is reused as the output, so on success only x and y hold the screen
        // centre.
        screenPosition.set(centerX, centerY, 0.0F, 1.0F);
        return true;
    }

    @Override
    public PostEffectPipelines.Pipeline getPipeline() {
        return this.pipeline;
    }

    public static final class InsightPipeline extends SE_Pipeline<SpecialSheathInsightEffect> {
        private static final ResourceLocation TEMP_TARGET =
                BloodSeeker.rl("special_sheath_insight_temp");

        /**
         * Written by shouldPost through projectCenter and read by the handler, so each draw uses
         * the centre from the latest projection.
         */
        private final Vector4f center = new Vector4f();
        /**
         * Once set, every later call returns at once without retrying.
         */
        private boolean targetCreationFailed;

        private InsightPipeline(SpecialSheathInsightEffect effect) {
            super(SpecialSheathInsightEffect.EFFECT_ID, effect);
            this.priority = 170;
        }

        @Override
        public void PostEffectHandler() {
            if (this.targetCreationFailed
                    || PostPasses.blit == null
                    || PostPasses.special_sheath_insight == null) {
                return;
            }
            Minecraft minecraft = Minecraft.m_91087_();
            // Progress divides by DURATION_TICKS, not lifetime, though both are 8 here; age 4 with
            // partial 0.4 gives 0.55.
            float progress = Math.min((effect.age + minecraft.m_91296_()) / DURATION_TICKS, 1.0F);
            // Fades in linearly over the first 10% and out over the last 25%. Progress 0.05 gives
            // 0.5 * 1, progress 0.9 gives 1 * 0.4, and progress 0 or 1 gives 0, so nothing is
            // drawn.
            float fadeIn = Math.min(progress / 0.10F, 1.0F);
            float fadeOut = Math.max(0.0F, Math.min((1.0F - progress) / 0.25F, 1.0F));
            float intensity = fadeIn * fadeOut;
            if (intensity <= 0.0001F) {
                return;
            }

            RenderTarget mainTarget = minecraft.m_91385_();
            RenderTarget tempTarget;
            try {
                tempTarget = TargetManager.getTarget(TEMP_TARGET);
            } catch (RuntimeException exception) {
                this.targetCreationFailed = true;
                BloodSeeker.LOGGER.warn("Failed to create special sheath insight target", exception);
                return;
            }
            PostPasses.blit.process(mainTarget, tempTarget);
            // Called with mainTarget after the colour blit; the pass reads a DepthSampler from
            // this temporary input as well as DiffuseSampler.
            tempTarget.m_83945_(mainTarget);
            PostPasses.special_sheath_insight.process(
                    tempTarget,
                    mainTarget,
                    progress,
                    intensity,
                    this.center.x,
                    this.center.y
            );
            // The reverse call, with tempTarget as the argument, runs on mainTarget after the pass
            // has written into it.
            mainTarget.m_83945_(tempTarget);
        }
    }
}
