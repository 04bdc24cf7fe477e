// Stand-in for Minecraft's EffectInstance (net.minecraft.client.renderer.EffectInstance): a named post-processing program with its
// uniforms. No program is compiled (post shaders are art that is not shipped); uniforms are made on first use.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntSupplier;

import net.minecraft.server.packs.resources.ResourceManager;

public class EffectInstance {
	private final String name;
	private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

	public EffectInstance(ResourceManager resourceManager, String name) throws IOException {
		this.name = name;
	}

	// getName
	public String m_108967_() {
		return this.name;
	}

	// setSampler
	public void m_108954_(String name, IntSupplier texture) {
	}

	// getUniform
	public Uniform m_108952_(String name) {
		// Unknown names get a new uniform; Minecraft returns null.
		return this.uniforms.computeIfAbsent(name, Uniform::new);
	}

	// safeGetUniform
	public AbstractUniform m_108960_(String name) {
		return this.m_108952_(name);
	}

	// apply
	public void m_108966_() {
	}

	// clear
	public void m_108965_() {
	}
}
