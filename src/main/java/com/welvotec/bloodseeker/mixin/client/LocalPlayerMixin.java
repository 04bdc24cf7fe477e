/*
 * Each hook casts the mixin instance to LocalPlayer and forwards to a static
 * BloodSeekerInputManager method. The rules live in the input manager; this class only fixes where
 * in aiStep (m_8107_) each one runs.
 */
package com.welvotec.bloodseeker.mixin.client;

import com.welvotec.bloodseeker.client.input.BloodSeekerInputManager;

import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies BloodSeekerInputManager's movement rules in LocalPlayer.aiStep: the crouch multiplier
 * handed to the input update, movement and jump suppression right after it, and sprint
 * suppression once aiStep is done.
 */
@Mixin(LocalPlayer.class)
public abstract class LocalPlayerMixin {
    /**
     * index = 1 is the float argument of the Input update call. The returned value replaces the
     * multiplier vanilla computed, before the update uses it.
     */
    @ModifyArg(method = "m_8107_", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/Input;m_214106_(ZF)V"), index = 1)
    private float bloodseeker$adjustCrouchMultiplier(float multiplier) {
        return BloodSeekerInputManager.adjustCrouchMovementMultiplier((LocalPlayer) (Object) this, multiplier);
    }

    /**
     * shift = AFTER runs this once the Input update has returned, so suppression works on the
     * state that update just produced.
     */
    @Inject(method = "m_8107_", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/Input;m_214106_(ZF)V", shift = At.Shift.AFTER))
    private void bloodseeker$suppressJumpAfterUpdate(CallbackInfo callbackInfo) {
        LocalPlayer player = (LocalPlayer) (Object) this;
        BloodSeekerInputManager.suppressJumpAfterUpdate(player, player.f_108618_);
    }

    /**
     * TAIL runs after all of aiStep, including vanilla's own sprint handling, so a sprint started
     * during this tick can still be cleared.
     */
    @Inject(method = "m_8107_", at = @At("TAIL"))
    private void bloodseeker$suppressSprintAfterAiStep(CallbackInfo callbackInfo) {
        BloodSeekerInputManager.suppressSprintAfterAiStep((LocalPlayer) (Object) this);
    }
}
