// Stand-in for Minecraft's FogRenderer (net.minecraft.client.renderer.FogRenderer): the shader fog range.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

public class FogRenderer {
	// setupNoFog: moves the fog start out of reach
	public static void m_109017_() {
		RenderSystem.setShaderFogStart(Float.MAX_VALUE);
	}

	public enum FogMode {
		FOG_TERRAIN
	}
}
