// Stand-in for VIX's AAAEffectPostProcessRegistry (com.guhao.vix.client.aaaeffect): post processors by AAA effect id, run each frame.
package com.guhao.vix.client.aaaeffect;

import com.guhao.vix.client.targets.TargetManager;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mod.chloeprime.aaaparticles.client.AAAParticlesClient;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public final class AAAEffectPostProcessRegistry {
	private static final ResourceLocation ISOLATED = new ResourceLocation("vix", "aaa_isolated");
	private static final Map<ResourceLocation, AAAEffectPostProcessor> PROCESSORS = new LinkedHashMap<>();
	private static final Set<AAAEffectPostProcessor> LOADED = Collections.newSetFromMap(new IdentityHashMap<>());

	private AAAEffectPostProcessRegistry() {
	}

	public static void register(ResourceLocation effectId, AAAEffectPostProcessor processor) {
		PROCESSORS.put(effectId, processor);
	}

	/**
	 * Frame: runs each enabled processor over the effects it is registered for that have live emitters; a batching
	 * processor gets one call for all of them, another one call per effect.
	 */
	public static void render(float partialTick) {
		Map<ResourceLocation, Integer> live = AAAParticlesClient.liveEmitters();
		Map<AAAEffectPostProcessor, List<ResourceLocation>> byProcessor = new IdentityHashMap<>();
		PROCESSORS.forEach((id, processor) -> {
			if (live.containsKey(id) && processor.isEnabled()) {
				byProcessor.computeIfAbsent(processor, key -> new ArrayList<>()).add(id);
			}
		});
		if (byProcessor.isEmpty()) {
			return;
		}
		Minecraft minecraft = Minecraft.m_91087_();
		RenderTarget scene = minecraft.m_91385_();
		RenderTarget isolated = TargetManager.getTarget(ISOLATED);
		byProcessor.forEach((processor, ids) -> {
			if (LOADED.add(processor)) {
				processor.onResourceReload(minecraft.m_91098_());
			}
			List<List<ResourceLocation>> batches = new ArrayList<>();
			if (processor.batchAcrossEffectDefinitions()) {
				batches.add(ids);
			} else {
				ids.forEach(id -> batches.add(List.of(id)));
			}
			for (List<ResourceLocation> batch : batches) {
				int emitters = batch.stream().mapToInt(live::get).sum();
				processor.process(new AAAEffectPostProcessContext(List.copyOf(batch), emitters, partialTick), isolated, scene);
			}
		});
		scene.m_83947_(false);
	}
}
