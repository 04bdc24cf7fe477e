/*
 * Cancels LivingEntity.doPush when either this entity or the other one is flagged by
 * BloodSeekerAnimationStates as ignoring entity collision.
 */
package com.welvotec.bloodseeker.mixin;

import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationStates;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class LivingEntityCollisionMixin {
    @Inject(method = "doPush", at = @At("HEAD"), cancellable = true)
    private void bloodseeker$ignoreVehiclePush(Entity other, CallbackInfo callbackInfo) {
        // Casting through Object is needed because the mixin class is not an Entity subtype at
        // compile time.
        Entity entity = (Entity)(Object)this;
        // Checking both sides makes the rule symmetric, so the push is skipped whether the flagged
        // entity is the pusher or the one being pushed.
        if (BloodSeekerAnimationStates.isIgnoringEntityCollision(entity) ||
                BloodSeekerAnimationStates.isIgnoringEntityCollision(other)) {
            callbackInfo.cancel();
        }
    }
}
