/*
 * Lets a config switch turn off Epic Fight online cosmetics: when
 * ENABLE_EPIC_FIGHT_ONLINE_COSMETICS is false, initEpicSkins is cancelled at its start, so none of
 * its body runs for that player patch.
 */
package com.welvotec.bloodseeker.mixin.client;

import com.welvotec.bloodseeker.BloodSeekerConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.client.online.EpicSkins;
import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;

@Mixin(value = EpicSkins.class, remap = false)
public abstract class EpicSkinsMixin {
    @Inject(method = "initEpicSkins", at = @At("HEAD"), cancellable = true)
    private static void bloodseeker$disableUnreliableOnlineCosmetics(AbstractClientPlayerPatch<?> playerPatch, CallbackInfo callbackInfo) {
        // The value is read on each call, so only later initializations see a changed setting.
        if (!BloodSeekerConfig.ENABLE_EPIC_FIGHT_ONLINE_COSMETICS.get()) {
            callbackInfo.cancel();
        }
    }
}
