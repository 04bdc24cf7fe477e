/*
 * Plays a timed full-screen red speed-lines post effect. The effect object holds the lifetime and
 * the shader parameters. Its nested pipeline turns the effect's age into a fade envelope and
 * passes the values to the red_speed_lines pass. Drawing copies the main target into a named
 * temporary target, then draws from that copy back into the main target. If the temporary target
 * cannot be obtained, only that pipeline instance is disabled. Nothing is drawn while either pass
 * in PostPasses is null.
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

public class RedSpeedLinesEffect extends ScreenEffectBase {
    private static final ResourceLocation EFFECT_ID = BloodSeeker.rl("red_speed_lines");

    /**
     * Each effect owns one pipeline, which reads this effect's public fields every time it draws.
     * Values written to those fields after construction affect later frames but skip the
     * constructor's clamping.
     */
    public final RedSpeedLinesPipeline pipeline = new RedSpeedLinesPipeline(this);

    /**
     * The centre is in 0..1 screen coordinates; the other values are forwarded unchanged to the
     * shader's uniforms.
     */
    public float maxIntensity;
    public float centerX;
    public float centerY;
    public float lineDensity;
    public float lineSpeed;
    public float edgeStrength;

    public RedSpeedLinesEffect(int duration) {
        // Default settings: peak intensity 0.85, centre (0.5, 0.5), density 72, speed 12 and edge
        // strength 1.15.
        this(duration, 0.85F, 0.5F, 0.5F, 72.0F, 12.0F, 1.15F);
    }

    public RedSpeedLinesEffect(int duration, float maxIntensity, float lineDensity, float lineSpeed, float edgeStrength) {
        this(duration, maxIntensity, 0.5F, 0.5F, lineDensity, lineSpeed, edgeStrength);
    }

    public RedSpeedLinesEffect(int duration,
                               float maxIntensity,
                               float centerX,
                               float centerY,
                               float lineDensity,
                               float lineSpeed,
                               float edgeStrength) {
        super(EFFECT_ID, Vec3.f_82478_);
        // Lifetime is kept at one tick or more, so the progress division is never by zero. The
        // centre is clamped to 0..1, density is at least 8, and the rest stay non-negative. For
        // example, duration 0 becomes 1 and centreX 1.3 becomes 1.
        this.lifetime = Math.max(1, duration);
        this.maxIntensity = Math.max(0.0F, maxIntensity);
        this.centerX = clamp(centerX, 0.0F, 1.0F);
        this.centerY = clamp(centerY, 0.0F, 1.0F);
        this.lineDensity = Math.max(8.0F, lineDensity);
        this.lineSpeed = Math.max(0.0F, lineSpeed);
        this.edgeStrength = Math.max(0.0F, edgeStrength);
    }

    @Override
    public boolean shouldPost(Camera camera, Frustum clippingHelper) {
        // Posted every frame, whatever the camera or frustum.
        return true;
    }

    @Override
    public PostEffectPipelines.Pipeline getPipeline() {
        return this.pipeline;
    }

    /**
     * Fades in smoothly over the first 12% of progress and out over the last 28%, with full
     * strength from 0.12 to 0.72. Progress 0.06 gives 0.5 * 1 = 0.5, progress 0.86 gives 1 * 0.5 =
     * 0.5, and progress 0 or 1 gives 0.
     */
    private static float calculateEnvelope(float progress) {
        float fadeIn = smoothStep(clamp(progress / 0.12F, 0.0F, 1.0F));
        float fadeOut = 1.0F - smoothStep(clamp((progress - 0.72F) / 0.28F, 0.0F, 1.0F));
        return fadeIn * fadeOut;
    }

    private static float smoothStep(float value) {
        // Cubic ease 3v² - 2v³, used on input already clamped to 0..1; 0.5 maps to 0.5 and 0.25
        // maps to 0.15625.
        return value * value * (3.0F - 2.0F * value);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    public static class RedSpeedLinesPipeline extends SE_Pipeline<RedSpeedLinesEffect> {
        private static final ResourceLocation TEMP_TARGET = BloodSeeker.rl("red_speed_lines_temp");
        /**
         * Set when the temporary target cannot be obtained; after that, every call returns at once
         * without retrying or logging again.
         */
        private boolean targetCreationFailed;

        public RedSpeedLinesPipeline(RedSpeedLinesEffect effect) {
            super(RedSpeedLinesEffect.EFFECT_ID, effect);
            priority = 230;
        }

        @Override
        public void PostEffectHandler() {
            if (this.targetCreationFailed || PostPasses.blit == null || PostPasses.red_speed_lines == null) {
                return;
            }

            Minecraft minecraft = Minecraft.m_91087_();
            float partialTicks = minecraft.m_91296_();
            // Adding the partial tick makes progress smooth between ticks. With lifetime 20, age
            // 10 and partial 0.5, progress is 0.525, inside the full band, so strength equals
            // maxIntensity.
            float age = effect.age + partialTicks;
            float progress = Math.min(age / Math.max(effect.lifetime, 1), 1.0F);
            float strength = calculateEnvelope(progress) * effect.maxIntensity;
            // Skips the copy and the draw at the very start and end of the lifetime, where the
            // envelope is 0, and whenever maxIntensity is 0.
            if (strength <= 0.0001F) {
                return;
            }

            RenderTarget mainTarget = minecraft.m_91385_();
            RenderTarget tempTarget;
            try {
                tempTarget = TargetManager.getTarget(TEMP_TARGET);
            } catch (RuntimeException exception) {
                BloodSeeker.LOGGER.warn("RedSpeedLinesEffect: Failed to create temp target, effect disabled.", exception);
                this.targetCreationFailed = true;
                return;
            }
            // The scene is copied first so the pass can read it from tempTarget while writing its
            // output into mainTarget.
            PostPasses.blit.process(mainTarget, tempTarget);
            // Time is the age in ticks divided by 20, so it rises by 1 every 20 ticks and keeps
            // rising through the fade-out.
            PostPasses.red_speed_lines.process(
                    tempTarget,
                    mainTarget,
                    effect.centerX,
                    effect.centerY,
                    strength,
                    age / 20.0F,
                    effect.lineDensity,
                    effect.lineSpeed,
                    effect.edgeStrength
            );
        }
    }
}
