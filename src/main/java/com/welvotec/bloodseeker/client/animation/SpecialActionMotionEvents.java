package com.welvotec.bloodseeker.client.animation;

import com.welvotec.bloodseeker.api.animation.SpecialActionSprintController;
import com.welvotec.bloodseeker.gameassets.animation_type.SpecialActionAnimation;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.animation.LivingMotions;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.forgeevent.UpdatePlayerMotionEvent;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Client-side motion overrides for {@link SpecialActionAnimation} playback.
 *
 * <p>While a special action that suppresses sprinting is active, {@link LivingMotions#RUN} and
 * {@link LivingMotions#CHASE} are replaced with {@link LivingMotions#WALK} in both the base and
 * composite layers, and the client player's sprinting flag is cleared.
 *
 * <p>Runs at {@link EventPriority#LOWEST} so the override is applied after other listeners have
 * set the motion.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpecialActionMotionEvents {
    private SpecialActionMotionEvents() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBaseLayerMotion(UpdatePlayerMotionEvent.BaseLayer event) {
        suppressSprintMotion(event);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onCompositeLayerMotion(UpdatePlayerMotionEvent.CompositeLayer event) {
        suppressSprintMotion(event);
    }

    private static void suppressSprintMotion(UpdatePlayerMotionEvent event) {
        if (!isSpecialActionPlaying(event)) {
            return;
        }
        // The motion is read after higher-priority listeners have set it, so their RUN or CHASE
        // choice is the value that gets replaced.
        LivingMotion motion = event.getMotion();
        // Replace sprint-type motions with WALK while the special action plays.
        if (motion == LivingMotions.RUN || motion == LivingMotions.CHASE) {
            event.setMotion(LivingMotions.WALK);
        }
        // Call setSprinting(false) directly on the client player entity so sprinting stops
        // on the client right away.
        event.getPlayerPatch().getOriginal().m_6858_(false);
    }

    private static boolean isSpecialActionPlaying(UpdatePlayerMotionEvent event) {
        return isSpecialActionPlaying(event.getPlayerPatch());
    }

    public static boolean isSpecialActionPlaying(LivingEntityPatch<?> entityPatch) {
        // The controller flag is checked first, so suppression still applies before an animation
        // has reached any layer.
        if (SpecialActionSprintController.isActive(entityPatch)) {
            return true;
        }
        if (entityPatch.getAnimator() instanceof ClientAnimator clientAnimator) {
            // Every client layer is checked because the special action may be playing on a
            // composite layer and not only the base one.
            return clientAnimator.getAllLayers().stream()
                    .anyMatch(layer -> isSpecialActionPlayer(layer.animationPlayer));
        }
        return isSpecialActionPlayer(entityPatch.getAnimator().getPlayerFor(null));
    }

    private static boolean isSpecialActionPlayer(AnimationPlayer animationPlayer) {
        // A null or empty player never counts as a special action.
        if (animationPlayer != null && !animationPlayer.isEmpty()) {
            AssetAccessor<? extends DynamicAnimation> animation = animationPlayer.getRealAnimation();
            return animation.get() instanceof SpecialActionAnimation specialActionAnimation
                    && specialActionAnimation.suppressesSprinting();
        }
        return false;
    }
}
