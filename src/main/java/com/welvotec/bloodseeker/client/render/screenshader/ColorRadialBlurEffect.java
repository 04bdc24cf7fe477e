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
 * Coloured radial blur at the start of a dash: the blur hits at full strength and eases out over
 * the lifetime while the colour split spreads from nothing to its maximum.
 */
public class ColorRadialBlurEffect extends ScreenEffectBase {
    private static final ResourceLocation EFFECT_ID = BloodSeeker.rl("color_radial_blur");

    public final ColorRadialBlurPipeline pipeline = new ColorRadialBlurPipeline(this);

    public float maxIntensity;
    public float maxChroma;
    public int samples;
    public float centerX;
    public float centerY;

    /**
     * @param pos where the dash starts
     * @param duration lifetime in ticks
     * @param maxIntensity blur strength at the start
     * @param maxChroma colour split (0-1) reached at the end
     * @param samples blur samples per pixel, at least 1
     * @param centerX blur center X (0-1)
     * @param centerY blur center Y (0-1)
     */
    public ColorRadialBlurEffect(Vec3 pos, int duration, float maxIntensity, float maxChroma, int samples,
                                 float centerX, float centerY) {
        super(EFFECT_ID, pos);
        // At least 1 tick so the progress division never divides by zero.
        this.lifetime = Math.max(1, duration);
        this.maxIntensity = Math.max(0.0F, maxIntensity);
        // Clamped once here. The pipeline multiplies it by progress, so the split passed on never
        // exceeds this.
        this.maxChroma = clamp(maxChroma, 0.0F, 1.0F);
        // At least 1, as the samples parameter requires.
        this.samples = Math.max(1, samples);
        this.centerX = clamp(centerX, 0.0F, 1.0F);
        this.centerY = clamp(centerY, 0.0F, 1.0F);
    }

    /**
     * Only drawn for a camera near the dash, so a player far away does not see another player's
     * dash blur.
     */
    @Override
    public boolean shouldPost(Camera camera, Frustum clippingHelper) {
        // Strictly inside 32 blocks, compared squared (1024).
        return camera.m_90583_().m_82557_(this.pos) < 32.0 * 32.0;
    }

    @Override
    public PostEffectPipelines.Pipeline getPipeline() {
        return this.pipeline;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    public static class ColorRadialBlurPipeline extends SE_Pipeline<ColorRadialBlurEffect> {
        private static final ResourceLocation TEMP_TARGET = BloodSeeker.rl("color_radial_blur_temp");
        private boolean targetCreationFailed;

        public ColorRadialBlurPipeline(ColorRadialBlurEffect effect) {
            super(ColorRadialBlurEffect.EFFECT_ID, effect);
            // Between the impact blur (210) and the speed lines (230).
            priority = 220;
        }

        @Override
        public void PostEffectHandler() {
            if (this.targetCreationFailed || PostPasses.blit == null || PostPasses.color_radial_blur == null) {
                return;
            }

            Minecraft minecraft = Minecraft.m_91087_();
            float age = effect.age + minecraft.m_91296_();
            // Counts partial ticks, so the blur eases between ticks. Progress is held at 1 after
            // the end.
            float progress = Math.min(age / Math.max(effect.lifetime, 1), 1.0F);
            // Ease-out quad: 1 at the start, 0 at the end; progress 0.5 gives 0.25.
            float remaining = 1.0F - progress;
            // Example: maxIntensity 2 at progress 0.5 gives 2 * 0.25 = 0.5.
            float intensity = effect.maxIntensity * remaining * remaining;
            // At the very end the intensity is 0, so nothing is drawn, even though the colour
            // split would be at its maximum then.
            if (intensity <= 0.0001F) {
                return;
            }

            RenderTarget mainTarget = minecraft.m_91385_();
            RenderTarget tempTarget;
            try {
                tempTarget = TargetManager.getTarget(TEMP_TARGET);
            } catch (RuntimeException exception) {
                BloodSeeker.LOGGER.warn("ColorRadialBlurEffect: Failed to create temp target, effect disabled.", exception);
                // Never cleared, so after one failure this effect stays off for the rest of its
                // life instead of logging every frame.
                this.targetCreationFailed = true;
                return;
            }
            PostPasses.blit.process(mainTarget, tempTarget);
            // The split grows linearly with progress while the blur falls off. At progress 0.5 the
            // split is half of maxChroma.
            PostPasses.color_radial_blur.process(tempTarget, mainTarget, effect.centerX, effect.centerY, intensity,
                    effect.samples, effect.maxChroma * progress);
        }
    }
}
