// Stand-in for VIX's PostPassBase (com.guhao.vix.client.shaderpasses): one full-screen shader pass from an input to an output target.
package com.guhao.vix.client.shaderpasses;

import com.guhao.vix.client.pipeline.PostEffectPipelines;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.FrameStats;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostPassBase {
	protected EffectInstance effect;

	public PostPassBase(EffectInstance effect) {
		this.effect = effect;
	}

	public PostPassBase(String shaderName, ResourceManager resourceManager) throws IOException {
		this(new EffectInstance(resourceManager, shaderName));
	}

	/** A plain copy ("blit") of the input into the output through this pass's shader. */
	public void process(RenderTarget in, RenderTarget out) {
		this.process(in, out, null);
	}

	/** The same, letting the caller set extra uniforms before the draw. */
	public void process(RenderTarget in, RenderTarget out, Consumer<EffectInstance> uniforms) {
		prevProcess(in, out);
		in.m_83970_();
		RenderSystem.viewport(0, 0, out.f_83915_, out.f_83916_);
		this.effect.m_108954_("DiffuseSampler", in::m_83975_);
		this.effect.m_108960_("ProjMat").m_5679_(PostEffectPipelines.shaderOrthoMatrix);
		this.effect.m_108960_("OutSize").m_7971_(out.f_83915_, out.f_83916_);
		if (uniforms != null) {
			uniforms.accept(this.effect);
		}
		this.effect.m_108966_();
		try {
			pushVertex(in, out);
		} finally {
			this.effect.m_108965_();
			out.m_83970_();
			in.m_83963_();
		}
	}

	/** Called first by every pass: fits the shared orthographic matrix to the output target. */
	public void prevProcess(RenderTarget in, RenderTarget out) {
		PostEffectPipelines.shaderOrthoMatrix.setOrtho(0.0F, out.f_83915_, 0.0F, out.f_83916_, 0.1F, 1000.0F);
	}

	/** Binds the output and draws one quad over all of it (depth test always passes), counted under the effect's name. */
	public void pushVertex(RenderTarget in, RenderTarget out) {
		out.m_83947_(false);
		RenderSystem.depthFunc(519);
		FrameStats.draw("post " + this.effect.m_108967_(), 4);
		RenderSystem.depthFunc(515);
	}
}
