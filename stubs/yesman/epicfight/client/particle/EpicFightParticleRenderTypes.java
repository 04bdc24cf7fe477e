// Stand-in for Epic Fight's EpicFightParticleRenderTypes: how Epic Fight's model particles are drawn.
package yesman.epicfight.client.particle;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;

public final class EpicFightParticleRenderTypes {
	/** Additive, unlit triangles (beams and glows). */
	public static final ParticleRenderType TRANSLUCENT_GLOWING = new ParticleRenderType() {
		@Override
		public void m_6505_(BufferBuilder builder, TextureManager textureManager) {
			RenderSystem.enableBlend();
			RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
			RenderSystem.depthMask(false);
			RenderSystem.setShader(GameRenderer::m_172829_);
			builder.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85812_);
		}

		@Override
		public void m_6294_(Tesselator tesselator) {
			tesselator.m_85914_();
			RenderSystem.depthMask(true);
			RenderSystem.defaultBlendFunc();
			RenderSystem.disableBlend();
		}

		@Override
		public String toString() {
			return "EPICFIGHT:TRANSLUCENT_GLOWING";
		}
	};

	private EpicFightParticleRenderTypes() {
	}
}
