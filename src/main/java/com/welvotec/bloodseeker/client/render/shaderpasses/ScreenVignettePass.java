/*
 * Wraps one vignette shader pass from an input target to an output target. It sets the output size
 * and the intensity, radius and softness uniforms, draws, then resets both targets.
 */
package com.welvotec.bloodseeker.client.render.shaderpasses;

import com.guhao.vix.client.pipeline.PostEffectPipelines;
import com.guhao.vix.client.shaderpasses.PostPassBase;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

public class ScreenVignettePass extends PostPassBase {

    public ScreenVignettePass(String shaderName, ResourceManager resmgr) throws IOException {
        super(shaderName, resmgr);
    }

    public void process(RenderTarget in, RenderTarget out, float intensity, float radius, float softness) {
        prevProcess(in, out);
        in.m_83970_();

        RenderSystem.viewport(0, 0, out.f_83915_, out.f_83916_);

        // Input colour is the only sampler bound here; unlike the insight pass, no depth is bound.
        effect.m_108954_("DiffuseSampler", in::m_83975_);
        effect.m_108960_("ProjMat").m_5679_(PostEffectPipelines.shaderOrthoMatrix);
        effect.m_108960_("OutSize").m_7971_(out.f_83915_, out.f_83916_);

        // These values go to the shader unchanged, with no clamping here, so callers must supply
        // ranges the shader accepts.
        effect.m_108960_("Intensity").m_5985_(intensity);
        effect.m_108960_("Radius").m_5985_(radius);
        effect.m_108960_("Softness").m_5985_(softness);

        effect.m_108966_();
        pushVertex(in, out);
        effect.m_108965_();

        out.m_83970_();
        in.m_83963_();
    }
}
