// Stand-in for VIX's ScreenEffectBase (com.guhao.vix.client.screeneffect): a timed screen effect with its post pipeline.
package com.guhao.vix.client.screeneffect;

import com.guhao.vix.client.pipeline.PostEffectPipelines;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public abstract class ScreenEffectBase {
	public final ResourceLocation ID;
	/** Ticks since the effect was pushed; it is dropped once age reaches lifetime. */
	public int age;
	public int lifetime = 20;
	public Vec3 pos;

	public ScreenEffectBase(ResourceLocation id, Vec3 pos) {
		this.ID = id;
		this.pos = pos;
	}

	public void tick() {
		this.age++;
	}

	public boolean shouldRemoved() {
		return this.age >= this.lifetime;
	}

	public abstract PostEffectPipelines.Pipeline getPipeline();

	/** Whether the effect is drawn this frame; by default while the camera is within 256 blocks of it. */
	public boolean shouldPost(Camera camera, Frustum clippingHelper) {
		return camera.m_90583_().m_82557_(this.pos) < 256.0 * 256.0;
	}

	public abstract static class SE_Pipeline<T extends ScreenEffectBase> extends PostEffectPipelines.Pipeline {
		public final T effect;

		public SE_Pipeline(ResourceLocation name, T effect) {
			super(name);
			this.effect = effect;
		}

		/** Screen effects draw nothing into a buffer of their own, so the handler always runs. */
		@Override
		public void HandlePostEffect() {
			try {
				this.PostEffectHandler();
			} finally {
				this.cleanup();
			}
		}
	}
}
