// Stand-in for VIX's PostChainScreenEffectRegistry (com.guhao.vix.client.lib): the post-chain screen effects ticked and drawn each frame.
package com.guhao.vix.client.lib;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;

public final class PostChainScreenEffectRegistry {
	private static final List<AbstractPostChainScreenEffect> EFFECTS = new ArrayList<>();

	private PostChainScreenEffectRegistry() {
	}

	public static void register(AbstractPostChainScreenEffect effect) {
		if (!EFFECTS.contains(effect)) {
			EFFECTS.add(effect);
		}
	}

	public static void tick(Minecraft minecraft) {
		EFFECTS.forEach(effect -> effect.onClientTick(minecraft));
	}

	public static void render(Minecraft minecraft, float partialTick, Matrix4f projection, PoseStack poseStack) {
		EFFECTS.forEach(effect -> effect.render(minecraft, partialTick, projection, poseStack));
	}
}
