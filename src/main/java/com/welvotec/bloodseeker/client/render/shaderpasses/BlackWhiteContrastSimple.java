package com.welvotec.bloodseeker.client.render.shaderpasses;

import com.guhao.vix.client.pipeline.PostEffectPipelines;
import com.guhao.vix.client.shaderpasses.PostPassBase;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Simple black-and-white contrast pass: the image is turned to grey, its contrast is raised
 * around a pivot brightness and the result is mixed over the original by the intensity.
 */
public class BlackWhiteContrastSimple extends PostPassBase {

    public BlackWhiteContrastSimple(String shaderName, ResourceManager resmgr) throws IOException {
        super(shaderName, resmgr);
    }

    /**
     * @param intensity mix of the black-and-white result over the original (0-1)
     * @param contrast contrast factor; 1 keeps the grey image's contrast
     * @param pivot brightness (0-1) that the contrast pushes away from
     */
    public void process(RenderTarget in, RenderTarget out, float intensity, float contrast, float pivot) {
        prevProcess(in, out);
        // in and out must be different targets, because in is sampled while out is drawn.
        in.m_83970_();

        // The viewport follows the output size, because the output is the target drawn to.
        RenderSystem.viewport(0, 0, out.f_83915_, out.f_83916_);

        effect.m_108954_("DiffuseSampler", in::m_83975_);
        effect.m_108960_("ProjMat").m_5679_(PostEffectPipelines.shaderOrthoMatrix);
        effect.m_108960_("OutSize").m_7971_(out.f_83915_, out.f_83916_);

        // These names must match uniforms declared in the shader named by shaderName.
        effect.m_108960_("Intensity").m_5985_(intensity);
        effect.m_108960_("Contrast").m_5985_(contrast);
        effect.m_108960_("Pivot").m_5985_(pivot);

        effect.m_108966_();
        // The draw stays between the two effect calls around it, in the same order as the other
        // passes.
        pushVertex(in, out);
        effect.m_108965_();

        out.m_83970_();
        in.m_83963_();
    }
}
