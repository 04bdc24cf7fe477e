/*
 * Action animation whose constructors forward to ActionAnimation, casting the generic accessors to
 * raw types to fit the parent signatures. It adds two chained helpers that open a time window and
 * mark it as invincible or super armored using BloodSeeker state factors.
 */
package com.welvotec.bloodseeker.api.animation.types.bloodseeker;

import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationModifiers;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

public class BloodSeekerActionAnimation extends ActionAnimation {

   public BloodSeekerActionAnimation(float transitionTime,
         AnimationAccessor<? extends ActionAnimation> accessor,
         AssetAccessor<? extends Armature> armature) {
      // The raw casts widen the bounded accessor types to what the parent constructor accepts.
      super(transitionTime, (AnimationAccessor) accessor, (AssetAccessor) armature);
   }

   public BloodSeekerActionAnimation(float transitionTime, float postDelay,
         AnimationAccessor<? extends ActionAnimation> accessor,
         AssetAccessor<? extends Armature> armature) {
      super(transitionTime, postDelay, (AnimationAccessor) accessor, (AssetAccessor) armature);
   }

   public BloodSeekerActionAnimation(float transitionTime, float postDelay, String path,
         AssetAccessor<? extends Armature> armature) {
      super(transitionTime, postDelay, path, (AssetAccessor) armature);
   }

   /**
    * The window must be opened before addState so the state is tied to it; each call opens a fresh
    * window, so separate calls create separate windows.
    */
   public BloodSeekerActionAnimation invincibleBetween(float startTime, float endTime) {
      this.newTimePair(startTime, endTime);
      this.addState(BloodSeekerAnimationModifiers.INVINCIBLE, true);
      return this;
   }

   /**
    * Same pattern as invincibleBetween, but sets the super armor state for the new window.
    */
   public BloodSeekerActionAnimation superArmorBetween(float startTime, float endTime) {
      this.newTimePair(startTime, endTime);
      this.addState(BloodSeekerAnimationModifiers.SUPER_ARMOR, true);
      return this;
   }
}
