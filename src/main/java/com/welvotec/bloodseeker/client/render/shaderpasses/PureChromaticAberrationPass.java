package com.welvotec.bloodseeker.client.render.shaderpasses;

import com.guhao.vix.client.pipeline.PostEffectPipelines;
import com.guhao.vix.client.shaderpasses.PostPassBase;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Chromatic aberration with no other change: the red and blue channels are shifted apart along
 * the direction from the center, more toward the screen edges.
 */
public class PureChromaticAberrationPass extends PostPassBase {

    public PureChromaticAberrationPass(String shaderName, ResourceManager resmgr) throws IOException {
        super(shaderName, resmgr);
    }

    /**
     * @param centerX aberration center X (0-1)
     * @param centerY aberration center Y (0-1)
     * @param strength channel offset at the screen edge, in UV units; 0 leaves the image unchanged
     */
    public void process(RenderTarget in, RenderTarget out, float centerX, float centerY, float strength) {
        // Any change to the steps around the draw must keep each call on in and out matched with
        // its counterpart after the draw.
        prevProcess(in, out);
        in.m_83970_();

        // The viewport follows out, not in, so the pass fills the whole output target even when
        // the two targets differ in size.
        RenderSystem.viewport(0, 0, out.f_83915_, out.f_83916_);

        effect.m_108954_("DiffuseSampler", in::m_83975_);
        effect.m_108960_("ProjMat").m_5679_(PostEffectPipelines.shaderOrthoMatrix);
        effect.m_108960_("OutSize").m_7971_(out.f_83915_, out.f_83916_);

        // Center is in 0-1 screen units, so one value works at any output size; 0.5, 0.5 is the
        // middle of the screen.
        effect.m_108960_("Center").m_7971_(centerX, centerY);
        effect.m_108960_("Strength").m_5985_(strength);

        effect.m_108966_();
        pushVertex(in, out);
        effect.m_108965_();

        out.m_83970_();
        in.m_83963_();
    }
}
