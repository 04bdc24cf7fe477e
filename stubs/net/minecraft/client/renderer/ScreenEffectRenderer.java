// Stand-in for Minecraft's ScreenEffectRenderer (net.minecraft.client.renderer.ScreenEffectRenderer): first-person overlays (fire).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.FrameStats;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;

public class ScreenEffectRenderer {
	// renderScreenEffect: the vanilla fire overlay while the player burns (drawn as one counted quad)
	public static void m_110718_(Minecraft minecraft, PoseStack poseStack) {
		// Only fire is drawn here. Minecraft also draws the in-wall and underwater overlays.
		if (minecraft.f_91074_ != null && !minecraft.f_91074_.m_5833_() && minecraft.f_91074_.m_6060_()) {
			FrameStats.draw("overlay fire", 4);
		}
	}
}
