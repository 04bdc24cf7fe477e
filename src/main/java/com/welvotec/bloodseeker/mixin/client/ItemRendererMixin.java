/*
 * Two hooks into ItemRenderer.render change glint rendering only for stacks whose item is a
 * BloodSeekerItem, and pass every other stack through unchanged. One wraps the getFoilBuffer call
 * on the baked-model path. The other swaps the buffer source handed to
 * BlockEntityWithoutLevelRenderer.renderByItem for custom-rendered items. Both take the stack from
 * render's own arguments through @Local(argsOnly = true).
 */
package com.welvotec.bloodseeker.mixin.client;

import com.welvotec.bloodseeker.client.render.RedSheathGlint;
import com.welvotec.bloodseeker.item.BloodSeekerItem;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Gives a Blood Seeker stack the red glint where vanilla renders it with the enchantment glint.
 */
@Mixin(ItemRenderer.class)
public abstract class ItemRendererMixin {
    /** The baked model path: the red glint in place of the foil buffer. */
    @WrapOperation(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/entity/ItemRenderer;getFoilBuffer(Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/client/renderer/RenderType;ZZ)Lcom/mojang/blaze3d/vertex/VertexConsumer;"))
    private VertexConsumer bloodseeker$redGlintBuffer(MultiBufferSource bufferSource, RenderType renderType, boolean item, boolean foil,
            Operation<VertexConsumer> original, @Local(argsOnly = true) ItemStack stack) {
        // For a Blood Seeker stack the original getFoilBuffer call is skipped. Its item and foil
        // flags are not passed on, so RedSheathGlint.itemBuffer alone picks the buffer. Any other
        // stack calls through with its original arguments.
        return stack.m_41720_() instanceof BloodSeekerItem ? RedSheathGlint.itemBuffer(bufferSource, renderType)
                : original.call(bufferSource, renderType, item, foil);
    }

    /** A custom item renderer: its glint types go to the red glint. */
    @ModifyArg(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/BlockEntityWithoutLevelRenderer;renderByItem(Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;II)V"),
            index = 3)
    private MultiBufferSource bloodseeker$redGlintBuffers(MultiBufferSource bufferSource, @Local(argsOnly = true) ItemStack stack) {
        // index = 3 selects the MultiBufferSource, the fourth parameter of renderByItem. A Blood
        // Seeker stack's renderer receives whatever RedSheathGlint.itemBuffers builds from the
        // original source.
        return stack.m_41720_() instanceof BloodSeekerItem ? RedSheathGlint.itemBuffers(bufferSource) : bufferSource;
    }
}
