// Stand-in for Minecraft's TextureTarget (com.mojang.blaze3d.pipeline.TextureTarget): an off-screen render target of a given size.
package com.mojang.blaze3d.pipeline;

public class TextureTarget extends RenderTarget {
	public TextureTarget(int width, int height, boolean useDepth, boolean onOsx) {
		super(useDepth);
		this.m_83941_(width, height, onOsx);
	}
}
