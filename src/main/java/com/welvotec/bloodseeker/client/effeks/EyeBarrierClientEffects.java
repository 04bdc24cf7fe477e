/*
 * Keeps one barrier visual per owner entity id, created when a barrier-state message turns it on
 * and moved to a fading list when it is turned off, replaced or lost. At the END of each client
 * tick it checks that the owner and its eye entity still exist, belong together and are guarding.
 * On the first such tick it loads the effect asynchronously and then, on the client executor,
 * plays a bound emitter named from the owner id and session id. Stopping sends trigger 0 to that
 * emitter, and the fading list hard-stops it after a grace period.
 */
package com.welvotec.bloodseeker.client.effeks;

import com.guhao.vix.camera.VIXCameraShake;
import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.client.particle.RedEntityAfterimageParticle;
import com.welvotec.bloodseeker.entity.BloodSeekerEyeEntity;
import com.welvotec.bloodseeker.network.server.SPEyeBarrierState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mod.chloeprime.aaaparticles.api.client.EffectDefinition;
import mod.chloeprime.aaaparticles.api.client.EffectRegistry;
import mod.chloeprime.aaaparticles.api.client.effekseer.ParticleEmitter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side visuals for the eye barrier: starts a bound emitter while the eye is guarding,
 * fades it out when the barrier ends and plays the perfect-parry feedback.
 */
@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT)
public final class EyeBarrierClientEffects {

    /** Ticks a barrier may miss its owner or eye entity before it is stopped. */
    private static final int ENTITY_WAIT_TICKS = 10;

    /** Ticks a fading visual waits for its emitter to be found before it is dropped. */
    private static final int EMITTER_LOOKUP_TIMEOUT_TICKS = 40;

    /** Ticks a fading emitter stays alive after its fade trigger, then it is hard-stopped. */
    private static final int FORCE_STOP_AFTER_TRIGGER_TICKS = 20;

    /**
     * Passed as the final playBound argument; the same value is used for every barrier.
     */
    private static final float BARRIER_RADIUS = 0.5f;

    /**
     * Barriers still wanted, keyed by owner entity id, so an owner has at most one; a new start
     * stops and replaces the previous one.
     */
    private static final Map<Integer, BarrierVisual> ACTIVE_BARRIERS = new HashMap<>();

    /**
     * Visuals whose emitter was started and then stopped; each stays here until its emitter is
     * gone, the lookup times out or the hard-stop delay passes.
     */
    private static final ArrayList<BarrierVisual> FADING_BARRIERS = new ArrayList<>();

    private EyeBarrierClientEffects() {}

    /**
     * An active message starts or restarts the owner's barrier, and an inactive one stops it only
     * when the session id matches. Perfect-parry feedback still plays when stop ignored a stale
     * session.
     */
    public static void handle(SPEyeBarrierState message) {
        if (message.active()) {
            start(message);
        } else {
            stop(message.ownerEntityId(), message.sessionId());
            if (message.perfectParry()) {
                playPerfectParryFeedback(message.ownerEntityId());
            }
        }
    }

    /**
     * Plays a red afterimage, a flash scaled 1.15 and an undamped camera shake at the centre of
     * the owner's bounding box. It does nothing without a level, or when the owner is missing or
     * fails m_213877_.
     */
    private static void playPerfectParryFeedback(int ownerEntityId) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        Entity owner = level == null ? null : level.m_6815_(ownerEntityId);
        if (level == null || owner == null || owner.m_213877_()) return;
        Vec3 center = owner.m_20191_().m_82399_();

        RedEntityAfterimageParticle.spawn(level, owner);
        BSEffek.play(BSEffek.BS_FLASH, level, center.f_82479_, center.f_82480_, center.f_82481_, 1.15f);
        VIXCameraShake.shakeNoDamping(7, 12.0f, center, 18.0f);
    }

    /**
     * The previous visual is stopped first (faded if it had started), so a restart never leaves
     * two emitters running; the new visual gets no emitter until updateVisual sees the eye
     * guarding.
     */
    private static void start(SPEyeBarrierState message) {
        BarrierVisual previous = ACTIVE_BARRIERS.remove(message.ownerEntityId());
        stopVisual(previous);

        BarrierVisual visual = new BarrierVisual(message.ownerEntityId(), message.eyeEntityId(), message.sessionId());
        ACTIVE_BARRIERS.put(message.ownerEntityId(), visual);
    }

    private static void stop(int ownerEntityId, long sessionId) {
        BarrierVisual visual = ACTIVE_BARRIERS.get(ownerEntityId);
        // A stop for an older session, such as session 4 while session 5 is active, is ignored, so
        // a late message cannot end a newer barrier.
        if (visual == null || visual.sessionId != sessionId) return;

        ACTIVE_BARRIERS.remove(ownerEntityId);
        stopVisual(visual);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        ClientLevel level = Minecraft.m_91087_().f_91073_;

        // With no level, every emitter is force-stopped and both collections are emptied.
        if (level == null) {
            clearAll();
            return;
        }

        // Iterates over a copy because failing visuals are removed from the map inside the loop.
        for (BarrierVisual visual : new ArrayList<>(ACTIVE_BARRIERS.values())) {
            if (!updateVisual(level, visual)) {
                ACTIVE_BARRIERS.remove(visual.ownerEntityId);
                stopVisual(visual);
            }
        }
        FADING_BARRIERS.removeIf(EyeBarrierClientEffects::updateFadingVisual);
    }

    @SubscribeEvent
    public static void onPlayerLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        clearAll();
    }

    /**
     * Returns false when the visual should end. A bad owner or eye is tolerated for 10 ticks: the
     * counter reaches 11 on the eleventh bad tick in a row and the visual ends, and one good tick
     * resets it. A non-guarding eye ends the visual on its third tick in a row.
     */
    private static boolean updateVisual(ClientLevel level, BarrierVisual visual) {
        Entity owner = level.m_6815_(visual.ownerEntityId);
        Entity entity = level.m_6815_(visual.eyeEntityId);
        if (!(entity instanceof BloodSeekerEyeEntity eye) || owner == null || owner.m_213877_() || !eye.isOwner(owner)) {
            visual.missingEntityTicks++;
            return visual.missingEntityTicks <= ENTITY_WAIT_TICKS;
        }

        visual.missingEntityTicks = 0;

        if (!eye.isGuarding()) {
            visual.inactiveStateTicks++;
            return visual.inactiveStateTicks <= 2;
        }
        visual.inactiveStateTicks = 0;

        if (!visual.started && !visual.loading) {
            ensureBoundEmitter(visual);
        }

        return true;
    }

    /**
     * loading is set before the request, so later ticks do not issue another load. The completion
     * is handed to the client executor, so finishBoundEmitterLoad runs there whichever thread
     * completes the future.
     */
    private static void ensureBoundEmitter(BarrierVisual visual) {
        visual.loading = true;
        EffectRegistry.load(BSEffek.EYE_BARRIER.effekId())
                .whenComplete((definition, throwable) -> Minecraft.m_91087_().execute(() ->
                        finishBoundEmitterLoad(visual, definition, throwable)));
    }

    private static void finishBoundEmitterLoad(BarrierVisual visual, EffectDefinition definition, Throwable throwable) {
        visual.loading = false;

        // A visual that was stopped or replaced during the load creates nothing. loading is
        // cleared before this check, so the flag is never left set.
        if (visual.cancelled || ACTIVE_BARRIERS.get(visual.ownerEntityId) != visual) {
            return;
        }
        // A failed load removes the visual from the active map without fading, because no emitter
        // exists; it is not retried.
        if (throwable != null || definition == null) {
            BloodSeeker.LOGGER.error("Failed to load eye barrier effect", throwable);
            ACTIVE_BARRIERS.remove(visual.ownerEntityId);
            return;
        }

        // The entity checks are repeated because the world may have changed during the
        // asynchronous load.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        Entity owner = level == null ? null : level.m_6815_(visual.ownerEntityId);
        if (level == null
                || !(level.m_6815_(visual.eyeEntityId) instanceof BloodSeekerEyeEntity eye)
                || owner == null
                || owner.m_213877_()
                || !eye.isOwner(owner)
                || !eye.isGuarding()) {
            // Do not create an unmanaged emitter after the guard stopped during loading.
            return;
        }

        // Kept so that resolveEmitter can repeat the lookup later if the lookup below finds
        // nothing.
        visual.definition = definition;

        // For example, owner 42 with session 7 gives the name eye_barrier/42_7, and the lookup on
        // the next line uses the same name.
        BSEffek.playBound(BSEffek.EYE_BARRIER, owner, visual.emitterName(), 0.0, 0.0, 0.0, BARRIER_RADIUS);
        visual.emitter = definition.getNamedEmitter(ParticleEmitter.Type.WORLD, visual.emitterName()).orElse(null);
        visual.started = true;
    }

    /**
     * Stops everything at once without fading; used when there is no level and on logout.
     */
    private static void clearAll() {
        for (BarrierVisual visual : ACTIVE_BARRIERS.values()) {
            forceStopVisual(visual);
        }
        for (BarrierVisual visual : FADING_BARRIERS) {
            forceStopVisual(visual);
        }
        ACTIVE_BARRIERS.clear();
        FADING_BARRIERS.clear();
    }

    private static void stopVisual(BarrierVisual visual) {
        // Null and already-cancelled visuals are ignored, so a second stop does nothing.
        if (visual == null || visual.cancelled) return;

        visual.cancelled = true;
        if (!visual.started) {
            // The bound async emitter has not been created yet. The loading callback
            // checks visual.cancelled and will avoid creating it.
            return;
        }

        // If the emitter cannot be found yet, updateFadingVisual sends the trigger once it
        // appears.
        visual.started = false;
        FADING_BARRIERS.add(visual);
        trySendFadeTrigger(visual);
    }

    /** Advances a fading visual; returns true once it can be dropped from the fading list. */
    private static boolean updateFadingVisual(BarrierVisual visual) {
        // An emitter that is still not found after 40 calls is given up.
        ParticleEmitter emitter = resolveEmitter(visual);
        if (emitter == null) {
            visual.emitterLookupTicks++;
            return visual.emitterLookupTicks >= EMITTER_LOOKUP_TIMEOUT_TICKS;
        }
        if (!emitter.exists()) return true;

        // Trigger 0 is sent only once, either here or in trySendFadeTrigger.
        if (!visual.fadeTriggered) {
            emitter.sendTrigger(0);
            visual.fadeTriggered = true;
        }
        // Ticks 1 to 19 return false, and tick 20 hard-stops the emitter and drops the visual.
        visual.fadeTicks++;
        if (visual.fadeTicks < FORCE_STOP_AFTER_TRIGGER_TICKS) return false;

        emitter.stop();
        return true;
    }

    private static void trySendFadeTrigger(BarrierVisual visual) {
        ParticleEmitter emitter = resolveEmitter(visual);
        if (emitter == null || !emitter.exists()) return;

        emitter.sendTrigger(0);
        visual.fadeTriggered = true;
    }

    /**
     * Looks up the named emitter lazily once a definition is known and caches it; returns null
     * while the load is unfinished.
     */
    private static ParticleEmitter resolveEmitter(BarrierVisual visual) {
        if (visual.emitter == null && visual.definition != null) {
            visual.emitter = visual.definition.getNamedEmitter(ParticleEmitter.Type.WORLD, visual.emitterName()).orElse(null);
        }
        return visual.emitter;
    }

    /**
     * Hard stop with no fade; setting cancelled also keeps a pending load from creating the
     * emitter.
     */
    private static void forceStopVisual(BarrierVisual visual) {
        visual.cancelled = true;
        visual.started = false;

        ParticleEmitter emitter = resolveEmitter(visual);
        if (emitter != null && emitter.exists()) {
            emitter.stop();
        }
    }

    /**
     * Per-barrier state shared by the active map, the fading list and the load callback.
     */
    private static final class BarrierVisual {
        private final int ownerEntityId;
        private final int eyeEntityId;
        private final long sessionId;

        /**
         * started means the emitter was created and not yet stopped, and cancelled means no
         * emitter may be created anymore.
         */
        private boolean started;
        private boolean loading;
        private boolean cancelled;
        private boolean fadeTriggered;
        /**
         * Counters of consecutive ticks, compared against the limits above.
         */
        private int missingEntityTicks;
        private int inactiveStateTicks;
        private int emitterLookupTicks;

        private int fadeTicks;

        private EffectDefinition definition;
        private ParticleEmitter emitter;

        private BarrierVisual(int ownerEntityId, int eyeEntityId, long sessionId) {
            this.ownerEntityId = ownerEntityId;
            this.eyeEntityId = eyeEntityId;
            this.sessionId = sessionId;
        }

        private ResourceLocation emitterName() {
            return BloodSeeker.rl("eye_barrier/" + this.ownerEntityId + "_" + this.sessionId);
        }
    }
}
