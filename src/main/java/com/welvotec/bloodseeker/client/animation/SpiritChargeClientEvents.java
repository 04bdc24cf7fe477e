/*
 * On the client, spirit-charge progress is read from what the local animation shows, both to fill
 * input-sync packets and to drive charge feedback. Each end-phase tick of a client-side player
 * plays rising sound cues for the local player as charge stages advance. For any player whose
 * charge has ended, it also turns off leftover charging or hold animations. The two static fields
 * track the current charge session and the highest stage already sounded. Because of them, each
 * stage plays once per session, and a new session starts again from stage zero.
 */
package com.welvotec.bloodseeker.client.animation;

import com.welvotec.bloodseeker.combat.SpiritChargeController;
import com.welvotec.bloodseeker.combat.SpiritChargeTiming;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.network.client.CPPlayerInputSync;
import com.welvotec.bloodseeker.sound.BloodSeekerSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.client.animation.ClientAnimator;
import yesman.epicfight.api.client.animation.Layer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpiritChargeClientEvents {
    /**
     * Session id last seen by updateFeedback. A different id resets feedbackStage.
     */
    private static int feedbackSession;
    private static int feedbackStage;

    private SpiritChargeClientEvents() {
    }

    /**
     * If there is no local player, a null patch is passed on to sessionId and visibleProgress.
     */
    public static CPPlayerInputSync inputSnapshot(short mask, long sequence) {
        PlayerPatch<?> playerPatch = Minecraft.m_91087_().f_91074_ == null
                ? null
                : EpicFightCapabilities.getPlayerPatch(Minecraft.m_91087_().f_91074_);
        return new CPPlayerInputSync(mask, sequence, SpiritChargeController.sessionId(playerPatch),
                visibleProgress(playerPatch));
    }

    // Charge progress as shown by the client animation: 1 when holding, -1 when not charging.
    private static float visibleProgress(PlayerPatch<?> playerPatch) {
        // The charging check runs before the animator is read, so a patch that is not charging
        // never reaches getAnimator here.
        if (!SpiritChargeController.isCharging(playerPatch) || !(playerPatch.getAnimator() instanceof ClientAnimator animator)) {
            return -1.0F;
        }
        // Only the highest-priority layer of the base layer is inspected.
        AnimationPlayer animationPlayer = animator.baseLayer.getLayer(Layer.Priority.HIGHEST).animationPlayer;
        if (animationPlayer.getRealAnimation() == BloodSeekerAnimations.SPIRIT_CHARGE_HOLD) {
            return 1.0F;
        }
        if (animationPlayer.getRealAnimation() != BloodSeekerAnimations.SPIRIT_CHARGING) {
            return -1.0F;
        }
        // While the animation is still in its link (transition) into SPIRIT_CHARGING, progress
        // reads 0. After that, elapsed time is mapped against the animation's total time.
        return animationPlayer.getAnimation().get().isLinkAnimation()
                ? 0.0F
                : SpiritChargeTiming.progress(animationPlayer.getElapsedTime(),
                BloodSeekerAnimations.SPIRIT_CHARGING.get().getTotalTime());
    }

    private static void updateFeedback(PlayerPatch<?> playerPatch) {
        int session = SpiritChargeController.sessionId(playerPatch);
        // A session id of 0 keeps forcing the stage back to 0, so no stage is remembered outside a
        // session.
        if (feedbackSession != session || session == 0) {
            feedbackSession = session;
            feedbackStage = 0;
        }
        float progress = visibleProgress(playerPatch);
        if (progress < 0.0F) {
            return;
        }
        // Progress is scaled back to animation time before staging. The hold animation gives
        // progress 1, which maps to the full total time.
        int stage = SpiritChargeTiming.stage(progress
                * BloodSeekerAnimations.SPIRIT_CHARGING.get().getTotalTime());
        // Only a rise above the last sounded stage plays anything. Equal or lower stages are
        // ignored until the session changes.
        if (stage <= feedbackStage) {
            return;
        }
        feedbackStage = stage;
        // Volume grows with the stage: stage 1 gives 0.82 and stage 4 gives 1.18, with pitch
        // supplied by SpiritChargeTiming.
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11699_,
                SpiritChargeTiming.pitch(stage), 0.7F + stage * 0.12F));
        // Reaching stage 4 layers two more sounds on top of the stage cue.
        if (stage == 4) {
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12210_.m_203334_(),
                    1.8F, 1.0F));
            Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                    BloodSeekerSounds.CHARGE_DONE.get(), 1.0F, 1.0F));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the end phase on a client-side level is handled.
        if (event.phase != TickEvent.Phase.END || !event.player.m_9236_().f_46443_) {
            return;
        }
        PlayerPatch<?> playerPatch = EpicFightCapabilities.getPlayerPatch(event.player);
        if (event.player == Minecraft.m_91087_().f_91074_) {
            updateFeedback(playerPatch);
        }
        // A player still charging keeps its animations. Only finished or absent charges go on to
        // the cleanup.
        if (playerPatch == null || SpiritChargeController.isCharging(playerPatch)
                || !(playerPatch.getAnimator() instanceof ClientAnimator animator)) {
            return;
        }
        // Stop leftover charge animations once the charge is no longer active.
        Layer layer = animator.baseLayer.getLayer(Layer.Priority.HIGHEST);
        // Because && binds tighter than ||, the queued next animation is compared only when it is
        // non-null.
        if (layer.animationPlayer.getRealAnimation() == BloodSeekerAnimations.SPIRIT_CHARGING
                || layer.animationPlayer.getRealAnimation() == BloodSeekerAnimations.SPIRIT_CHARGE_HOLD
                || layer.getNextAnimation() != null
                && (layer.getNextAnimation() == BloodSeekerAnimations.SPIRIT_CHARGING
                || layer.getNextAnimation() == BloodSeekerAnimations.SPIRIT_CHARGE_HOLD)) {
            // Turning the layer off clears a charging or hold animation that is playing or queued
            // after the charge stopped.
            layer.off(playerPatch);
        }
    }
}
