/*
 * Special action animation that holds the entity in a sheathed stance, with turning controlled by
 * a focus input. The constructor locks movement and action and disables attacks, skills and item
 * use for the whole animation, and it makes TURNING_LOCKED depend on whether focus is held. begin
 * notifies SpecialSheathController and stores the entity's yaw in an animation variable. On each
 * tick and link tick, updateRotation refreshes that yaw from the player while focus is held, or
 * otherwise turns the entity back to it. end always clears the variable and notifies the
 * controller, even if the parent's end throws.
 */
package com.welvotec.bloodseeker.api.animation.types.bloodseeker;

import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationModifiers;
import com.welvotec.bloodseeker.client.input.PlayerInputState;
import com.welvotec.bloodseeker.combat.SpecialSheathController;
import com.welvotec.bloodseeker.gameassets.animation_type.SpecialActionAnimation;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.property.AnimationProperty.ActionAnimationProperty;
import yesman.epicfight.api.animation.property.AnimationProperty.StaticAnimationProperty;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.camera.EpicFightCameraAPI;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.TimePairList;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public final class SpecialSheathAnimation extends SpecialActionAnimation {

   /**
    * Per-animation yaw that the entity is held at, defaulting to 0.0; it is written in begin and
    * while focus is held, and removed in end.
    */
   private static final AnimationVariables.IndependentAnimationVariableKey<Float> LOCKED_YAW = AnimationVariables
         .independent((animator) -> 0.0F, true);

   public SpecialSheathAnimation(float transitionTime,
         AnimationManager.AnimationAccessor<? extends ActionAnimation> accessor,
         AssetAccessor<? extends Armature> armature) {
      super(transitionTime, accessor, armature);
      // Together with UPDATE_LIVING_MOTION set to false below, this keeps locomotion from
      // replacing the stance mid-animation.
      this.disableLivingMotionUpdates();

      // A window from 0 to Float.MAX_VALUE covers the whole animation however long it runs.
      this.newTimePair(0.0F, Float.MAX_VALUE)
            .addStateRemoveOld(EntityState.MOVEMENT_LOCKED, true)
            .addStateRemoveOld(EntityState.INACTION, true)
            .addStateRemoveOld(EntityState.LOCKON_ROTATE, false)
            .addStateRemoveOld(EntityState.UPDATE_LIVING_MOTION, false)
            .addStateRemoveOld(EntityState.CAN_BASIC_ATTACK, false)
            .addStateRemoveOld(EntityState.CAN_SKILL_EXECUTION, false)
            .addState(EntityState.CAN_USE_ITEM, false)
            .addState(EntityState.CAN_SWITCH_HAND_ITEM, false);

      // TURNING_LOCKED is taken out of the plain blueprint and re-added conditionally: the
      // condition returns 1 while focus is held (turning unlocked) and 0 otherwise (turning
      // locked).
      this.stateSpectrumBlueprint.removeState(EntityState.TURNING_LOCKED)
            .newConditionalTimePair(entityPatch -> isFocusHeld(entityPatch) ? 1 : 0, 0.0F, Float.MAX_VALUE)
            .addConditionalState(0, EntityState.TURNING_LOCKED, true)
            .addConditionalState(1, EntityState.TURNING_LOCKED, false);

      this.addProperty(BloodSeekerAnimationModifiers.SHEATHED_TIME,
            TimePairList.create(1.1666666F, Float.MAX_VALUE));
      this.addProperty(ActionAnimationProperty.STOP_MOVEMENT, true);
      this.addProperty(ActionAnimationProperty.REMOVE_DELTA_MOVEMENT, true);
      this.addProperty(ActionAnimationProperty.MOVE_VERTICAL, false);
      this.addProperty(ActionAnimationProperty.MOVE_ON_LINK, false);
      this.addProperty(ActionAnimationProperty.MOVE_TIME, TimePairList.create());
      this.addProperty(StaticAnimationProperty.FIXED_HEAD_ROTATION, true);
   }

   @Override
   public void begin(LivingEntityPatch<?> entityPatch) {
      SpecialSheathController.begin(entityPatch);
      super.begin(entityPatch);
      // The yaw is captured after the parent begin, and updateRotation applies it at once rather
      // than waiting for the first tick.
      entityPatch.getAnimator().getVariables().put(LOCKED_YAW, this.getAccessor(), entityPatch.getYRot());
      this.updateRotation(entityPatch);
   }

   // Input id 11 is the focus input, read locally on the client and from synced state on the server.
   private static boolean isFocusHeld(LivingEntityPatch<?> entityPatch) {
      // Non-player entities never count as holding focus, so their turning stays locked.
      if (entityPatch instanceof PlayerPatch<?> playerPatch) {
         return entityPatch.isLogicalClient()
               ? playerPatch.getOriginal().m_7578_() && PlayerInputState.isLocalDown(11)
               : PlayerInputState.isRemoteDown(playerPatch.getOriginal(), 11);
      }
      return false;
   }

   @Override
   public Object getModifiedLinkState(EntityState.StateFactor<?> stateFactor, Object v,
         LivingEntityPatch<?> entityPatch, float time) {
      // During the link transition, the same rules as the main state are applied by hand: turning
      // is locked unless focus is held, and lock-on rotation stays off.
      if (stateFactor == EntityState.TURNING_LOCKED) {
         return !isFocusHeld(entityPatch);
      }
      if (stateFactor == EntityState.LOCKON_ROTATE) {
         return false;
      }
      return super.getModifiedLinkState(stateFactor, v, entityPatch, time);
   }

   @Override
   public void tick(LivingEntityPatch<?> entityPatch) {
      super.tick(entityPatch);
      this.updateRotation(entityPatch);
   }

   @Override
   public void linkTick(LivingEntityPatch<?> entityPatch, AssetAccessor<? extends DynamicAnimation> animation) {
      super.linkTick(entityPatch, animation);
      this.updateRotation(entityPatch);
   }

   /**
    * Returns early for non-players, and on the logical client when m_7578_ is false for the
    * player, so only that side and the server steer the yaw.
    */
   private void updateRotation(LivingEntityPatch<?> entityPatch) {
      if (!(entityPatch instanceof PlayerPatch<?> playerPatch)) {
         return;
      }
      if (entityPatch.isLogicalClient() && !playerPatch.getOriginal().m_7578_()) {
         return;
      }

      AnimationVariables variables = entityPatch.getAnimator().getVariables();
      float yaw = variables.getOrDefault(LOCKED_YAW, this.getAccessor());
      // While focus is held, the stored yaw follows the player's current yaw. Once focus is
      // released, the last stored value becomes the yaw the entity is pinned to.
      if (isFocusHeld(entityPatch)) {
         if (entityPatch.isLogicalClient()) {
            alignFocusLook();
         }
         yaw = playerPatch.getOriginal().m_146908_();
         variables.put(LOCKED_YAW, this.getAccessor(), yaw);
      }

      // The difference goes through Mth.m_14177_ and must exceed 0.001 before setYRot is called,
      // so an entity already at the stored yaw is left untouched.
      if (Math.abs(Mth.m_14177_(entityPatch.getYRot() - yaw)) > 0.001F) {
         entityPatch.setYRot(yaw);
      }
   }

   @OnlyIn(Dist.CLIENT)
   private static void alignFocusLook() {
      EpicFightCameraAPI camera = EpicFightCameraAPI.getInstance();
      // The look is aligned to the camera only in third-person mode.
      if (camera.isTPSMode()) {
         camera.alignPlayerLookToCameraRotation(false, true, false);
      }
   }

   @Override
   public void end(LivingEntityPatch<?> entityPatch, AssetAccessor<? extends DynamicAnimation> nextAnimation,
         boolean isEnd) {
      // The finally block keeps the yaw variable from leaking and guarantees the controller's end
      // runs even when the parent's end fails.
      try {
         super.end(entityPatch, nextAnimation, isEnd);
      } finally {
         entityPatch.getAnimator().getVariables().remove(LOCKED_YAW, this.getAccessor());
         SpecialSheathController.end(entityPatch, isEnd);
      }
   }
}
