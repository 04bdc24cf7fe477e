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
 * Darkens the four corners of the screen for a short time: the vignette closes in quickly, holds,
 * then opens again over the last part of its lifetime.
 */
public class ScreenVignetteEffect extends ScreenEffectBase {
    private static final ResourceLocation EFFECT_ID = BloodSeeker.rl("screen_vignette");
    /**
     * Darkness of the corners at the full envelope. Example: envelope 0.5 gives 0.425.
     */
    private static final float MAX_INTENSITY = 0.85F;
    /**
     * Radius (from the center, in screen-height units) where darkening starts when fully closed,
     * and how far it widens when open.
     */
    private static final float CLOSED_RADIUS = 0.45F;
    /**
     * Example: envelope 1 gives radius 0.45, envelope 0.5 gives 0.625 and envelope 0 gives 0.8.
     */
    private static final float OPEN_RADIUS_GAIN = 0.35F;
    private static final float SOFTNESS = 0.40F;

    public final VignettePipeline pipeline = new VignettePipeline(this);

    public ScreenVignetteEffect(int duration) {
        super(EFFECT_ID, Vec3.f_82478_);
        // At least 1 tick so the progress division never divides by zero.
        this.lifetime = Math.max(1, duration);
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
     * Closes over the first 15% of progress and opens over the last 35%, with smoothstep on both
     * sides. Example: progress 0.075 gives 0.5; progress 0.825 gives 0.5.
     */
    private static float calculateEnvelope(float progress) {
        // The min keeps the smoothstep input at 1 or below after 15%.
        float fadeIn = smoothStep(Math.min(progress / 0.15F, 1.0F));
        // Before progress 0.65 the max turns the negative input into 0, so fadeOut stays at 1.
        float fadeOut = 1.0F - smoothStep(Math.max(0.0F, Math.min((progress - 0.65F) / 0.35F, 1.0F)));
        // Between progress 0.15 and 0.65 both factors are 1, which is the hold.
        return fadeIn * fadeOut;
    }

    private static float smoothStep(float value) {
        // Expects 0 to 1: 0 gives 0, 0.5 gives 0.5 and 1 gives 1, with zero slope at both ends.
        return value * value * (3.0F - 2.0F * value);
    }

    public static class VignettePipeline extends SE_Pipeline<ScreenVignetteEffect> {
        private static final ResourceLocation TEMP_TARGET = BloodSeeker.rl("screen_vignette_temp");
        private boolean targetCreationFailed;

        public VignettePipeline(ScreenVignetteEffect effect) {
            super(ScreenVignetteEffect.EFFECT_ID, effect);
            // Late, after the blur and line effects, so the darkened corners cover them too.
            priority = 260;
        }

        @Override
        public void PostEffectHandler() {
            if (this.targetCreationFailed || PostPasses.blit == null || PostPasses.screen_vignette == null) {
                return;
            }

            Minecraft minecraft = Minecraft.m_91087_();
            float age = effect.age + minecraft.m_91296_();
            float progress = Math.min(age / Math.max(effect.lifetime, 1), 1.0F);
            float envelope = calculateEnvelope(progress);
            // The envelope is exactly 0 at progress 0 and 1, so the first frame and the frames
            // after the end draw nothing.
            if (envelope <= 0.0001F) {
                return;
            }

            RenderTarget mainTarget = minecraft.m_91385_();
            RenderTarget tempTarget;
            try {
                tempTarget = TargetManager.getTarget(TEMP_TARGET);
            } catch (RuntimeException exception) {
                BloodSeeker.LOGGER.warn("ScreenVignetteEffect: Failed to create temp target, effect disabled.", exception);
                this.targetCreationFailed = true;
                // Never cleared, so this effect stays off for the rest of its life instead of
                // logging every frame.
                return;
            }
            // The scene is copied first, so the vignette reads the copy and writes back into the
            // main target.
            PostPasses.blit.process(mainTarget, tempTarget);
            // The radius shrinks as the vignette closes, so the dark edge moves inward with the
            // intensity.
            PostPasses.screen_vignette.process(tempTarget, mainTarget,
                    MAX_INTENSITY * envelope,
                    CLOSED_RADIUS + OPEN_RADIUS_GAIN * (1.0F - envelope),
                    SOFTNESS);
        }
    }
}
