// Stand-in for Minecraft's ShaderInstance (net.minecraft.client.renderer.ShaderInstance): a named core shader with its uniforms. No
// program is compiled (shader sources are art that is not shipped); uniforms are made on first use and keep their values.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
	@Nullable
	private static ShaderInstance lastApplied;
	private final String name;
	private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

	public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
		this(provider, location.toString(), format);
	}

	public ShaderInstance(ResourceProvider provider, String name, VertexFormat format) throws IOException {
		this.name = name;
	}

	// the shader applied last through apply() (null after clear())
	@Nullable
	public static ShaderInstance applied() {
		return lastApplied;
	}

	// getName
	public String m_173365_() {
		return this.name;
	}

	// getUniform
	public Uniform m_173356_(String name) {
		// An unknown name gets a new uniform here, where Minecraft returns null.
		return this.uniforms.computeIfAbsent(name, Uniform::new);
	}

	// setSampler: a texture id, a render target or an id supplier
	public void m_173350_(String name, Object texture) {
	}

	// apply
	public void m_173363_() {
		lastApplied = this;
	}

	// clear
	public void m_173362_() {
		lastApplied = null;
	}
}
