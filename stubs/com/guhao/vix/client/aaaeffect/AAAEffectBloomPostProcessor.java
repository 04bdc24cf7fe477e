// Stand-in for VIX's AAAEffectBloomPostProcessor (com.guhao.vix.client.aaaeffect): bloom (bright pass, blur, additive composite) for AAA effects.
package com.guhao.vix.client.aaaeffect;

import com.guhao.vix.client.shaderpasses.PostPassBase;
import com.guhao.vix.client.targets.TargetManager;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AAAEffectBloomPostProcessor implements AAAEffectPostProcessor {
	private static final Logger LOGGER = LoggerFactory.getLogger("VIX");
	private static final ResourceLocation BRIGHT = new ResourceLocation("vix", "aaa_bloom_bright");
	private static final ResourceLocation BLUR = new ResourceLocation("vix", "aaa_bloom_blur");
	private static final ResourceLocation SCENE_COPY = new ResourceLocation("vix", "aaa_bloom_scene");

	private float threshold = 1.0F;
	private float softKnee = 0.5F;
	private float intensity = 1.0F;
	private int blurRadius = 4;
	private float bloomBase;
	private int downsampleScale = 2;
	private float thresholdLow;
	private float thresholdHigh = 1.0F;
	private PostPassBase brightPass;
	private PostPassBase blurPass;
	private PostPassBase copyPass;
	private PostPassBase compositePass;
	private boolean loadFailed;

	public AAAEffectBloomPostProcessor threshold(float threshold) {
		this.threshold = threshold;
		return this;
	}

	public AAAEffectBloomPostProcessor softKnee(float softKnee) {
		this.softKnee = softKnee;
		return this;
	}

	public AAAEffectBloomPostProcessor intensity(float intensity) {
		this.intensity = intensity;
		return this;
	}

	public AAAEffectBloomPostProcessor blurRadius(int blurRadius) {
		this.blurRadius = Math.max(0, blurRadius);
		return this;
	}

	public AAAEffectBloomPostProcessor bloomBase(float bloomBase) {
		this.bloomBase = bloomBase;
		return this;
	}

	public AAAEffectBloomPostProcessor downsampleScale(int downsampleScale) {
		this.downsampleScale = Math.max(1, downsampleScale);
		return this;
	}

	/** Luminance range mapped onto 0-1 before the threshold is applied. */
	public AAAEffectBloomPostProcessor bloomThresholds(float low, float high) {
		this.thresholdLow = low;
		this.thresholdHigh = high;
		return this;
	}

	@Override
	public OriginalRenderMode originalRenderMode() {
		return OriginalRenderMode.KEEP;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean batchAcrossEffectDefinitions() {
		return true;
	}

	@Override
	public void process(AAAEffectPostProcessContext context, RenderTarget isolatedTarget, RenderTarget sceneTarget) {
		if (this.brightPass == null && !this.loadFailed) {
			onResourceReload(Minecraft.m_91087_().m_91098_());
		}
		if (this.brightPass == null) {
			return;
		}
		RenderTarget bright = TargetManager.getTarget(BRIGHT, this.downsampleScale);
		RenderTarget blur = TargetManager.getTarget(BLUR, this.downsampleScale);
		this.brightPass.process(isolatedTarget, bright, effect -> {
			effect.m_108960_("Threshold").m_5985_(this.threshold);
			effect.m_108960_("SoftKnee").m_5985_(this.softKnee);
			effect.m_108960_("ThresholdRange").m_7971_(this.thresholdLow, this.thresholdHigh);
		});
		// Separable blur: horizontal into the blur target, vertical back into the bright target.
		if (this.blurRadius > 0) {
			this.blurPass.process(bright, blur, effect -> {
				effect.m_108960_("Direction").m_7971_(1.0F, 0.0F);
				effect.m_108960_("Radius").m_5985_(this.blurRadius);
			});
			this.blurPass.process(blur, bright, effect -> {
				effect.m_108960_("Direction").m_7971_(0.0F, 1.0F);
				effect.m_108960_("Radius").m_5985_(this.blurRadius);
			});
		}
		// The composite reads a copy of the scene, since it cannot sample the target it draws into.
		RenderTarget sceneCopy = TargetManager.getTarget(SCENE_COPY);
		this.copyPass.process(sceneTarget, sceneCopy);
		this.compositePass.process(sceneCopy, sceneTarget, effect -> {
			effect.m_108954_("BloomSampler", bright::m_83975_);
			effect.m_108960_("Intensity").m_5985_(this.intensity);
			effect.m_108960_("BloomBase").m_5985_(this.bloomBase);
		});
	}

	/** The isolated target already holds the effect alone, so the scene pair is not needed for bloom. */
	@Override
	public void processScene(AAAEffectPostProcessContext context, RenderTarget sceneBeforeTarget, RenderTarget sceneAfterTarget,
			RenderTarget isolatedTarget, RenderTarget sceneTarget) {
		process(context, isolatedTarget, sceneTarget);
	}

	@Override
	public void onResourceReload(ResourceManager resourceManager) {
		close();
		try {
			this.brightPass = new PostPassBase("vix:aaa_bloom_threshold", resourceManager);
			this.blurPass = new PostPassBase("vix:aaa_bloom_blur", resourceManager);
			this.copyPass = new PostPassBase("vix:blit", resourceManager);
			this.compositePass = new PostPassBase("vix:aaa_bloom_composite", resourceManager);
			this.loadFailed = false;
		} catch (IOException exception) {
			close();
			this.loadFailed = true;
			LOGGER.warn("Failed to load the AAA effect bloom shaders", exception);
		}
	}

	@Override
	public void close() {
		this.brightPass = null;
		this.blurPass = null;
		this.copyPass = null;
		this.compositePass = null;
	}
}
