package com.welvotec.bloodseeker.client.render.shaderpasses;

import com.guhao.vix.client.pipeline.PostEffectPipelines;
import com.guhao.vix.client.shaderpasses.PostPassBase;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Focused impact blur: the screen is blurred toward the center while a round area around the
 * center stays sharp, in one full-screen draw from the input target to the output target.
 */
public class ImpactBlurPass extends PostPassBase {

    public ImpactBlurPass(String shaderName, ResourceManager resmgr) throws IOException {
        super(shaderName, resmgr);
    }

    /**
     * @param centerX focus center X (0-1)
     * @param centerY focus center Y (0-1)
     * @param strength blur length in pixels at the screen edge; 0 leaves the image unchanged
     * @param focusRadius radius of the sharp area around the center, in screen-height units
     */
    public void process(RenderTarget in, RenderTarget out, float centerX, float centerY, float strength, float focusRadius) {
        prevProcess(in, out);
        // The shader samples the input while drawing to the output, so they must be different
        // targets.
        in.m_83970_();

        // The viewport follows the output size, because the output is the target drawn to.
        RenderSystem.viewport(0, 0, out.f_83915_, out.f_83916_);

        effect.m_108954_("DiffuseSampler", in::m_83975_);
        effect.m_108960_("ProjMat").m_5679_(PostEffectPipelines.shaderOrthoMatrix);
        effect.m_108960_("OutSize").m_7971_(out.f_83915_, out.f_83916_);

        // UV from 0 to 1. ImpactBlurEffect always passes 0.5, 0.5.
        effect.m_108960_("Center").m_7971_(centerX, centerY);
        // Strength 0 still costs a full-screen draw. ImpactBlurEffect skips the call at 0.01 or
        // less.
        effect.m_108960_("Strength").m_5985_(strength);
        // In screen-height units. ImpactBlurEffect passes 0.22.
        effect.m_108960_("FocusRadius").m_5985_(focusRadius);

        effect.m_108966_();
        pushVertex(in, out);
        effect.m_108965_();

        out.m_83970_();
        in.m_83963_();
    }
}
