/*
 * After a RenderBuffers instance is constructed, hands its f_110093_ map of render types to buffer
 * builders to RedSheathGlint.registerBuffers.
 */
package com.welvotec.bloodseeker.mixin.client;

import com.welvotec.bloodseeker.client.render.RedSheathGlint;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.SortedMap;

import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RenderBuffers.class)
public abstract class RenderBuffersMixin {
    @Shadow
    @Final
    private SortedMap<RenderType, BufferBuilder> f_110093_;

    /**
     * Injecting at RETURN ensures the final map field has been assigned by the constructor before
     * it is passed on.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void bloodseeker$registerRedGlintBuffers(CallbackInfo callbackInfo) {
        RedSheathGlint.registerBuffers(this.f_110093_);
    }
}
