/*
 * Hooks into the Iris rendering pipeline so the sky eye and universe ring renderers work alongside
 * a shader pack. Both renderers capture shader pack depth at the start of finalizeLevelRendering.
 * Both then draw at the end of finalizeGameRendering. @Pseudo and require = 0 let the mixin load
 * even when the target class or methods are absent, in which case neither hook runs.
 */
package com.welvotec.bloodseeker.mixin.client;

import com.welvotec.bloodseeker.client.BloodSeekerSkyEyeRenderer;
import com.welvotec.bloodseeker.client.render.UniverseRingRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.irisshaders.iris.pipeline.IrisRenderingPipeline", remap = false)
public abstract class OculusSkyEyePipelineMixin {
    @Inject(method = "finalizeLevelRendering", at = @At("HEAD"), require = 0)
    private void bloodseeker$captureSkyEyeDepth(CallbackInfo callbackInfo) {
        BloodSeekerSkyEyeRenderer.captureShaderPackDepth();
        UniverseRingRenderer.captureShaderPackDepth();
    }

    /**
     * At TAIL the shader pack has finished its game rendering, so these draws come after its
     * output.
     */
    @Inject(method = "finalizeGameRendering", at = @At("TAIL"), require = 0)
    private void bloodseeker$renderSkyEyeAfterShaderPack(CallbackInfo callbackInfo) {
        BloodSeekerSkyEyeRenderer.renderAfterShaderPack();
        UniverseRingRenderer.renderAfterShaderPack();
    }
}
