// Stand-in for VIX's TargetManager (com.guhao.vix.client.targets): a pool of off-screen render targets by name.
package com.guhao.vix.client.targets;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public final class TargetManager {
	private static final Map<ResourceLocation, RenderTarget> TARGETS = new HashMap<>();

	private TargetManager() {
	}

	/** A target the size of the main target, made on first use and kept (resized to follow the main target). */
	public static RenderTarget getTarget(ResourceLocation id) {
		return getTarget(id, 1);
	}

	/** Same, at 1/divisor of the main target's size (used by the bloom processor's downsampled targets). */
	public static RenderTarget getTarget(ResourceLocation id, int divisor) {
		RenderTarget main = Minecraft.m_91087_().m_91385_();
		int width = Math.max(1, main.f_83915_ / Math.max(1, divisor));
		int height = Math.max(1, main.f_83916_ / Math.max(1, divisor));
		RenderTarget target = TARGETS.get(id);
		if (target == null) {
			target = new TextureTarget(width, height, true, Minecraft.f_91002_);
			TARGETS.put(id, target);
		} else if (target.f_83915_ != width || target.f_83916_ != height) {
			target.m_83941_(width, height, Minecraft.f_91002_);
		}
		return target;
	}
}
