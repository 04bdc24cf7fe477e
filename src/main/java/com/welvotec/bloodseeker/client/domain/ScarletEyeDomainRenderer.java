/*
 * Drives a one-shot, full-screen post-processing effect for a spherical domain through a single
 * shared instance that init registers with PostChainScreenEffectRegistry. expand stores the center
 * and radius in the ScarletEyeDomainEffect, sets the lifetime and fade length, resets the counters
 * and enables the effect. Each client tick advances elapsedTicks, and the effect disables itself
 * and closes its chain once the lifetime is reached or the level is gone. Each frame,
 * applyUniforms pushes matrices, camera position, domain geometry, time and a smoothstep fade
 * factor into every post pass.
 */
package com.welvotec.bloodseeker.client.domain;

import com.guhao.vix.client.lib.AbstractPostChainScreenEffect;
import com.guhao.vix.client.lib.PostChainScreenEffectRegistry;
import com.welvotec.bloodseeker.BloodSeeker;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.client.renderer.PostPass;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector3f;

@OnlyIn(Dist.CLIENT)
public final class ScarletEyeDomainRenderer extends AbstractPostChainScreenEffect {
    private static final ResourceLocation POST_CHAIN_LOCATION =
            BloodSeeker.rl("shaders/post/scarlet_eye_domain.json");
    private static final ResourceLocation EYE_TEXTURE =
            BloodSeeker.rl("effeks/scarlet_eye.png");
    private static final int DEFAULT_LIFETIME_TICKS = 60;
    private static final int DEFAULT_FADE_OUT_TICKS = 12;

    /**
     * The only instance; the constructor is private, so every caller shares this object's timers
     * and domain state.
     */
    private static final ScarletEyeDomainRenderer INSTANCE = new ScarletEyeDomainRenderer();

    private final ScarletEyeDomainEffect effect = new ScarletEyeDomainEffect();

    /**
     * Volatile so that a write from one thread is seen by any thread that reads isEnabled.
     */
    private volatile boolean enabled;
    private int elapsedTicks;
    /**
     * Lifetime is counted in client ticks; applyUniforms divides by 20, so the default of 60 is
     * sent to the shader as 3 seconds.
     */
    private int lifetimeTicks = DEFAULT_LIFETIME_TICKS;
    private int fadeOutTicks = DEFAULT_FADE_OUT_TICKS;

    private ScarletEyeDomainRenderer() {
    }

    public static ScarletEyeDomainRenderer getInstance() {
        return INSTANCE;
    }

    public static void init() {
        PostChainScreenEffectRegistry.register(INSTANCE);
    }

    @Override
    protected ResourceLocation getPostChainLocation() {
        return POST_CHAIN_LOCATION;
    }

    @Override
    protected boolean isEnabled() {
        return this.enabled;
    }

    @Override
    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected void onClientTick(Minecraft mc) {
        if (!this.enabled) {
            return;
        }
        // With no f_91073_ level, the effect stops at once and releases its chain instead of
        // counting on.
        if (mc.f_91073_ == null) {
            this.disable();
            this.closeChain();
            return;
        }

        // The effect ends on the tick that reaches the lifetime: with 60 ticks, the 60th tick
        // disables it and closes the chain.
        this.elapsedTicks++;
        if (this.elapsedTicks >= this.lifetimeTicks) {
            this.disable();
            this.closeChain();
        }
    }

    @Override
    protected void onDisable() {
        // Clears the counters so that a later expand or enable starts from zero.
        this.elapsedTicks = 0;
        this.startTimeNanos = 0L;
    }

    @Override
    protected void applyUniforms(Minecraft minecraft,
                                 float tickDelta,
                                 Matrix4f transformationMatrix,
                                 PoseStack poseStack,
                                 List<PostPass> postPasses) {
        // Works on a copy, so inverting leaves the caller's transformation matrix unchanged.
        Matrix4f inverseTransformationMatrix = new Matrix4f(transformationMatrix).invert();
        Matrix4f modelView = new Matrix4f(this.getModelViewMat());
        Camera camera = minecraft.f_91063_.m_109153_();
        Vec3 cameraPosition = camera.m_90583_();
        // Adds the partial tick for smooth animation: elapsedTicks 30 with tickDelta 0.5 gives
        // 30.5 ticks, which is EffectTime 1.525 seconds.
        float renderedTick = this.elapsedTicks + tickDelta;
        float time = renderedTick / 20.0f;
        float fadeFactor = this.resolveFadeFactor(renderedTick);
        float lifetimeSeconds = this.lifetimeTicks / 20.0f;
        Vector3f domainCenter = this.effect.getDomainCenter();

        // Fetches the eye texture once per frame and hands every pass the same texture through a
        // method reference bound as EyeSampler.
        minecraft.m_91097_().m_174784_(EYE_TEXTURE);
        AbstractTexture eyeTexture = minecraft.m_91097_().m_118506_(EYE_TEXTURE);
        eyeTexture.m_117960_(false, false);

        // Every pass receives the same values; setUniform skips any name that a pass's shader does
        // not declare.
        for (PostPass postPass : postPasses) {
            EffectInstance effectInstance = postPass.m_110074_();
            effectInstance.m_108954_("EyeSampler", eyeTexture::m_117963_);
            setUniform(effectInstance, "InverseTransformMatrix", inverseTransformationMatrix);
            setUniform(effectInstance, "ModelViewMat", modelView);
            setUniform(effectInstance,
                    "CameraPosition",
                    (float) cameraPosition.f_82479_,
                    (float) cameraPosition.f_82480_,
                    (float) cameraPosition.f_82481_);
            setUniform(effectInstance, "DomainCenter", domainCenter.x(), domainCenter.y(), domainCenter.z());
            setUniform(effectInstance, "DomainRadius", this.effect.getDomainRadius());
            setUniform(effectInstance, "EffectTime", time);
            setUniform(effectInstance, "LifetimeSeconds", lifetimeSeconds);
            setUniform(effectInstance, "FadeFactor", fadeFactor);
        }
    }

    public ScarletEyeDomainEffect getEffect() {
        return this.effect;
    }

    /**
     * Uses the default lifetime of 60 ticks.
     */
    public void expand(double x, double y, double z, float radius) {
        this.expand(x, y, z, radius, DEFAULT_LIFETIME_TICKS);
    }

    public void expand(double x, double y, double z, float radius, int lifetimeTicks) {
        this.effect.setDomainCenter((float) x, (float) y, (float) z);
        this.effect.setDomainRadius(radius);
        // Clamps the lifetime to at least 1 tick. The fade length is a third of the lifetime, kept
        // between 1 and 12: 60 gives 12, 9 gives 3 and 2 gives 1.
        this.lifetimeTicks = Math.max(1, lifetimeTicks);
        this.fadeOutTicks = Math.min(DEFAULT_FADE_OUT_TICKS, Math.max(1, this.lifetimeTicks / 3));
        // Resetting here means a call while the effect is already running restarts its timeline
        // with the new domain.
        this.elapsedTicks = 0;
        this.startTimeNanos = 0L;
        this.enable();
    }

    public boolean isExpanded() {
        return this.isActive();
    }

    // Smoothstep fade-out over the last fadeOutTicks ticks of the lifetime.
    private float resolveFadeFactor(float renderedTick) {
        // Example with lifetime 60 and fade 12: the fade starts at tick 48, and at tick 54
        // progress is 0.5, giving 0.5; from tick 60 on the factor is clamped to 0.
        float fadeStartTick = Math.max(0.0f, this.lifetimeTicks - this.fadeOutTicks);
        if (renderedTick <= fadeStartTick) {
            return 1.0f;
        }

        float progress = Mth.m_14036_((renderedTick - fadeStartTick) / Math.max(1.0f, this.fadeOutTicks), 0.0f, 1.0f);
        return 1.0f - progress * progress * (3.0f - 2.0f * progress);
    }

    /**
     * A null lookup means the pass has no uniform by that name, and the value is then ignored
     * instead of failing.
     */
    private static void setUniform(EffectInstance effectInstance, String name, Matrix4f value) {
        AbstractUniform uniform = effectInstance.m_108960_(name);
        if (uniform != null) {
            uniform.m_5679_(value);
        }
    }

    private static void setUniform(EffectInstance effectInstance, String name, float value) {
        AbstractUniform uniform = effectInstance.m_108960_(name);
        if (uniform != null) {
            uniform.m_5985_(value);
        }
    }

    private static void setUniform(EffectInstance effectInstance, String name, float x, float y, float z) {
        AbstractUniform uniform = effectInstance.m_108960_(name);
        if (uniform != null) {
            uniform.m_5889_(x, y, z);
        }
    }
}
