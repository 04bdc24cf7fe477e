// Stand-in for Minecraft's GlStateManager (com.mojang.blaze3d.platform.GlStateManager): hands out names; issues no GL.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
	/**
	 * Names come from this counter here, not from GL as in Minecraft.
	 */
	private static int nextName = 1000;

	// target: GL_FRAMEBUFFER (36160), GL_READ_FRAMEBUFFER (36008) or GL_DRAW_FRAMEBUFFER (36009)
	public static void _glBindFramebuffer(int target, int framebuffer) {
	}

	// names for stand-in textures and framebuffers (no GL objects behind them)
	public static int _genTexture() {
		return nextName++;
	}

	public static int glGenFramebuffers() {
		return nextName++;
	}

	// the stand-in render targets have no GL storage
	public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
	}

	public enum SourceFactor {
		ONE, SRC_ALPHA, SRC_COLOR, ZERO
	}

	public enum DestFactor {
		ONE, ONE_MINUS_SRC_ALPHA, ONE_MINUS_SRC_COLOR, ZERO
	}
}
