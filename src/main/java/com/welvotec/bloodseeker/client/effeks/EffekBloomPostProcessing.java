/*
 * Attaches one shared bloom post-processor to a fixed list of effect ids in the effect
 * post-processing registry. The processor is a tuned AAAEffectBloomPostProcessor inside a wrapper
 * that forwards every call except isEnabled, which instead asks the client config flag. Effects
 * not in the list are rendered without this bloom.
 */
package com.welvotec.bloodseeker.client.effeks;

import com.guhao.vix.client.aaaeffect.AAAEffectBloomPostProcessor;
import com.guhao.vix.client.aaaeffect.AAAEffectPostProcessContext;
import com.guhao.vix.client.aaaeffect.AAAEffectPostProcessRegistry;
import com.guhao.vix.client.aaaeffect.AAAEffectPostProcessor;
import com.welvotec.bloodseeker.BloodSeekerClientConfig;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class EffekBloomPostProcessing {
	/**
	 * Built once during class initialization; the config is passed as a supplier, so its value is
	 * read when isEnabled is asked, not here.
	 */
	private static final AAAEffectPostProcessor BLOOM =
			createBloom(BloodSeekerClientConfig.EFFEK_BLOOM_POST_PROCESSING::get);

	private static final List<ResourceLocation> BLOOM_EFFECTS = List.of(
			BSEffek.BS_SLASH.effekId(),
			BSEffek.RED_BACKGROUND.effekId(),
			BSEffek.BLACK_SPARK.effekId(),
			BSEffek.BLOOD_JUDGEMENT.effekId(),
			BSEffek.BS_ATTACK.effekId(),
			BSEffek.BS_FLASH.effekId(),
			BSEffek.PEERLESS_SLASH.effekId(),
			BSEffek.IAIDO.effekId()
	);

	private EffekBloomPostProcessing() {
	}

	public static void register() {
		// All eight ids are registered with the same processor instance, so they share its
		// settings and enabled state.
		BLOOM_EFFECTS.forEach(effectId -> AAAEffectPostProcessRegistry.register(effectId, BLOOM));
	}

	private static AAAEffectPostProcessor createBloom(BooleanSupplier enabled) {
		// Fixed tuning values; a change here alters the bloom of every listed effect at once.
		return new ConfigurableBloomPostProcessor(new AAAEffectBloomPostProcessor()
				.threshold(0.85f)
				.softKnee(2.0f)
				.intensity(3.0f)
				.blurRadius(5)
				.bloomBase(0.08f)
				.downsampleScale(4)
				.bloomThresholds(0.2f, 1.0f),
				enabled);
	}

	/**
	 * Forwards everything to the delegate except the enabled check.
	 */
	private record ConfigurableBloomPostProcessor(AAAEffectBloomPostProcessor delegate,
												  BooleanSupplier enabled)
			implements AAAEffectPostProcessor {
		@Override
		public OriginalRenderMode originalRenderMode() {
			return delegate.originalRenderMode();
		}

		@Override
		public boolean isEnabled() {
			// Reads the config on each call, so toggling the setting takes effect without
			// registering again.
			return enabled.getAsBoolean();
		}

		@Override
		public boolean batchAcrossEffectDefinitions() {
			return delegate.batchAcrossEffectDefinitions();
		}

		@Override
		public void process(AAAEffectPostProcessContext context,
							RenderTarget isolatedTarget,
							RenderTarget sceneTarget) {
			delegate.process(context, isolatedTarget, sceneTarget);
		}

		@Override
		public void processScene(AAAEffectPostProcessContext context,
								 RenderTarget sceneBeforeTarget,
								 RenderTarget sceneAfterTarget,
								 RenderTarget isolatedTarget,
								 RenderTarget sceneTarget) {
			delegate.processScene(
					context,
					sceneBeforeTarget,
					sceneAfterTarget,
					isolatedTarget,
					sceneTarget
			);
		}

		@Override
		public void onResourceReload(ResourceManager resourceManager) {
			delegate.onResourceReload(resourceManager);
		}

		@Override
		public void close() {
			delegate.close();
		}
	}
}
