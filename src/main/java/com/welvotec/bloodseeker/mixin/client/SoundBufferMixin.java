package com.welvotec.bloodseeker.mixin.client;

import com.welvotec.bloodseeker.client.audio.GameAudioCapture;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.audio.SoundBuffer;

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Hands every buffer that is uploaded to OpenAL, static or streamed, to GameAudioCapture, so a
 * source can be sampled whichever way its sound plays.
 */
@Mixin(SoundBuffer.class)
public abstract class SoundBufferMixin {
    @Shadow
    @Final
    private AudioFormat f_83794_;

    /**
     * remap = false because AL10 is an LWJGL class with no game mappings.
     */
    @WrapOperation(method = "getAlBuffer",
            at = @At(value = "INVOKE", target = "Lorg/lwjgl/openal/AL10;alBufferData(IILjava/nio/ByteBuffer;I)V", remap = false))
    private void bloodseeker$rememberAudio(int bufferId, int format, ByteBuffer pcm, int frequency, Operation<Void> original) {
        // The upload runs first; dropping the original call would leave the OpenAL buffer without
        // data.
        original.call(bufferId, format, pcm, frequency);
        // The buffer id keys the capture, and the format comes from this buffer's own shadowed
        // field.
        GameAudioCapture.remember(bufferId, pcm, this.f_83794_);
    }
}
