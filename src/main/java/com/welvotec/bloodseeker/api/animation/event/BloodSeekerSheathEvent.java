/*
 * Cancelable Forge event that carries the entity patch, the animation accessor and its sheath
 * configuration. SheathAnimationController posts a Client instance on the logical client and a
 * Server instance otherwise, when the sheath time is crossed. Listeners can subscribe to one side
 * by choosing the subclass. Cancelling the event stops the sheath effects for that crossing.
 */
package com.welvotec.bloodseeker.api.animation.event;

import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationModifiers.SheathConfig;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.api.animation.AnimationManager.AnimationAccessor;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Cancelable lets EVENT_BUS.post return true when a listener cancels it, which the poster uses to
 * skip its effects.
 */
@Cancelable
public abstract class BloodSeekerSheathEvent extends Event {
   private final LivingEntityPatch<?> entityPatch;
   private final AnimationAccessor<? extends StaticAnimation> animation;
   private final SheathConfig config;

   protected BloodSeekerSheathEvent(LivingEntityPatch<?> entityPatch,
         AnimationAccessor<? extends StaticAnimation> animation, SheathConfig config) {
      this.entityPatch = entityPatch;
      this.animation = animation;
      this.config = config;
   }

   public LivingEntityPatch<?> getEntityPatch() {
      return this.entityPatch;
   }

   public AnimationAccessor<? extends StaticAnimation> getAnimation() {
      return this.animation;
   }

   public SheathConfig getConfig() {
      return this.config;
   }

   /**
    * Posted only when the entity patch reports the logical client.
    */
   public static final class Client extends BloodSeekerSheathEvent {
      public Client(LivingEntityPatch<?> entityPatch, AnimationAccessor<? extends StaticAnimation> animation,
            SheathConfig config) {
         super(entityPatch, animation, config);
      }
   }

   /**
    * Posted when the entity patch is not on the logical client.
    */
   public static final class Server extends BloodSeekerSheathEvent {
      public Server(LivingEntityPatch<?> entityPatch, AnimationAccessor<? extends StaticAnimation> animation,
            SheathConfig config) {
         super(entityPatch, animation, config);
      }
   }
}
