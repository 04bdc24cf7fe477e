package com.welvotec.bloodseeker.client;

import com.mojang.blaze3d.systems.RenderSystem;

import org.lwjgl.opengl.GL11;

/**
 * The sky eye and its surrounding rift are translucent: they are tested
 * against nearer geometry in the depth buffer but never write depth.
 */
final class SkyEyeRenderState {
    private SkyEyeRenderState() {
    }

    /**
     * Depth writes off so translucent layers drawn later are not hidden by this one; LEQUAL lets
     * coplanar layers still pass.
     */
    static void useReadOnlyDepth() {
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        RenderSystem.depthMask(false);
    }
}
