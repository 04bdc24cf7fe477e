// Stand-in for VIX's AAAEffectRenderStateGuard (com.guhao.vix.client.aaaeffect): saves the render state and puts it back when the scope closes.
package com.guhao.vix.client.aaaeffect;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;

public final class AAAEffectRenderStateGuard {
	private static final int GUARDED_TEXTURE_UNITS = 3;

	private AAAEffectRenderStateGuard() {
	}

	public static Scope capture() {
		return new Scope();
	}

	/** Restores the shader, shader colour and the first texture units as they were at capture. */
	public static final class Scope implements AutoCloseable {
		private final ShaderInstance shader = RenderSystem.getShader();
		private final float[] color = RenderSystem.getShaderColor().clone();
		private final int[] textures = new int[GUARDED_TEXTURE_UNITS];
		private boolean closed;

		private Scope() {
			for (int unit = 0; unit < GUARDED_TEXTURE_UNITS; unit++) {
				this.textures[unit] = RenderSystem.getShaderTexture(unit);
			}
		}

		@Override
		public void close() {
			if (this.closed) {
				return;
			}
			this.closed = true;
			RenderSystem.setShader(() -> this.shader);
			RenderSystem.setShaderColor(this.color[0], this.color[1], this.color[2], this.color[3]);
			for (int unit = 0; unit < GUARDED_TEXTURE_UNITS; unit++) {
				RenderSystem.setShaderTexture(unit, this.textures[unit]);
			}
		}
	}
}
