/*
 * Keeps entities from sprinting while they are marked as being in a special action. begin records
 * the entity and suppresses sprinting, end suppresses once more and then forgets it, and isActive
 * checks membership. Suppression also demotes RUN or CHASE in both the living and composite motion
 * to WALK.
 */
package com.welvotec.bloodseeker.api.animation;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class SpecialActionSprintController {
   /**
    * Backed by a WeakHashMap, so an entity no longer referenced elsewhere drops out of the set
    * even if end is never called.
    */
   private static final Set<LivingEntity> ACTIVE_ENTITIES =
         Collections.newSetFromMap(new WeakHashMap<>());

   private SpecialActionSprintController() {
   }

   public static void begin(LivingEntityPatch<?> entityPatch) {
      ACTIVE_ENTITIES.add(entityPatch.getOriginal());
      suppress(entityPatch);
   }

   public static void suppress(LivingEntityPatch<?> entityPatch) {
      LivingEntity entity = entityPatch.getOriginal();
      entity.m_6858_(false);
      suppressSprintMotion(entityPatch);
   }

   public static void end(LivingEntityPatch<?> entityPatch) {
      // Suppresses before removing, so the entity leaves the action walking rather than running.
      suppress(entityPatch);
      ACTIVE_ENTITIES.remove(entityPatch.getOriginal());
   }

   public static boolean isActive(LivingEntityPatch<?> entityPatch) {
      return ACTIVE_ENTITIES.contains(entityPatch.getOriginal());
   }

   private static void suppressSprintMotion(LivingEntityPatch<?> entityPatch) {
      if (entityPatch.currentLivingMotion == LivingMotions.RUN
            || entityPatch.currentLivingMotion == LivingMotions.CHASE) {
         entityPatch.currentLivingMotion = LivingMotions.WALK;
      }

      if (entityPatch.currentCompositeMotion == LivingMotions.RUN
            || entityPatch.currentCompositeMotion == LivingMotions.CHASE) {
         entityPatch.currentCompositeMotion = LivingMotions.WALK;
      }
   }
}
