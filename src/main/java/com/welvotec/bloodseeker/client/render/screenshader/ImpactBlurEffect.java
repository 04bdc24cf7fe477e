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

/**
 * Short focused blur at an impact: the screen blurs toward its center at once and the blur then
 * eases away over the lifetime, while the center stays sharp.
 */
public class ImpactBlurEffect extends ScreenEffectBase {
    private static final ResourceLocation EFFECT_ID = BloodSeeker.rl("impact_blur");
    /**
     * Radius of the sharp area around the screen center, in screen-height units.
     */
    private static final float FOCUS_RADIUS = 0.22F;

    public final ImpactBlurPipeline pipeline = new ImpactBlurPipeline(this);

    public float maxStrength;

    /**
     * @param strength blur length in pixels at the screen edge at the moment of impact
     * @param duration lifetime in ticks
     */
    public ImpactBlurEffect(float strength, int duration) {
        // Placed at the world origin. shouldPost ignores the position, and the focus is the screen
        // center.
        super(EFFECT_ID, Vec3.f_82478_);
        // At least 1 tick so the progress division in the pipeline never divides by zero.
        this.lifetime = Math.max(1, duration);
        // A negative strength becomes 0. Such an effect never draws, because the pipeline skips
        // anything at 0.01 or less.
        this.maxStrength = Math.max(0.0F, strength);
    }

    @Override
    public boolean shouldPost(Camera camera, Frustum clippingHelper) {
        // Screen-wide, so camera and frustum do not matter.
        return true;
    }

    @Override
    public PostEffectPipelines.Pipeline getPipeline() {
        return this.pipeline;
    }

    /**
     * Reaches full strength over the first 8% of progress, then falls off as (1 - t)^2 over the
     * rest. Example: progress 0.04 gives 0.5; progress 0.54 gives 0.25.
     */
    private static float calculateEnvelope(float progress) {
        if (progress < 0.08F) {
            // Both branches give 1 at progress 0.08, so the envelope has no jump.
            return progress / 0.08F;
        }
        // Falls to 0 exactly at progress 1.
        float decay = 1.0F - (progress - 0.08F) / 0.92F;
        return decay * decay;
    }

    public static class ImpactBlurPipeline extends SE_Pipeline<ImpactBlurEffect> {
        private static final ResourceLocation TEMP_TARGET = BloodSeeker.rl("impact_blur_temp");
        /**
         * Belongs to one effect, so a failed target creation silences only that effect.
         */
        private boolean targetCreationFailed;

        public ImpactBlurPipeline(ImpactBlurEffect effect) {
            super(ImpactBlurEffect.EFFECT_ID, effect);
            // Runs before the speed lines (230) so the lines stay crisp over the blur.
            priority = 210;
        }

        @Override
        public void PostEffectHandler() {
            if (this.targetCreationFailed || PostPasses.blit == null || PostPasses.impact_blur == null) {
                return;
            }

            Minecraft minecraft = Minecraft.m_91087_();
            float age = effect.age + minecraft.m_91296_();
            float progress = Math.min(age / Math.max(effect.lifetime, 1), 1.0F);
            // Example: maxStrength 40 at progress 0.54 gives 40 * 0.25 = 10 pixels.
            float strength = calculateEnvelope(progress) * effect.maxStrength;
            // Under a hundredth of a pixel the blur is invisible, so both passes are skipped.
            if (strength <= 0.01F) {
                return;
            }

            RenderTarget mainTarget = minecraft.m_91385_();
            RenderTarget tempTarget;
            try {
                tempTarget = TargetManager.getTarget(TEMP_TARGET);
            } catch (RuntimeException exception) {
                BloodSeeker.LOGGER.warn("ImpactBlurEffect: Failed to create temp target, effect disabled.", exception);
                // Never cleared, so this effect stays off for the rest of its life instead of
                // logging every frame.
                this.targetCreationFailed = true;
                return;
            }
            // The scene is copied out first so the blur reads one target and writes the other.
            PostPasses.blit.process(mainTarget, tempTarget);
            // The focus is fixed at the screen center, not at a projected world point.
            PostPasses.impact_blur.process(tempTarget, mainTarget, 0.5F, 0.5F, strength, FOCUS_RADIUS);
        }
    }
}
