/*
 * Wraps the insight shader pass, which samples colour and depth from its input target and writes
 * to the output using the centre, progress and intensity uniforms.
 */
package com.welvotec.bloodseeker.client.render.shaderpasses;

import com.guhao.vix.client.pipeline.PostEffectPipelines;
import com.guhao.vix.client.shaderpasses.PostPassBase;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

public final class SpecialSheathInsightPass extends PostPassBase {
    public SpecialSheathInsightPass(String shaderName, ResourceManager resourceManager)
            throws IOException {
        super(shaderName, resourceManager);
    }

    public void process(RenderTarget in, RenderTarget out, float progress, float intensity,
                        float centerX, float centerY) {
        prevProcess(in, out);
        in.m_83970_();

        RenderSystem.viewport(0, 0, out.f_83915_, out.f_83916_);
        effect.m_108954_("DiffuseSampler", in::m_83975_);
        // Depth is sampled from the same input target as colour, so that input must carry depth
        // data as well.
        effect.m_108954_("DepthSampler", in::m_83980_);
        effect.m_108960_("ProjMat").m_5679_(PostEffectPipelines.shaderOrthoMatrix);
        effect.m_108960_("OutSize").m_7971_(out.f_83915_, out.f_83916_);
        effect.m_108960_("Center").m_7971_(centerX, centerY);
        effect.m_108960_("Progress").m_5985_(progress);
        effect.m_108960_("Intensity").m_5985_(intensity);

        effect.m_108966_();
        // The finally block runs the shader release and both target resets even when the draw
        // throws, so a failed draw never skips this cleanup.
        try {
            pushVertex(in, out);
        } finally {
            effect.m_108965_();
            out.m_83970_();
            in.m_83963_();
        }
    }
}
