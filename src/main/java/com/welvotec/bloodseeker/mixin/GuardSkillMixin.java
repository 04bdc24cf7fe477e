/*
 * Injects at the head of Epic Fight's GuardSkill.isHoldingWeaponAvailable and forces false
 * whenever the capability's weapon category is BLOOD_SEEKER. Any other category falls through to
 * the original method unchanged. remap is off because the target belongs to Epic Fight rather than
 * the game.
 */
package com.welvotec.bloodseeker.mixin;

import com.welvotec.bloodseeker.gameassets.BloodSeekerWeaponCategories;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

@Mixin(value = GuardSkill.class, remap = false)
public abstract class GuardSkillMixin {
    @Inject(method = "isHoldingWeaponAvailable", at = @At("HEAD"), cancellable = true)
    private void bloodseeker$disableNativeGuard(PlayerPatch<?> playerpatch, CapabilityItem capability,
            GuardSkill.BlockType blockType, CallbackInfoReturnable<Boolean> callbackInfo) {
        // The category is compared by identity, and the return is set before any original code
        // runs, so the native guard is never available for this weapon, whatever the player patch
        // or block type.
        if (capability.getWeaponCategory() == BloodSeekerWeaponCategories.BLOOD_SEEKER) {
            callbackInfo.setReturnValue(false);
        }
    }
}
