// Stand-in for Minecraft's RenderTarget (com.mojang.blaze3d.pipeline.RenderTarget): a framebuffer's size and names; no GL storage.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

public abstract class RenderTarget {
	public int f_83915_;
	public int f_83916_;
	public int f_83917_;
	public int f_83918_;
	public final boolean f_83919_;
	public int f_83920_ = -1;
	protected int f_83923_ = -1;
	protected int f_83924_ = -1;

	protected RenderTarget(boolean useDepth) {
		this.f_83919_ = useDepth;
	}

	// resize
	public void m_83941_(int width, int height, boolean onOsx) {
		this.m_83930_();
		this.m_83950_(width, height, onOsx);
	}

	// createBuffers
	public void m_83950_(int width, int height, boolean onOsx) {
		this.f_83917_ = width;
		this.f_83918_ = height;
		this.f_83915_ = width;
		this.f_83916_ = height;
		this.f_83920_ = GlStateManager.glGenFramebuffers();
		this.f_83923_ = GlStateManager._genTexture();
		this.f_83924_ = this.f_83919_ ? GlStateManager._genTexture() : -1;
	}

	// destroyBuffers
	public void m_83930_() {
		// Names are only forgotten here; Minecraft deletes the framebuffer and textures.
		this.f_83920_ = -1;
		this.f_83923_ = -1;
		this.f_83924_ = -1;
	}

	// setFilterMode (GL_LINEAR / GL_NEAREST)
	public void m_83936_(int filter) {
	}

	// bindWrite: binds this framebuffer for drawing, optionally setting the viewport
	public void m_83947_(boolean setViewport) {
		GlStateManager._glBindFramebuffer(36160, this.f_83920_);
		if (setViewport) {
			RenderSystem.viewport(0, 0, this.f_83917_, this.f_83918_);
		}
	}

	// unbindWrite
	public void m_83970_() {
		GlStateManager._glBindFramebuffer(36160, 0);
	}

	// unbindRead
	public void m_83963_() {
	}

	// getColorTextureId
	public int m_83975_() {
		return this.f_83923_;
	}

	// getDepthTextureId
	public int m_83980_() {
		return this.f_83924_;
	}

	// clear: the colour (and depth) of this target; the stand-in target has no pixels, so only the binding is kept
	public void m_83954_(boolean onOsx) {
		this.m_83947_(true);
		this.m_83970_();
	}

	// copyDepthFrom
	public void m_83945_(RenderTarget other) {
		GlStateManager._glBindFramebuffer(36008, other.f_83920_);
		GlStateManager._glBindFramebuffer(36009, this.f_83920_);
		GlStateManager._glBlitFrameBuffer(0, 0, other.f_83915_, other.f_83916_, 0, 0, this.f_83915_, this.f_83916_, 256, 9728);
		GlStateManager._glBindFramebuffer(36160, 0);
	}
}
