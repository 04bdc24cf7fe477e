/*
 * Biped animation for spirit charging that comes in a start form and a hold form, chosen by the
 * holding flag, which is also passed to the parent as its repeat flag. Both forms block basic
 * attacks for their whole length. On the client they play on a highest-priority composite layer
 * masked to the torso, head and arm joints. When the start form begins on the client, the base
 * layer is put back on the current locomotion. When it ends naturally with nothing queued, the
 * hold form is reserved to follow.
 */
package com.welvotec.bloodseeker.api.animation.types.bloodseeker;

import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.loading.FMLEnvironment;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.JointMask;
import yesman.epicfight.api.client.animation.property.JointMaskEntry;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class SpiritChargeAnimation extends StaticAnimation {

   private final boolean holding;

   public SpiritChargeAnimation(boolean holding, AnimationManager.AnimationAccessor<? extends StaticAnimation> accessor) {
      super(0.1F, holding, (AnimationManager.AnimationAccessor)accessor, (AssetAccessor)Armatures.BIPED);
      this.holding = holding;
      // The window from 0 to Float.MAX_VALUE keeps basic attacks disabled for as long as either
      // form plays.
      this.stateSpectrumBlueprint.newTimePair(0.0F, Float.MAX_VALUE)
              .addState(EntityState.CAN_BASIC_ATTACK, false);

      // The dist check keeps the client-only layer setup from running, and loading client classes,
      // on a dedicated server.
      if (FMLEnvironment.dist == Dist.CLIENT) {
         this.configureUpperBodyLayer();
      }
   }

   @OnlyIn(Dist.CLIENT)
   private void configureUpperBodyLayer() {
      this.addProperty(ClientAnimationProperties.LAYER_TYPE, Layer.LayerType.COMPOSITE_LAYER);
      this.addProperty(ClientAnimationProperties.PRIORITY, Layer.Priority.HIGHEST);
      // Only the listed upper-body and tool joints are driven by this layer, so other joints keep
      // following the base layer.
      this.addProperty(ClientAnimationProperties.JOINT_MASK, JointMaskEntry.builder()
              .defaultMask(JointMask.JointMaskSet.of(
                      JointMask.of("Torso"),
                      JointMask.of("Chest"),
                      JointMask.of("Head"),
                      JointMask.of("Shoulder_R"),
                      JointMask.of("Arm_R"),
                      JointMask.of("Elbow_R"),
                      JointMask.of("Hand_R"),
                      JointMask.of("Tool_R"),
                      JointMask.of("Shoulder_L"),
                      JointMask.of("Arm_L"),
                      JointMask.of("Elbow_L"),
                      JointMask.of("Hand_L"),
                      JointMask.of("Tool_L")
              ))
              .create());
   }

   @Override
   public void begin(LivingEntityPatch<?> entityPatch) {
      super.begin(entityPatch);
      // Only the start form resets locomotion, and only on the logical client where the client
      // animator exists.
      if (entityPatch.isLogicalClient() && !this.holding) {
         restoreLocomotion(entityPatch);
      }
   }

   @OnlyIn(Dist.CLIENT)
   private static void restoreLocomotion(LivingEntityPatch<?> entityPatch) {
      ClientAnimator animator = entityPatch.getClientAnimator();
      AssetAccessor<? extends StaticAnimation> baseAnimation = animator.baseLayer.animationPlayer.getRealAnimation();
      // Leaves the base layer alone when it has no real animation or is playing something other
      // than a main-frame animation.
      if (baseAnimation == null || !baseAnimation.get().isMainFrameAnimation()) {
         return;
      }

      // Motion is refreshed first so the living-motion lookup uses the entity's current movement;
      // if no animation is registered for that motion, nothing is played.
      entityPatch.updateMotion(false);
      AssetAccessor<? extends StaticAnimation> livingAnimation = animator.getLivingMotion(entityPatch.currentLivingMotion);
      if (livingAnimation != null) {
         animator.baseLayer.playAnimation(livingAnimation, entityPatch, 0.1F);
      }
   }

   @Override
   public void end(LivingEntityPatch<?> entityPatch, AssetAccessor<? extends DynamicAnimation> nextAnimation, boolean isEnd) {
      super.end(entityPatch, nextAnimation, isEnd);
      // The hold form follows only when the start form ended on its own (isEnd) with no next
      // animation queued, and only if SPIRIT_CHARGE_HOLD has been assigned.
      if (!this.holding && isEnd && nextAnimation == null && BloodSeekerAnimations.SPIRIT_CHARGE_HOLD != null) {
         entityPatch.getAnimator().reserveAnimation(BloodSeekerAnimations.SPIRIT_CHARGE_HOLD);
      }
   }
}
