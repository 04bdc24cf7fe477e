// Stand-in for Minecraft's TextureManager (net.minecraft.client.renderer.texture.TextureManager): one texture object per location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
	private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

	// getTexture: registers a SimpleTexture for an unknown location
	public AbstractTexture m_118506_(ResourceLocation location) {
		return this.byPath.computeIfAbsent(location, SimpleTexture::new);
	}

	// bindForSetup
	public void m_174784_(ResourceLocation location) {
		// This only names the texture here. Minecraft also binds it.
		this.m_118506_(location).m_117963_();
	}
}
