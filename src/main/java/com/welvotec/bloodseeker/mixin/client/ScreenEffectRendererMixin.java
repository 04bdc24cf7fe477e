/*
 * Replaces the first-person fire overlay with a blood flame overlay while BloodFlameRenderer
 * reports the local player as active. In that case the isOnFire check inside renderScreenEffect is
 * forced false. After the method finishes, the blood flame is drawn over the screen.
 */
package com.welvotec.bloodseeker.mixin.client;

import com.welvotec.bloodseeker.client.BloodFlameRenderer;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ScreenEffectRenderer.class)
public abstract class ScreenEffectRendererMixin {
    @WrapOperation(method = "renderScreenEffect", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;isOnFire()Z"))
    private static boolean bloodseeker$hideVanillaFire(LocalPlayer player, Operation<Boolean> original) {
        // When the flame is active, isOnFire is never queried, so the vanilla overlay is skipped
        // even if the player is burning.
        return !BloodFlameRenderer.isActive(player) && original.call(player);
    }

    @Inject(method = "renderScreenEffect", at = @At("TAIL"))
    private static void bloodseeker$renderBloodFlame(Minecraft minecraft, PoseStack poseStack, CallbackInfo callbackInfo) {
        Player player = minecraft.f_91074_;
        // Nothing is drawn without a local player, when m_5833_ returns true, or when the blood
        // flame is inactive.
        if (player == null || player.m_5833_() || !BloodFlameRenderer.isActive(player)) {
            return;
        }

        BloodFlameRenderer.renderScreenFlame(minecraft, poseStack);
    }
}
