/*
 * Wraps one shader pass that draws red speed lines from an input target into an output target. It
 * binds the input colour as DiffuseSampler, sets the size, centre, intensity, time and line
 * uniforms, draws, then undoes its target changes. RedSpeedLinesEffect's pipeline calls it with a
 * temporary copy as input and the main target as output.
 */
package com.welvotec.bloodseeker.client.render.shaderpasses;

import com.guhao.vix.client.pipeline.PostEffectPipelines;
import com.guhao.vix.client.shaderpasses.PostPassBase;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

public class RedSpeedLinesPass extends PostPassBase {
    public RedSpeedLinesPass(String shaderName, ResourceManager resourceManager) throws IOException {
        super(shaderName, resourceManager);
    }

    public void process(
            RenderTarget in,
            RenderTarget out,
            float centerX,
            float centerY,
            float intensity,
            float time,
            float lineDensity,
            float lineSpeed,
            float edgeStrength
    ) {
        prevProcess(in, out);
        in.m_83970_();

        // The viewport matches the output size, which also goes to OutSize.
        RenderSystem.viewport(0, 0, out.f_83915_, out.f_83916_);

        effect.m_108954_("DiffuseSampler", in::m_83975_);

        effect.m_108960_("ProjMat").m_5679_(PostEffectPipelines.shaderOrthoMatrix);
        effect.m_108960_("OutSize").m_7971_(out.f_83915_, out.f_83916_);

        // These uniform names must match the ones the shader declares. Center is in 0..1 screen
        // space, and Time is whatever the caller passes, ticks divided by 20 from the speed-lines
        // pipeline.
        effect.m_108960_("Center").m_7971_(centerX, centerY);
        effect.m_108960_("Intensity").m_5985_(intensity);
        effect.m_108960_("Time").m_5985_(time);
        effect.m_108960_("LineDensity").m_5985_(lineDensity);
        effect.m_108960_("LineSpeed").m_5985_(lineSpeed);
        effect.m_108960_("EdgeStrength").m_5985_(edgeStrength);

        // The sampler and every uniform are set before m_108966_; the draw comes after it, and
        // m_108965_ follows the draw.
        effect.m_108966_();
        pushVertex(in, out);
        effect.m_108965_();

        out.m_83970_();
        in.m_83963_();
    }
}
