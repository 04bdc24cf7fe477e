/*
 * Mirrors each OpenAL source's buffer queue on the Java side so GameAudioCapture can see which
 * buffers are queued. Every alSourceQueueBuffers call in Channel appends the buffer ids in order.
 * The unqueue call in removeProcessedBuffers removes those ids and tells the capture to forget
 * each one. After every updateStream, the source id and the mirrored queue are passed to
 * GameAudioCapture.sampleSource. Stopping or destroying the channel first makes the capture forget
 * the source, and destroy clears the mirror at the end.
 */
package com.welvotec.bloodseeker.mixin.client;

import com.welvotec.bloodseeker.client.audio.GameAudioCapture;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.audio.Channel;

import java.util.ArrayDeque;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Channel.class)
public abstract class ChannelAudioMixin {
    @Shadow
    @Final
    private int f_83642_;

    /**
     * Ids are appended at the tail in queue order; duplicates are kept as separate entries.
     */
    @Unique
    private final ArrayDeque<Integer> bloodseeker$queuedBuffers = new ArrayDeque<>();

    @WrapOperation(method = "*", at = @At(value = "INVOKE", target = "Lorg/lwjgl/openal/AL10;alSourceQueueBuffers(I[I)V", remap = false))
    private void bloodseeker$queueAudio(int sourceId, int[] bufferIds, Operation<Void> original) {
        // The native call runs first, so ids are recorded only after it returns; if it throws, the
        // mirror is left unchanged.
        original.call(sourceId, bufferIds);
        for (int bufferId : bufferIds) {
            this.bloodseeker$queuedBuffers.addLast(bufferId);
        }
    }

    @WrapOperation(method = "removeProcessedBuffers",
            at = @At(value = "INVOKE", target = "Lorg/lwjgl/openal/AL10;alSourceUnqueueBuffers(I[I)V", remap = false))
    private void bloodseeker$unqueueAudio(int sourceId, int[] bufferIds, Operation<Void> original) {
        original.call(sourceId, bufferIds);
        for (int bufferId : bufferIds) {
            // Removes only the oldest matching entry, so an id queued twice stays tracked once
            // after one unqueue.
            this.bloodseeker$queuedBuffers.removeFirstOccurrence(bufferId);
            GameAudioCapture.forgetBuffer(bufferId);
        }
    }

    @Inject(method = "updateStream", at = @At("RETURN"))
    private void bloodseeker$sampleAudio(CallbackInfo callbackInfo) {
        GameAudioCapture.sampleSource(this.f_83642_, this.bloodseeker$queuedBuffers);
    }

    /**
     * Runs at HEAD so the capture drops the source before the channel's own stop or destroy logic
     * executes.
     */
    @Inject(method = {"stop", "destroy"}, at = @At("HEAD"))
    private void bloodseeker$stopAudio(CallbackInfo callbackInfo) {
        GameAudioCapture.forgetSource(this.f_83642_);
    }

    @Inject(method = "destroy", at = @At("RETURN"))
    private void bloodseeker$clearAudio(CallbackInfo callbackInfo) {
        this.bloodseeker$queuedBuffers.clear();
    }
}
