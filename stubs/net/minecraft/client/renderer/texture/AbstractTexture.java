// Stand-in for Minecraft's AbstractTexture (net.minecraft.client.renderer.texture.AbstractTexture): a texture's name.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.GlStateManager;

public abstract class AbstractTexture {
	protected int f_117950_ = -1;

	// setFilter(blur, mipmap)
	public void m_117960_(boolean blur, boolean mipmap) {
	}

	// getId: names are handed out on first use (no GL texture behind them)
	public int m_117963_() {
		if (this.f_117950_ == -1) {
			this.f_117950_ = GlStateManager._genTexture();
		}
		return this.f_117950_;
	}
}
