/*
 * Changes how entities are drawn for two features. Hitboxes of BloodSeekerDamageFieldEntity
 * instances are outlined in opaque red instead of the vanilla color. For any entity that
 * BloodFlameRenderer reports as active, the vanilla fire animation is suppressed. A blood flame is
 * then drawn after the entity renders, at the same offset its renderer returns.
 */
package com.welvotec.bloodseeker.mixin.client;

import com.welvotec.bloodseeker.client.BloodFlameRenderer;
import com.welvotec.bloodseeker.entity.damagefield.BloodSeekerDamageFieldEntity;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderDispatcherMixin {
    /**
     * With ordinal 0 only the first renderLineBox call in renderHitbox is wrapped; any later calls
     * keep their colors. The parameters after original are the captured arguments of renderHitbox,
     * and only entity is used.
     */
    @WrapOperation(method = "renderHitbox", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/LevelRenderer;renderLineBox(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;Lnet/minecraft/world/phys/AABB;FFFF)V",
            ordinal = 0))
    private static void bloodseeker$renderDamageFieldHitboxRed(PoseStack poseStack, VertexConsumer vertexConsumer, AABB box, float red, float green, float blue, float alpha, Operation<Void> original, PoseStack renderPoseStack, VertexConsumer renderVertexConsumer, Entity entity, float partialTick) {
        if (entity instanceof BloodSeekerDamageFieldEntity) {
            // Colors are RGBA floats in 0 to 1, so 1, 0, 0, 1 is fully opaque pure red.
            original.call(poseStack, vertexConsumer, box, 1.0F, 0.0F, 0.0F, 1.0F);
        } else {
            original.call(poseStack, vertexConsumer, box, red, green, blue, alpha);
        }
    }

    @WrapOperation(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;displayFireAnimation()Z"))
    private boolean bloodseeker$hideVanillaFire(Entity entity, Operation<Boolean> original) {
        // When the blood flame is active, original is never called and vanilla fire stays hidden
        // even for a burning entity; otherwise vanilla decides as usual.
        return !BloodFlameRenderer.isActive(entity) && original.call(entity);
    }

    @Inject(method = "render", at = @At("TAIL"))
    private <E extends Entity> void bloodseeker$renderBloodFlame(E entity, double x, double y, double z, float rotationYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffers, int packedLight, CallbackInfo callbackInfo) {
        if (!BloodFlameRenderer.isActive(entity)) {
            return;
        }

        EntityRenderDispatcher dispatcher = (EntityRenderDispatcher) (Object) this;
        EntityRenderer<? super E> renderer = dispatcher.m_114382_(entity);
        Vec3 renderOffset = renderer.m_7860_(entity, partialTicks);
        // The push and pop must stay balanced so the caller's pose stack returns to its prior
        // state. The translation adds the renderer offset to the entity position, e.g. x 2.0 plus
        // offset x 0.5 gives 2.5.
        poseStack.m_85836_();
        poseStack.m_85837_(x + renderOffset.f_82479_, y + renderOffset.f_82480_, z + renderOffset.f_82481_);
        // If f_114358_ is null the flame is given yaw 0 instead of calling m_90590_ on it.
        float cameraYaw = dispatcher.f_114358_ == null ? 0.0F : dispatcher.f_114358_.m_90590_();
        BloodFlameRenderer.renderEntityFlame(poseStack, buffers, entity, cameraYaw);
        poseStack.m_85849_();
    }
}
