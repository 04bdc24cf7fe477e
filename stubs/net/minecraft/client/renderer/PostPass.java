// Stand-in for Minecraft's PostPass (net.minecraft.client.renderer.PostPass): one effect drawn from an input target into an output target.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.FrameStats;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

public class PostPass {
	private final EffectInstance effect;
	public final RenderTarget f_110058_;
	public final RenderTarget f_110059_;

	public PostPass(ResourceManager resourceManager, String name, RenderTarget inTarget, RenderTarget outTarget) throws IOException {
		this.effect = new EffectInstance(resourceManager, name);
		this.f_110058_ = inTarget;
		this.f_110059_ = outTarget;
	}

	// getEffect
	public EffectInstance m_110074_() {
		return this.effect;
	}

	// process: one full-screen quad into the output target
	public void m_110065_(float partialTick) {
		this.f_110058_.m_83970_();
		this.effect.m_108954_("DiffuseSampler", this.f_110058_::m_83975_);
		// Only OutSize and Time are set; Minecraft also sets ProjMat, InSize and ScreenSize.
		this.effect.m_108960_("OutSize").m_7971_(this.f_110059_.f_83915_, this.f_110059_.f_83916_);
		this.effect.m_108960_("Time").m_5985_(partialTick);
		this.effect.m_108966_();
		this.f_110059_.m_83947_(false);
		FrameStats.draw("post " + this.effect.m_108967_(), 4);
		this.effect.m_108965_();
		this.f_110059_.m_83970_();
	}
}
