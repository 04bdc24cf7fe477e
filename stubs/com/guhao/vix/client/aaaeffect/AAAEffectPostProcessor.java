// Stand-in for VIX's AAAEffectPostProcessor (com.guhao.vix.client.aaaeffect): post-processing applied to an AAA Particles effect's pixels.
package com.guhao.vix.client.aaaeffect;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.server.packs.resources.ResourceManager;

public interface AAAEffectPostProcessor extends AutoCloseable {
	/** What happens to the effect's normal draw: KEEP = it stays and the result is added on top. */
	enum OriginalRenderMode {
		KEEP
	}

	OriginalRenderMode originalRenderMode();

	boolean isEnabled();

	/** Whether one pass may cover every effect definition sharing this processor in a frame. */
	boolean batchAcrossEffectDefinitions();

	/** isolatedTarget holds only the effect's pixels; the result goes into sceneTarget. */
	void process(AAAEffectPostProcessContext context, RenderTarget isolatedTarget, RenderTarget sceneTarget);

	/** The same, given the scene before and after the effect was drawn. */
	void processScene(AAAEffectPostProcessContext context, RenderTarget sceneBeforeTarget, RenderTarget sceneAfterTarget,
			RenderTarget isolatedTarget, RenderTarget sceneTarget);

	void onResourceReload(ResourceManager resourceManager);

	@Override
	void close();
}
