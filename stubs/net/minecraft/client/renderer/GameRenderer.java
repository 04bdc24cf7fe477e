// Stand-in for Minecraft's GameRenderer (net.minecraft.client.renderer.GameRenderer): the vanilla core shaders by name, the main
// camera and the light texture.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.datafixers.util.Pair;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceProvider;

public class GameRenderer {
	/**
	 * Static, so every instance shares it, and the static getters below read it. Minecraft keeps
	 * this map per renderer and returns the vanilla shaders from static fields, so in this stub a
	 * shader that addShaders puts under a vanilla name also changes what those getters return.
	 */
	private static final Map<String, ShaderInstance> SHADERS = new ConcurrentHashMap<>();
	// positionColorShader, rendertypeEyesShader
	public static ShaderInstance f_172580_;
	public static ShaderInstance f_172627_;
	private final Camera f_109054_ = new Camera();
	private final LightTexture f_109074_ = new LightTexture();

	/**
	 * Shaders load right in the constructor here, where Minecraft loads them through its resource
	 * reload.
	 */
	public GameRenderer(Minecraft minecraft, ResourceProvider resources) {
		this.m_172767_(resources);
	}

	// reloadShaders: the vanilla core shaders the renderer stand-ins name
	public void m_172767_(ResourceProvider resources) {
		// Only these seventeen core shaders exist in this stub, while Minecraft loads many more.
		Object[][] vanilla = {{"position", DefaultVertexFormat.f_85814_}, {"position_color", DefaultVertexFormat.f_85815_},
				{"position_color_tex", DefaultVertexFormat.f_85818_}, {"position_tex", DefaultVertexFormat.f_85817_},
				{"particle", DefaultVertexFormat.f_85813_},
				{"rendertype_entity_cutout_no_cull", DefaultVertexFormat.f_85812_}, {"rendertype_item_entity_translucent_cull", DefaultVertexFormat.f_85812_},
				{"rendertype_entity_translucent", DefaultVertexFormat.f_85812_}, {"rendertype_entity_translucent_emissive", DefaultVertexFormat.f_85812_},
				{"rendertype_eyes", DefaultVertexFormat.f_85812_}, {"rendertype_glint_translucent", DefaultVertexFormat.f_85817_},
				{"rendertype_glint", DefaultVertexFormat.f_85817_}, {"rendertype_glint_direct", DefaultVertexFormat.f_85817_},
				{"rendertype_entity_glint", DefaultVertexFormat.f_85817_}, {"rendertype_entity_glint_direct", DefaultVertexFormat.f_85817_},
				{"rendertype_lightning", DefaultVertexFormat.f_85815_}, {"rendertype_gui", DefaultVertexFormat.f_85815_}};
		try {
			for (Object[] shader : vanilla) {
				SHADERS.put((String) shader[0], new ShaderInstance(resources, (String) shader[0], (VertexFormat) shader[1]));
			}
		} catch (IOException exception) {
			throw new IllegalStateException("could not reload shaders", exception);
		}
		f_172580_ = SHADERS.get("position_color");
		f_172627_ = SHADERS.get("rendertype_eyes");
	}

	// what RegisterShadersEvent collected: each shader is kept by name and handed to its callback
	public void addShaders(List<Pair<ShaderInstance, Consumer<ShaderInstance>>> shaders) {
		for (Pair<ShaderInstance, Consumer<ShaderInstance>> pair : shaders) {
			SHADERS.put(pair.getFirst().m_173365_(), pair.getFirst());
			pair.getSecond().accept(pair.getFirst());
		}
	}

	// getShader
	@Nullable
	public ShaderInstance m_172734_(@Nullable String name) {
		return name == null ? null : SHADERS.get(name);
	}

	// getMainCamera
	public Camera m_109153_() {
		return this.f_109054_;
	}

	// lightTexture
	public LightTexture m_109154_() {
		return this.f_109074_;
	}

	public static ShaderInstance m_172814_() {
		return SHADERS.get("position_color_tex");
	}

	public static ShaderInstance m_172817_() {
		return SHADERS.get("position_tex");
	}

	public static ShaderInstance m_172829_() {
		return SHADERS.get("particle");
	}

	public static ShaderInstance m_172667_() {
		return SHADERS.get("rendertype_entity_cutout_no_cull");
	}

	public static ShaderInstance m_172673_() {
		return SHADERS.get("rendertype_item_entity_translucent_cull");
	}

	public static ShaderInstance m_172679_() {
		return SHADERS.get("rendertype_entity_translucent");
	}

	public static ShaderInstance m_234223_() {
		return SHADERS.get("rendertype_entity_translucent_emissive");
	}

	public static ShaderInstance m_172700_() {
		return SHADERS.get("rendertype_eyes");
	}

	public static ShaderInstance m_172744_() {
		return SHADERS.get("rendertype_glint_translucent");
	}

	public static ShaderInstance m_172745_() {
		return SHADERS.get("rendertype_glint");
	}

	public static ShaderInstance m_172746_() {
		return SHADERS.get("rendertype_glint_direct");
	}

	public static ShaderInstance m_172747_() {
		return SHADERS.get("rendertype_entity_glint");
	}

	public static ShaderInstance m_172748_() {
		return SHADERS.get("rendertype_entity_glint_direct");
	}

	public static ShaderInstance m_172753_() {
		return SHADERS.get("rendertype_lightning");
	}

	public static ShaderInstance m_285975_() {
		return SHADERS.get("rendertype_gui");
	}
}
