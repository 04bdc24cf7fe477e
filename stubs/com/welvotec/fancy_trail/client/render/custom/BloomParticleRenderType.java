// Stand-in for fancy_trail's BloomParticleRenderType (com.welvotec.fancy_trail.client.render.custom): particles drawn into their own target, then bloomed onto the screen.
package com.welvotec.fancy_trail.client.render.custom;

import com.guhao.vix.client.aaaeffect.AAAEffectBloomPostProcessor;
import com.guhao.vix.client.aaaeffect.AAAEffectPostProcessContext;
import com.guhao.vix.client.pipeline.PostEffectPipelines;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

public class BloomParticleRenderType implements ParticleRenderType {
	private final ResourceLocation id;
	private final ResourceLocation texture;
	private final BloomPipeline pipeline;

	public BloomParticleRenderType(ResourceLocation id, ResourceLocation texture) {
		this.id = id;
		this.texture = texture;
		this.pipeline = new BloomPipeline(id);
	}

	protected ShaderInstance getShader() {
		return GameRenderer.m_172829_();
	}

	/** Particles of this type call this when they draw, so the bloom runs this frame. */
	public void callPipeline() {
		this.pipeline.call();
	}

	/** Redirects drawing into the pipeline's target and sets up additive particle drawing with the texture in slot 0. */
	@Override
	public void m_6505_(BufferBuilder bufferBuilder, TextureManager textureManager) {
		this.pipeline.start();
		RenderSystem.depthMask(false);
		RenderSystem.enableBlend();
		RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
		RenderSystem.setShader(this::getShader);
		RenderSystem.setShaderTexture(0, this.texture);
		bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
	}

	@Override
	public void m_6294_(Tesselator tesselator) {
		tesselator.m_85914_();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableBlend();
		RenderSystem.depthMask(true);
		this.pipeline.suspend();
	}

	@Override
	public String toString() {
		return this.id.toString();
	}

	private static final class BloomPipeline extends PostEffectPipelines.Pipeline {
		/** Threshold 0 blooms every drawn pixel; bloom base 1 keeps the particles' own pixels in the composite. */
		private final AAAEffectBloomPostProcessor bloom = new AAAEffectBloomPostProcessor().threshold(0.0F).bloomBase(1.0F);

		private BloomPipeline(ResourceLocation name) {
			super(name);
			this.priority = 100;
		}

		@Override
		public void PostEffectHandler() {
			Minecraft minecraft = Minecraft.m_91087_();
			this.bloom.process(new AAAEffectPostProcessContext(List.of(this.name), 1, minecraft.m_91296_()), this.bufferTarget,
					minecraft.m_91385_());
		}
	}
}
