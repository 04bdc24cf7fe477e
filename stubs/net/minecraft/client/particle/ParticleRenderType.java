// Stand-in for Minecraft's ParticleRenderType (net.minecraft.client.particle.ParticleRenderType): how a group of particles is drawn.
package net.minecraft.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public interface ParticleRenderType {
	// PARTICLE_SHEET_OPAQUE, PARTICLE_SHEET_TRANSLUCENT, NO_RENDER
	ParticleRenderType f_107430_ = sheet(false);
	ParticleRenderType f_107431_ = sheet(true);
	ParticleRenderType f_107434_ = new ParticleRenderType() {
		@Override
		public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
		}

		@Override
		public void m_6294_(Tesselator tesselator) {
		}
	};

	private static ParticleRenderType sheet(boolean translucent) {
		return new ParticleRenderType() {
			@Override
			public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
				RenderSystem.depthMask(true);
				RenderSystem.setShaderTexture(0, textureManager.m_118506_(new ResourceLocation("textures/atlas/particles.png")).m_117963_());
				if (translucent) {
					RenderSystem.enableBlend();
					RenderSystem.defaultBlendFunc();
				} else {
					RenderSystem.disableBlend();
				}
				RenderSystem.setShader(GameRenderer::m_172829_);
				builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
			}

			@Override
			public void m_6294_(Tesselator tesselator) {
				tesselator.m_85914_();
			}
		};
	}

	// begin
	void m_6505_(BufferBuilder builder, TextureManager textureManager);

	// end
	void m_6294_(Tesselator tesselator);
}
