// Stand-in for Minecraft's GlStateManager (com.mojang.blaze3d.platform.GlStateManager): records the GL state asked for; issues no GL.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
	public static boolean blend;
	public static boolean depthTest;
	public static boolean depthMask = true;
	public static int depthFunc = 515;
	public static boolean cull = true;
	public static final boolean[] colorMask = {true, true, true, true};
	// srcRgb, dstRgb, srcAlpha, dstAlpha
	public static final int[] blendFunc = {1, 0, 1, 0};
	public static int blendEquation = 32774;
	public static final int[] viewport = new int[4];
	public static int readFramebuffer;
	public static int drawFramebuffer;
	public static int blits;
	private static int nextName = 1000;

	private GlStateManager() {
	}

	public static void _enableBlend() {
		blend = true;
	}

	public static void _disableBlend() {
		blend = false;
	}

	public static void _blendFuncSeparate(int sourceRgb, int destRgb, int sourceAlpha, int destAlpha) {
		blendFunc[0] = sourceRgb;
		blendFunc[1] = destRgb;
		blendFunc[2] = sourceAlpha;
		blendFunc[3] = destAlpha;
	}

	public static void _blendEquation(int mode) {
		blendEquation = mode;
	}

	public static void _enableDepthTest() {
		depthTest = true;
	}

	public static void _disableDepthTest() {
		depthTest = false;
	}

	public static void _depthFunc(int function) {
		depthFunc = function;
	}

	public static void _depthMask(boolean write) {
		depthMask = write;
	}

	public static void _enableCull() {
		cull = true;
	}

	public static void _disableCull() {
		cull = false;
	}

	public static void _colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
		colorMask[0] = red;
		colorMask[1] = green;
		colorMask[2] = blue;
		colorMask[3] = alpha;
	}

	public static void _viewport(int x, int y, int width, int height) {
		viewport[0] = x;
		viewport[1] = y;
		viewport[2] = width;
		viewport[3] = height;
	}

	// target: GL_FRAMEBUFFER (36160), GL_READ_FRAMEBUFFER (36008) or GL_DRAW_FRAMEBUFFER (36009)
	public static void _glBindFramebuffer(int target, int framebuffer) {
		if (target != 36009) {
			readFramebuffer = framebuffer;
		}
		if (target != 36008) {
			drawFramebuffer = framebuffer;
		}
	}

	// names for stand-in textures and framebuffers (no GL objects behind them)
	public static int _genTexture() {
		return nextName++;
	}

	public static int glGenFramebuffers() {
		return nextName++;
	}

	// counted only: the stand-in render targets have no GL storage
	public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1, int mask, int filter) {
		blits++;
	}

	public enum SourceFactor {
		CONSTANT_ALPHA(32771), CONSTANT_COLOR(32769), DST_ALPHA(772), DST_COLOR(774), ONE(1), ONE_MINUS_CONSTANT_ALPHA(32772), ONE_MINUS_CONSTANT_COLOR(32770), ONE_MINUS_DST_ALPHA(773), ONE_MINUS_DST_COLOR(775), ONE_MINUS_SRC_ALPHA(771), ONE_MINUS_SRC_COLOR(769), SRC_ALPHA(770), SRC_ALPHA_SATURATE(776), SRC_COLOR(768), ZERO(0);

		public final int value;

		SourceFactor(int value) {
			this.value = value;
		}
	}

	public enum DestFactor {
		CONSTANT_ALPHA(32771), CONSTANT_COLOR(32769), DST_ALPHA(772), DST_COLOR(774), ONE(1), ONE_MINUS_CONSTANT_ALPHA(32772), ONE_MINUS_CONSTANT_COLOR(32770), ONE_MINUS_DST_ALPHA(773), ONE_MINUS_DST_COLOR(775), ONE_MINUS_SRC_ALPHA(771), ONE_MINUS_SRC_COLOR(769), SRC_ALPHA(770), SRC_COLOR(768), ZERO(0);

		public final int value;

		DestFactor(int value) {
			this.value = value;
		}
	}
}
