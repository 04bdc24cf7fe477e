/*
 * Creates and hands out bloom particle render types for textures in the bloodseeker namespace.
 * Plain bloom types are cached one per texture. Flowing types use the bladeTrailFlow shader and
 * add a noise texture on texture slot 1, and they are built fresh on every call. Both kinds draw
 * their ids from the shared counter bloomIdx.
 */
package com.welvotec.bloodseeker.client.render;

import com.google.common.collect.Maps;
import com.guhao.vix.util.OjangUtils;
import com.welvotec.bloodseeker.client.BloodSeekerShaders;
import com.welvotec.fancy_trail.client.render.custom.BloomParticleRenderType;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.HashMap;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BSRenderType {
	public static ResourceLocation getTexture(String path) {
		// For example, path "fx/slash" gives bloodseeker:textures/fx/slash.png.
		return ResourceLocation.fromNamespaceAndPath("bloodseeker", "textures/" + path + ".png");
	}

	public static final HashMap<ResourceLocation, BloomParticleRenderType> BloomRenderTypes = Maps.newHashMap();
	private static int bloomIdx = 0;

	public static BloomParticleRenderType getBloomRenderTypeByTexture(ResourceLocation texture) {
		if (BloomRenderTypes.containsKey(texture)) {
			return BloomRenderTypes.get(texture);
		}
		else {
			// Ids run bp_0, bp_1 and so on, but a flowing type created in between consumes a
			// number too, so gaps can appear.
			BloomParticleRenderType bloomType = new BloomParticleRenderType(OjangUtils.newRL("bloodseeker", "bp_" + bloomIdx++), texture);
			BloomRenderTypes.put(texture, bloomType);
			return bloomType;
		}
	}

	public static BloomParticleRenderType getFlowingBloomRenderType(ResourceLocation texture, ResourceLocation noiseTexture) {
		// Not cached, so each call yields a new render type with a new id.
		return new FlowingBloomParticleRenderType(OjangUtils.newRL("bloodseeker", "flowing_bp_" + bloomIdx++), texture, noiseTexture);
	}

	private static final class FlowingBloomParticleRenderType extends BloomParticleRenderType {
		private final ResourceLocation noiseTexture;

		private FlowingBloomParticleRenderType(ResourceLocation renderTypeId, ResourceLocation texture, ResourceLocation noiseTexture) {
			super(renderTypeId, texture);
			this.noiseTexture = noiseTexture;
		}

		protected ShaderInstance getShader() {
			return BloodSeekerShaders.bladeTrailFlow();
		}

		@Override
		public void m_6505_(BufferBuilder bufferBuilder, TextureManager textureManager) {
			super.m_6505_(bufferBuilder, textureManager);

			// Runs after the parent setup and adds the noise texture on texture slot 1.
			RenderSystem.setShaderTexture(1, noiseTexture);
		}
	}
}
