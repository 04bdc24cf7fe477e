// Stand-in for VIX's AAAEffectPostProcessContext (com.guhao.vix.client.aaaeffect): what a post processor is run for this frame.
package com.guhao.vix.client.aaaeffect;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** effectIds: the effect definitions covered by this call; emitters: how many of their emitters are live. */
public record AAAEffectPostProcessContext(List<ResourceLocation> effectIds, int emitters, float partialTick) {
}
