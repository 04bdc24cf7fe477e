// Stand-in for Minecraft's Window (com.mojang.blaze3d.platform.Window): a hidden GLFW window whose real GL context is current when a display exists.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;

public final class Window {
	private final int width;
	private final int height;
	private final int guiScale;
	private long handle;

	// open: open the hidden window, which happens only when a DISPLAY exists; otherwise the window has no GL context
	public Window(int width, int height, int guiScale, boolean open) {
		this.width = width;
		this.height = height;
		this.guiScale = guiScale;
		String display = System.getenv("DISPLAY");
		if (open && display != null && !display.isEmpty() && GLFW.glfwInit()) {
			GLFW.glfwDefaultWindowHints();
			GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
			this.handle = GLFW.glfwCreateWindow(width, height, "Minecraft stand-in", 0L, 0L);
			if (this.handle != 0L) {
				GLFW.glfwMakeContextCurrent(this.handle);
				GL.createCapabilities();
			}
		}
	}

	// true when the GL context is open and current (only then may GL be called)
	public boolean hasGlContext() {
		return this.handle != 0L;
	}

	// getWindow: the GLFW handle (0 without a display)
	public long m_85439_() {
		return this.handle;
	}

	// getGuiScaledWidth / getGuiScaledHeight
	public int m_85445_() {
		// Rounds down here; Minecraft rounds up, so width 855 at scale 2 gives 428 there and 427
		// here.
		return this.width / this.guiScale;
	}

	public int m_85446_() {
		return this.height / this.guiScale;
	}

	public void close() {
		if (this.handle != 0L) {
			GLFW.glfwDestroyWindow(this.handle);
			this.handle = 0L;
			GLFW.glfwTerminate();
		}
	}
}
