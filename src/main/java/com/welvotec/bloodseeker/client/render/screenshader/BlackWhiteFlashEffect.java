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
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Black-and-white contrast flash at a heavy impact: the screen snaps to high-contrast grey with
 * red and blue split apart around the impact point, then colour returns over the lifetime. The
 * mode sets how long and how hard.
 */
@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class BlackWhiteFlashEffect extends ScreenEffectBase {
    private static final ResourceLocation EFFECT_ID = BloodSeeker.rl("black_white_flash");
    /**
     * The latest scene projection times view, captured each frame after particles; shared by all
     * flashes.
     */
    private static final Matrix4f SCENE_VIEW_PROJECTION = new Matrix4f();
    /**
     * Stays false until the first AFTER_PARTICLES stage has run, and is never reset. Later frames
     * reuse the last matrix captured.
     */
    private static boolean sceneProjectionCaptured;
    /**
     * Brightness the contrast pushes away from.
     */
    private static final float CONTRAST_PIVOT = 0.45F;

    public final FlashPipeline pipeline = new FlashPipeline(this);
    public final ImpactMode mode;

    public BlackWhiteFlashEffect(Vec3 worldPos, ImpactMode mode) {
        super(EFFECT_ID, worldPos);
        this.mode = mode;
        // Lifetime in ticks comes from the mode: LIGHT 14, HEAVY 26.
        this.lifetime = mode.duration;
    }

    /**
     * Seen from within the mode's reach of the impact. Also projects the impact point to the
     * screen for the colour split, falling back to the screen center when it is behind the camera
     * or the scene projection has not been captured yet.
     */
    @Override
    public boolean shouldPost(Camera camera, Frustum clippingHelper) {
        Vec3 cameraPosition = camera.m_90583_();
        // Compares squared distances, so no square root is needed. For HEAVY the limit is 96 * 96
        // = 9216.
        if (cameraPosition.m_82557_(this.pos) > this.mode.reach * this.mode.reach) {
            return false;
        }
        if (!sceneProjectionCaptured
                || !SpecialSheathInsightEffect.projectCenter(this.pos, cameraPosition, SCENE_VIEW_PROJECTION, this.pipeline.center)) {
            // Reset every time the projection fails, so a UV left over from an earlier frame is
            // never used.
            this.pipeline.center.set(0.5F, 0.5F, 0.0F, 1.0F);
        }
        return true;
    }

    @SubscribeEvent
    public static void captureSceneProjection(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            // Projection times pose: a point is transformed by the pose first and then projected.
            SCENE_VIEW_PROJECTION.set(event.getProjectionMatrix())
                    .mul(event.getPoseStack().m_85850_().m_252922_());
            sceneProjectionCaptured = true;
        }
    }

    @Override
    public PostEffectPipelines.Pipeline getPipeline() {
        return this.pipeline;
    }

    public enum ImpactMode {
        /**
         * Sacrifice completion: 14 ticks, milder contrast and a narrow colour split, seen within 48
         * blocks.
         */
        LIGHT(14, 2.2F, 0.012F, 48.0),
        /**
         * Blood judgement finish: 26 ticks, harder contrast and a wider colour split, seen within 96
         * blocks.
         */
        HEAVY(26, 3.4F, 0.024F, 96.0);

        private final int duration;
        private final float contrast;
        private final float aberration;
        /**
         * In blocks. shouldPost compares its square with the squared distance.
         */
        private final double reach;

        ImpactMode(int duration, float contrast, float aberration, double reach) {
            this.duration = duration;
            this.contrast = contrast;
            this.aberration = aberration;
            this.reach = reach;
        }
    }

    public static class FlashPipeline extends SE_Pipeline<BlackWhiteFlashEffect> {
        private static final ResourceLocation TEMP_TARGET = BloodSeeker.rl("black_white_flash_temp");
        /**
         * Screen UV of the impact, filled by shouldPost before the handler runs.
         */
        private final Vector4f center = new Vector4f(0.5F, 0.5F, 0.0F, 1.0F);
        private boolean targetCreationFailed;

        public FlashPipeline(BlackWhiteFlashEffect effect) {
            super(BlackWhiteFlashEffect.EFFECT_ID, effect);
            // Last of the screen effects, so the whole final image turns grey.
            priority = 300;
        }

        @Override
        public void PostEffectHandler() {
            if (this.targetCreationFailed || PostPasses.blit == null || PostPasses.black_white_contrast == null) {
                return;
            }

            Minecraft minecraft = Minecraft.m_91087_();
            float age = effect.age + minecraft.m_91296_();
            // The max with 1 guards a zero lifetime. The min holds progress at 1 once age plus the
            // partial tick passes the end.
            float progress = Math.min(age / Math.max(effect.lifetime, 1), 1.0F);
            // Full grey for the first 20% of progress, then colour returns linearly; progress 0.6
            // gives 0.5.
            float intensity = progress < 0.2F ? 1.0F : Math.max(0.0F, 1.0F - (progress - 0.2F) / 0.8F);
            // Skips both passes and the temp target lookup once the grey mix is no longer visible.
            if (intensity <= 0.0001F) {
                return;
            }

            RenderTarget mainTarget = minecraft.m_91385_();
            RenderTarget tempTarget;
            try {
                tempTarget = TargetManager.getTarget(TEMP_TARGET);
            } catch (RuntimeException exception) {
                BloodSeeker.LOGGER.warn("BlackWhiteFlashEffect: Failed to create temp target, effect disabled.", exception);
                // Never cleared, so after one failure this flash draws nothing for the rest of its
                // life. It does not retry and log every frame.
                this.targetCreationFailed = true;
                return;
            }
            // Example: HEAVY at intensity 0.5 passes contrast 1 + 2.4 * 0.5 = 2.2 and a colour
            // split of 0.012.
            ImpactMode mode = effect.mode;
            // The scene is copied first, so the contrast pass reads the copy and writes back into
            // the main target.
            PostPasses.blit.process(mainTarget, tempTarget);
            // Contrast eases back toward 1 together with the grey mix.
            PostPasses.black_white_contrast.process(tempTarget, mainTarget, intensity,
                    1.0F + (mode.contrast - 1.0F) * intensity, CONTRAST_PIVOT);
            // The colour split is optional: without its pass the flash is grey only.
            if (PostPasses.pure_chromatic_aberration != null) {
                // Copies again so the colour split reads the grey result, not the scene from
                // before the flash.
                PostPasses.blit.process(mainTarget, tempTarget);
                PostPasses.pure_chromatic_aberration.process(tempTarget, mainTarget, this.center.x, this.center.y,
                        mode.aberration * intensity);
            }
        }
    }
}
