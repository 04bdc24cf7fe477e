/*
 * Injects at the head of applyStun on both LivingEntityPatch and GlobalMobPatch. When
 * BloodSeekerAnimationStates reports super armor active for the patch, it returns false before the
 * original stun logic runs, so the stun type and time are ignored entirely. Otherwise the original
 * method runs as normal.
 */
package com.welvotec.bloodseeker.mixin;

import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationStates;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.world.capabilities.entitypatch.GlobalMobPatch;
import yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.damagesource.StunType;

@Mixin(value = {LivingEntityPatch.class, GlobalMobPatch.class}, remap = false)
public abstract class LivingEntityPatchMixin {
    @Inject(method = "applyStun", at = @At("HEAD"), cancellable = true)
    private void bloodseeker$ignoreStunDuringSuperArmor(StunType stunType, float stunTime,
            CallbackInfoReturnable<Boolean> callbackInfo) {
        // The cast relies on both targeted classes being HurtableEntityPatch subtypes, so one
        // shared check serves either target.
        HurtableEntityPatch<?> entityPatch = (HurtableEntityPatch<?>)(Object)this;
        if (BloodSeekerAnimationStates.isSuperArmorActive(entityPatch)) {
            // Returning false tells the caller that no stun was applied.
            callbackInfo.setReturnValue(false);
        }
    }
}
