/*
 * Attaches a sheath configuration to an animation and, each time handle runs for a playing
 * animation, acts once when its elapsed time crosses the configured sheath time. On that crossing
 * it posts a cancelable client- or server-side BloodSeekerSheathEvent on the Forge bus. If no
 * listener cancels it, the client may switch to sheathed locomotion, while the server marks the
 * entity sheathed, applies any spirit cost and plays the configured sound. crossedTime is the edge
 * test that keeps the effect from repeating on later updates.
 */
package com.welvotec.bloodseeker.api.animation;

import com.welvotec.bloodseeker.api.animation.event.BloodSeekerSheathEvent;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class SheathAnimationController {
   private SheathAnimationController() {}

   /**
    * Clamps the time to at least 0 and the flash radius to at least 0.01, so a time of -0.2 is
    * stored as 0.0. Returns the same animation so it can be chained in animation definitions.
    */
   public static <A extends StaticAnimation> A configure(A animation, float time,
         @Nullable Supplier<? extends SoundEvent> sound, float flashRadius) {
      animation.addProperty(BloodSeekerAnimationModifiers.SHEATH_EVENT,
            new BloodSeekerAnimationModifiers.SheathConfig(Math.max(0.0F, time), sound, Math.max(0.01F, flashRadius)));
      return animation;
   }

   /**
    * Does nothing unless the animation carries a sheath config and the entity's animator has a
    * player for it.
    */
   public static void handle(StaticAnimation animation, LivingEntityPatch<?> entityPatch) {
      BloodSeekerAnimationModifiers.SheathConfig config = animation
            .getProperty(BloodSeekerAnimationModifiers.SHEATH_EVENT).orElse(null);
      if (config == null) {
         return;
      }

      AnimationPlayer animationPlayer = entityPatch.getAnimator().getPlayerFor(animation.getAccessor());
      if (animationPlayer != null
            && crossedTime(animationPlayer.getPrevElapsedTime(), animationPlayer.getElapsedTime(), config.time())) {
         BloodSeekerSheathEvent event = entityPatch.isLogicalClient()
               ? new BloodSeekerSheathEvent.Client(entityPatch, animation.getAccessor(), config)
               : new BloodSeekerSheathEvent.Server(entityPatch, animation.getAccessor(), config);
         // A cancelled event skips every client and server effect for this crossing, and
         // crossedTime will not fire again until time passes the target anew.
         if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
         }

         // The client only changes the sheathed flag and locomotion animation, then returns before
         // the server-only state, spirit cost and sound.
         if (entityPatch.isLogicalClient()) {
            if (animation.getProperty(BloodSeekerAnimationModifiers.RETURN_TO_SHEATHED_IDLE).orElse(false)) {
               BloodSeekerInnateSkill.setSheathedStateFromAnimation(entityPatch, true);
               // RUN or CHASE picks the sheathed run, WALK picks the sheathed walk, and any other
               // motion falls back to sheathed idle, each with a 0.15 transition.
               boolean running = entityPatch.currentLivingMotion == LivingMotions.RUN
                     || entityPatch.currentLivingMotion == LivingMotions.CHASE;
               if (running) {
                  entityPatch.playAnimation(BloodSeekerAnimations.SHEATHED_RUN, 0.15F);
               } else if (entityPatch.currentLivingMotion == LivingMotions.WALK) {
                  entityPatch.playAnimation(BloodSeekerAnimations.SHEATHED_WALK, 0.15F);
               } else {
                  entityPatch.playAnimation(BloodSeekerAnimations.SHEATHED_IDLE, 0.15F);
               }
            }
            return;
         }

         BloodSeekerInnateSkill.setSheathedState(entityPatch, true);

         BloodSeekerAnimationModifiers.SheathSpiritCost spiritCost = animation
               .getProperty(BloodSeekerAnimationModifiers.SHEATH_SPIRIT_COST)
               .orElse(null);
         if (spiritCost != null) {
            BloodSeekerInnateSkill.applySheathSpiritCost(entityPatch, spiritCost.resourceCost(),
                  spiritCost.levelReduction());
         }

         if (config.sound() != null) {
            SoundEvent soundEvent = config.sound().get();
            // The supplier may yield null, in which case no sound is played.
            if (soundEvent != null) {
               LivingEntity entity = entityPatch.getOriginal();
               entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                     soundEvent, entity.m_5720_(), 1.0F, 1.0F);
            }
         }
      }
   }

   /**
    * True only on the update where time moves from before the target to at or after it: previous
    * 0.9, current 1.05, target 1.0 gives true, and the next update with previous 1.05 gives false.
    * A target of 0 also fires when the previous time is exactly 0. Requiring current to exceed
    * previous rules out paused or rewound updates, and any non-finite value gives false.
    */
   static boolean crossedTime(float previousTime, float currentTime, float targetTime) {
      return Float.isFinite(previousTime) && Float.isFinite(currentTime) && Float.isFinite(targetTime)
            && (previousTime < targetTime || targetTime == 0.0F && previousTime == 0.0F)
            && currentTime >= targetTime
            && currentTime > previousTime;
   }
}
