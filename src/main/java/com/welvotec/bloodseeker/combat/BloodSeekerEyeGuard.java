/*
 * Runs the server side of the Blood Seeker eye guard, a timed block-and-parry that is tied to an
 * eye entity the player owns. Holding the guard key starts a session. Its age in player ticks is
 * passed to EyeGuardTiming, which picks the stage: block stages reduce damage, and parry stages
 * cancel the hit, stagger the attacker and, for precision, drain and heal. Input comes in through
 * onInputChanged or tick, then safelyUpdateInput, updateInput and start or finish, while Epic
 * Fight take-damage listeners and Forge damage events handle incoming hits. All state lives in
 * static maps keyed by player UUID: active sessions, release-parry expiry times, per-player hit
 * states and a set of players who must re-press the key. Death, logout, cloning and dimension
 * change clear or interrupt that state.
 */
package com.welvotec.bloodseeker.combat;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.api.animation.BloodSeekerForcedStagger;
import com.welvotec.bloodseeker.client.effeks.BSEffek;
import com.welvotec.bloodseeker.client.input.PlayerInputState;
import com.welvotec.bloodseeker.damage.BloodSeekerDamageTypes;
import com.welvotec.bloodseeker.entity.BloodSeekerEyeEntity;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.server.SPEyeBarrierState;
import com.welvotec.bloodseeker.particle.BloodSeekerParticles;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.sound.BloodSeekerSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BloodSeekerEyeGuard {

    public static final int BLOOD_FLAME_DURATION_TICKS = 100;
    /**
     * Health taken for each manual guard start; healthAfterShieldCost never lowers health below
     * this value.
     */
    public static final float HEALTH_COST = 1.0F;
    /**
     * Fraction of the attacker's maximum health drained on a precision parry; an attacker with 20
     * max health gives 0.4.
     */
    private static final float PRECISION_LIFE_DRAIN_MAX_HEALTH_RATIO = 0.02F;
    /**
     * Stagger hold time passed to BloodSeekerForcedStagger for the attacker of any perfect parry,
     * unless the hit came from the precision-parry damage type.
     */
    private static final float PERFECT_PARRY_HOLD_TIME = 1.0F;
    /**
     * Number of level game-time ticks after a release inside the parry window during which hits
     * still count as a perfect parry.
     */
    private static final int RELEASE_PARRY_PROTECTION_TICKS = 3;
    /**
     * Registration and removal must pass the same UUID and priority, or removeListener would leave
     * these listeners attached.
     */
    private static final int EPIC_FIGHT_LISTENER_PRIORITY = 10;
    private static final UUID EPIC_FIGHT_LISTENER_UUID =
            UUID.fromString("e3ba8e0d-37a5-4e54-9b4d-b29599c85fb8");

    /**
     * Holds at most one session per player UUID; an entry exists only while a guard is running,
     * and isActive reads exactly this map.
     */
    private static final Map<UUID, GuardSession> ACTIVE_GUARDS = new HashMap<>();
    /**
     * Level game time at which each player's release-parry protection lapses; entries are pruned
     * lazily when read, not on a timer.
     */
    private static final Map<UUID, Long> RELEASE_PARRY_PROTECTION_EXPIRES_AT = new HashMap<>();
    /**
     * Per-player hit state used to reject nested damage callbacks and to throttle feedback; it
     * outlives sessions and is removed only in clear.
     */
    private static final Map<UUID, EyeGuardHitState> HIT_STATES = new HashMap<>();
    /**
     * Players who must release the key before another guard can start; only handleGuardRelease and
     * clear remove entries.
     */
    private static final Set<UUID> REARM_REQUIRED = new HashSet<>();
    /**
     * Shared counter for all players; it wraps back to 1 on overflow, so a session id is never
     * zero or negative.
     */
    private static long nextSessionId = 1L;

    private BloodSeekerEyeGuard() {}

    /**
     * Key-up goes straight to the release path. Key-down first keeps the eye entities present,
     * asking for two at RED spirit level and one otherwise, then runs the normal input update.
     * Nothing happens unless the weapon-innate slot holds a BloodSeekerInnateSkill that matches
     * the main-hand item's innate skill.
     */
    public static void onInputChanged(ServerPlayer player, boolean keyDown) {
        if (!keyDown) {
            handleGuardRelease(player);
            return;
        }

        ServerPlayerPatch playerPatch = EpicFightCapabilities.getServerPlayerPatch(player);
        SkillContainer container = resolveContainer(playerPatch);
        if (playerPatch != null && container != null) {
            BloodSeekerInnateSkill.SpiritLevel level =
                    BloodSeekerInnateSkill.getSpiritLevel(container);
            BloodSeekerEyeEntity.maintain(playerPatch,
                    level == BloodSeekerInnateSkill.SpiritLevel.RED ? 2 : 1);
            safelyUpdateInput(playerPatch, true);
        }
    }

    /**
     * Polls remote key 11 on each skill tick, so a held key keeps the session checked even without
     * input packets; unlike onInputChanged, it never calls maintain.
     */
    public static void tick(SkillContainer container) {
        if (container.getExecutor() instanceof ServerPlayerPatch playerPatch) {
            // Reads the guard key's remote state directly.
            ServerPlayer player = playerPatch.getOriginal();
            boolean keyDown = PlayerInputState.isRemoteDown(player, 11);
            safelyUpdateInput(playerPatch, keyDown);
        }
    }

    /**
     * Wraps updateInput so that a runtime failure cannot leave a session half-open.
     */
    private static void safelyUpdateInput(ServerPlayerPatch playerPatch, boolean keyDown) {
        ServerPlayer player = playerPatch.getOriginal();
        try {
            updateInput(playerPatch, keyDown);
        } catch (RuntimeException exception) {
            // On failure, end the guard and require a fresh press.
            BloodSeeker.LOGGER.error("Eye guard interrupted by an unexpected error for {}",
                    player.m_6302_(), exception);
            // Rearm is required, so a key that is still held cannot restart the guard on the next
            // tick after the error.
            REARM_REQUIRED.add(player.m_20148_());
            RELEASE_PARRY_PROTECTION_EXPIRES_AT.remove(player.m_20148_());
            finish(player, StopReason.ERROR);
        }
    }

    public static boolean isActive(Entity entity) {
        // Null-safe, and true only while a session entry exists, not during release-parry
        // protection.
        return entity != null && ACTIVE_GUARDS.containsKey(entity.m_20148_());
    }

    /**
     * Full reset: unlike interrupt, it also drops the rearm flag and the hit state; finish sends
     * an inactive barrier packet only if a session existed.
     */
    public static void clear(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        REARM_REQUIRED.remove(playerId);
        RELEASE_PARRY_PROTECTION_EXPIRES_AT.remove(playerId);
        finish(player, StopReason.CLEARED);
        HIT_STATES.remove(playerId);
    }

    public static void interrupt(ServerPlayer player) {
        // A key still held must be released and pressed again to re-arm the guard.
        if (PlayerInputState.isRemoteDown(player, 11)) {
            REARM_REQUIRED.add(player.m_20148_());
        } else {
            REARM_REQUIRED.remove(player.m_20148_());
        }
        // Protection is cleared explicitly, and also by finish, because STATE_INTERRUPTED is not
        // RELEASED.
        RELEASE_PARRY_PROTECTION_EXPIRES_AT.remove(player.m_20148_());
        finish(player, StopReason.STATE_INTERRUPTED);
    }

    /**
     * Attaches to both the ATTACK and HURT take-damage phases of a server player patch; other
     * executors are ignored.
     */
    public static void registerEpicFightListeners(SkillContainer container) {
        if (container.getExecutor() instanceof ServerPlayerPatch playerPatch) {
            PlayerEventListener listener = playerPatch.getEventListener();
            listener.addEventListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK,
                    EPIC_FIGHT_LISTENER_UUID, BloodSeekerEyeGuard::handleEpicFightAttack,
                    EPIC_FIGHT_LISTENER_PRIORITY);
            listener.addEventListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_HURT,
                    EPIC_FIGHT_LISTENER_UUID, BloodSeekerEyeGuard::handleEpicFightHurt,
                    EPIC_FIGHT_LISTENER_PRIORITY);
        }
    }

    public static void unregisterEpicFightListeners(SkillContainer container) {
        if (container.getExecutor() instanceof ServerPlayerPatch playerPatch) {
            PlayerEventListener listener = playerPatch.getEventListener();
            listener.removeListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK,
                    EPIC_FIGHT_LISTENER_UUID, EPIC_FIGHT_LISTENER_PRIORITY);
            listener.removeListener(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_HURT,
                    EPIC_FIGHT_LISTENER_UUID, EPIC_FIGHT_LISTENER_PRIORITY);
        }
    }

    /**
     * Attack-phase handler. Checks run in order: automatic precision parry, then a nested-hit
     * rejection, then the guard stage. Release protection with no session counts as PERFECT. Block
     * stages mark the hit BLOCKED without cancelling it, so the hurt phase still runs and applies
     * the reduction. Parry stages cancel the hit. Any other stage returns and lets damage through.
     */
    private static void handleEpicFightAttack(TakeDamageEvent.Attack event) {
        if (event.isCanceled()) {
            return;
        }

        ServerPlayerPatch defenderPatch = event.getPlayerPatch();
        ServerPlayer defender = defenderPatch.getOriginal();

        if (tryAutomaticPrecisionParry(defender, event.getDamageSource(), event.getDamage())) {
            event.setResult(AttackResult.ResultType.BLOCKED);
            event.setParried(true);
            event.setCanceled(true);
            return;
        }

        EyeGuardHitState hitState = HIT_STATES.get(defender.m_20148_());
        // A hit that arrives while another hit is still being resolved is parried outright and not
        // resolved again.
        if (hitState != null && hitState.isHandling()) {
            event.setResult(AttackResult.ResultType.BLOCKED);
            event.setParried(true);
            event.setCanceled(true);
            return;
        }

        EyeGuardTiming.Stage guardStage;
        GuardSession session = getUsableSession(defender);
        if (session != null) {
            guardStage = stage(defender, session);
        } else if (isReleaseParryProtectionActive(defender)) {
            guardStage = EyeGuardTiming.Stage.PERFECT;
        } else {
            return;
        }

        boolean parry = guardStage == EyeGuardTiming.Stage.PRECISION
                || guardStage == EyeGuardTiming.Stage.PERFECT;
        if (!parry && guardStage != EyeGuardTiming.Stage.BLOCK) {
            return;
        }

        // A new hit state is only created when the earlier lookup found none.
        if (hitState == null) {
            hitState = HIT_STATES.computeIfAbsent(defender.m_20148_(), ignored -> new EyeGuardHitState());
        }
        // begin and end bracket the whole resolution, so isHandling stays true for any callback
        // this hit sets off; finally ends it even if resolution throws.
        hitState.begin();
        try {
            // Mark this hit as handled so nested callbacks during it are rejected.
            event.setResult(AttackResult.ResultType.BLOCKED);
            if (parry) {
                // Count the parried hit as hurt time for Epic Fight.
                defenderPatch.countHurtTime(event.getDamage());
                event.setParried(true);
                event.setCanceled(true);
            }
            notifyEpicFightAttackBlocked(defenderPatch, event.getDamageSource());
            // With no session, the parry resolves only when claimReleasedParry grants it;
            // otherwise the hit is still cancelled, but with no stagger or drain.
            if (parry && (session != null || hitState.claimReleasedParry())) {
                resolvePerfectParry(defender, session, event.getDamageSource(),
                        guardStage == EyeGuardTiming.Stage.PRECISION);
            }
        } finally {
            hitState.end();
        }
    }

    /**
     * Hurt-phase handler. It cuts the damage only while the session is in a BLOCK stage, since
     * parry stages were already cancelled in the attack phase.
     */
    private static void handleEpicFightHurt(TakeDamageEvent.Hurt event) {
        if (event.isCanceled()) {
            return;
        }
        ServerPlayer defender = event.getPlayerPatch().getOriginal();

        if (tryAutomaticPrecisionParry(defender, event.getDamageSource(), event.getDamage())) {
            event.attachValueModifier(ValueModifier.setter(0.0F));
            event.setCanceled(true);
            return;
        }

        GuardSession session = getUsableSession(defender);
        if (session != null && stage(defender, session) == EyeGuardTiming.Stage.BLOCK) {
            int ageTicks = age(defender, session);
            // The multiplier is one minus the reduction at the current age; a reduction of 0.6
            // leaves 40% of the damage.
            event.attachValueModifier(ValueModifier.multiplier(1.0F - EyeGuardTiming.reductionAt(ageTicks)));

            EyeGuardHitState hitState = HIT_STATES.computeIfAbsent(defender.m_20148_(), ignored -> new EyeGuardHitState());
            // Block sound and particles play only when the hit state allows it at the current
            // level game time, so rapid hits do not stack feedback.
            if (hitState.shouldPlayBlockFeedback(defender.m_9236_().m_46467_())) {
                playBlockFeedback(defender.m_284548_(), defender.m_20182_());
            }
        }
    }

    /**
     * The causing entity's patch records the defender as its last attack target, and the direct
     * entity's patch is told its attack was blocked; an entity without a living patch is skipped.
     */
    private static void notifyEpicFightAttackBlocked(ServerPlayerPatch defenderPatch, DamageSource damageSource) {
        EpicFightCapabilities.getUnparameterizedEntityPatch(damageSource.m_7639_(), LivingEntityPatch.class)
                .ifPresent(attackerPatch -> attackerPatch.setLastAttackEntity(defenderPatch.getOriginal()));
        EpicFightCapabilities.getUnparameterizedEntityPatch(damageSource.m_7640_(), LivingEntityPatch.class)
                .ifPresent(attackerPatch -> attackerPatch.onAttackBlocked(damageSource, defenderPatch));
    }

    /**
     * Order matters: stale release protection is pruned first. A dead or removed owner ends the
     * guard. A running session is then checked for timeout and for its eye. Only when no session
     * exists and no rearm is pending does a new guard start.
     */
    private static void updateInput(ServerPlayerPatch playerPatch, boolean keyDown) {
        ServerPlayer player = playerPatch.getOriginal();
        UUID playerId = player.m_20148_();
        expireReleaseParryProtection(player);

        if (!keyDown) {
            handleGuardRelease(player);
            return;
        }

        if (!player.m_6084_() || player.m_213877_()) {
            REARM_REQUIRED.add(playerId);
            finish(player, StopReason.INVALID_OWNER);
            return;
        }

        GuardSession session = ACTIVE_GUARDS.get(playerId);
        if (session != null) {
            // Past BLOCK_END_TICK the session times out, and rearm forces the player to release
            // the key before guarding again.
            if (age(player, session) > EyeGuardTiming.BLOCK_END_TICK) {
                REARM_REQUIRED.add(playerId);
                finish(player, StopReason.TIMEOUT);
                return;
            }
            BloodSeekerEyeEntity eye = BloodSeekerEyeEntity.findOwnedEye(player, session.eyeId());
            if (eye == null || !eye.isGuarding()) {
                REARM_REQUIRED.add(playerId);
                finish(player, StopReason.INVALID_EYE);
            }
            // A valid running session needs no change on repeated key-down input.
            return;
        }

        if (REARM_REQUIRED.contains(playerId)) {
            return;
        }
        start(playerPatch);
    }

    private static void start(ServerPlayerPatch playerPatch) {
        start(playerPatch, false);
    }

    /**
     * If beginGuard returns no eye, nothing else happens: no health is taken and no session is
     * created.
     */
    private static void start(ServerPlayerPatch playerPatch, boolean automatic) {
        ServerPlayer player = playerPatch.getOriginal();
        BloodSeekerEyeEntity eye = BloodSeekerEyeEntity.beginGuard(playerPatch);
        if (eye == null) {
            return;
        }

        // Manual activation costs health; automatic activation is free.
        player.m_21153_(healthAfterShieldCost(player.m_21223_(), automatic));
        // A fresh guard replaces any protection left from an earlier release.
        RELEASE_PARRY_PROTECTION_EXPIRES_AT.remove(player.m_20148_());

        long sessionId = nextSessionId++;
        if (nextSessionId <= 0L) {
            nextSessionId = 1L;
        }
        // The session stores the player's current tick count as its start, the eye's UUID for
        // ownership lookups and the eye's entity id for packets.
        GuardSession session = new GuardSession(sessionId, player.f_19797_, eye.m_20148_(), eye.m_19879_());
        ACTIVE_GUARDS.put(player.m_20148_(), session);
        // The owner and tracking players receive the active barrier state; onStartTracking repeats
        // it for players who begin tracking later.
        sendBarrierState(player, session, true, false);
        playStartFeedback(player.m_284548_(), player.m_20182_());
    }

    private static void resolvePerfectParry(ServerPlayer defender, @Nullable GuardSession session,
                                            DamageSource source, boolean precision) {
        resolvePerfectParry(defender, session, source, precision, false);
    }

    /**
     * Handles three cases. No session on a manual parry: it needs live release protection, and
     * precision is forced off. A session: it must still be the registered session and not already
     * resolving, and it then becomes resolving and needs a rearm. An automatic parry with no
     * session: it resolves without an eye.
     */
    private static void resolvePerfectParry(ServerPlayer defender, @Nullable GuardSession session,
                                            DamageSource source, boolean precision,
                                            boolean automatic) {
        if (session == null && !automatic) {
            if (!isReleaseParryProtectionActive(defender)) {
                return;
            }
            precision = false;
        } else if (session != null) {
            // The identity check stops a stale session object, or a second hit in the same
            // resolution, from resolving twice.
            if (ACTIVE_GUARDS.get(defender.m_20148_()) != session || session.resolving()) {
                return;
            }
            session.setResolving();
            REARM_REQUIRED.add(defender.m_20148_());
        }

        // The eye is looked up before finish ends the guard, because it is still needed afterwards
        // to queue the counter attack.
        BloodSeekerEyeEntity eye = session == null ? null :
                BloodSeekerEyeEntity.findOwnedEye(defender, session.eyeId());
        // The feedback position is taken before finish changes any guard state.
        Vec3 feedbackPosition = defender.m_20191_().m_82399_();
        if (session != null) {
            finish(defender, StopReason.PERFECT_PARRY);
        }

        EyeGuardHitState hitState = HIT_STATES.computeIfAbsent(defender.m_20148_(), ignored -> new EyeGuardHitState());
        // Parry feedback is throttled by the hit state on level game time; the precision spark and
        // sound play only alongside it.
        if (hitState.shouldPlayParryFeedback(defender.m_9236_().m_46467_())) {
            playPerfectFeedback(defender.m_284548_(), feedbackPosition);
            if (precision) {
                playPrecisionFeedback(defender, feedbackPosition);
            }
        }

        // The drain damage below uses this same source type, so a parry of that damage stops here
        // instead of draining back.
        if (BloodSeekerDamageTypes.isPrecisionParry(source)) {
            // Hits from the precision counter itself trigger no stagger or follow-up.
            return;
        }

        // No valid living attacker, such as environmental damage, means no stagger, drain or
        // counter.
        LivingEntity attacker = resolveAttacker(defender, source);
        if (attacker == null) {
            return;
        }
        BloodSeekerForcedStagger.applyHold(attacker, PERFECT_PARRY_HOLD_TIME);
        if (!precision) {
            return;
        }

        // For an attacker with 20 max health, this drains 0.4 and heals the defender by 1.4.
        float requestedDamage = precisionRecoveryAmount(attacker.m_21233_());
        if (requestedDamage > 0.0F) {
            attacker.m_6469_(
                    BloodSeekerDamageTypes.precisionParry(defender.m_269291_().m_269075_(defender)),
                    requestedDamage);
            // Heal the defender by the drained amount plus one.
            if (defender.m_6084_()) {
                defender.m_5634_(requestedDamage + 1.0F);
            }
        }
        // The counter attack is queued even when the drain amount is zero; a parry without a
        // session has no eye, so nothing is queued.
        if (attacker.m_6084_() && eye != null) {
            eye.enqueueParryAttack(attacker, requestedDamage);
        }
    }

    /**
     * Returns the session only if it is still usable for damage. A dead or removed owner, a
     * timeout or a missing or non-guarding eye ends the session as a side effect and sets rearm.
     */
    @Nullable
    private static GuardSession getUsableSession(ServerPlayer player) {
        GuardSession session = ACTIVE_GUARDS.get(player.m_20148_());
        if (session == null) {
            return null;
        }
        if (!player.m_6084_() || player.m_213877_()
                || age(player, session) > EyeGuardTiming.BLOCK_END_TICK) {
            REARM_REQUIRED.add(player.m_20148_());
            finish(player, StopReason.EXPIRED_DURING_DAMAGE);
            return null;
        }
        BloodSeekerEyeEntity eye = BloodSeekerEyeEntity.findOwnedEye(player, session.eyeId());
        if (eye == null || !eye.isGuarding()) {
            REARM_REQUIRED.add(player.m_20148_());
            finish(player, StopReason.INVALID_EYE);
            return null;
        }
        return session;
    }

    /**
     * Releasing always clears the rearm requirement. If the session was inside the parry window
     * and the owner is alive, protection opens for three ticks: a release at game time 1000
     * protects while the time is below 1003. finish with RELEASED leaves that protection in place.
     */
    private static void handleGuardRelease(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        expireReleaseParryProtection(player);
        REARM_REQUIRED.remove(playerId);
        GuardSession session = ACTIVE_GUARDS.get(playerId);
        if (session != null) {
            if (player.m_6084_() && !player.m_213877_()
                    && EyeGuardTiming.isParryWindow(age(player, session))) {
                RELEASE_PARRY_PROTECTION_EXPIRES_AT.put(playerId,
                        player.m_9236_().m_46467_() + RELEASE_PARRY_PROTECTION_TICKS);
                HIT_STATES.computeIfAbsent(playerId, ignored -> new EyeGuardHitState()).releaseWindowOpened();
            } else {
                // Released outside the parry window, so any earlier protection is dropped as well.
                RELEASE_PARRY_PROTECTION_EXPIRES_AT.remove(playerId);
            }
        }
        finish(player, StopReason.RELEASED);
    }

    /**
     * Besides answering, this drops the entry for a dead or removed player or an expired time.
     */
    private static boolean isReleaseParryProtectionActive(ServerPlayer player) {
        if (!player.m_6084_() || player.m_213877_()) {
            RELEASE_PARRY_PROTECTION_EXPIRES_AT.remove(player.m_20148_());
            return false;
        }
        Long expiresAt = RELEASE_PARRY_PROTECTION_EXPIRES_AT.get(player.m_20148_());
        if (expiresAt == null) {
            return false;
        }
        if (player.m_9236_().m_46467_() >= expiresAt) {
            RELEASE_PARRY_PROTECTION_EXPIRES_AT.remove(player.m_20148_());
            return false;
        }
        return true;
    }

    /**
     * Prunes only an expired entry; unlike isReleaseParryProtectionActive, it does not look at
     * owner liveness.
     */
    private static void expireReleaseParryProtection(ServerPlayer player) {
        Long expiresAt = RELEASE_PARRY_PROTECTION_EXPIRES_AT.get(player.m_20148_());
        if (expiresAt != null && player.m_9236_().m_46467_() >= expiresAt) {
            RELEASE_PARRY_PROTECTION_EXPIRES_AT.remove(player.m_20148_());
        }
    }

    /**
     * Every reason except RELEASED also clears release protection. If no session exists, that is
     * all it does, so repeated calls are harmless. Otherwise the eye's guard ends if the eye is
     * still found, and tracking clients get an inactive packet flagged with whether it ended in a
     * perfect parry.
     */
    private static void finish(ServerPlayer player, StopReason reason) {
        if (reason != StopReason.RELEASED) {
            RELEASE_PARRY_PROTECTION_EXPIRES_AT.remove(player.m_20148_());
        }
        GuardSession session = ACTIVE_GUARDS.remove(player.m_20148_());
        if (session == null) {
            return;
        }
        BloodSeekerEyeEntity eye = BloodSeekerEyeEntity.findOwnedEye(player, session.eyeId());
        if (eye != null) {
            eye.endGuard();
        }
        sendBarrierState(player, session, false, reason == StopReason.PERFECT_PARRY);
        BloodSeeker.LOGGER.debug("Eye guard ended for {}: {}", player.m_6302_(), reason);
    }

    @Nullable
    private static SkillContainer resolveContainer(@Nullable ServerPlayerPatch playerPatch) {
        if (playerPatch == null) {
            return null;
        }
        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        if (container.getSkill() instanceof BloodSeekerInnateSkill skill) {
            ItemStack stack = playerPatch.getOriginal().m_21120_(InteractionHand.MAIN_HAND);
            CapabilityItem capability = EpicFightCapabilities.getItemStackCapability(stack);
            // The main-hand item must report this exact skill instance as its innate skill; any
            // other weapon returns null, which makes onInputChanged a no-op.
            return capability != null && capability.getInnateSkill(playerPatch, stack) == skill ? container : null;
        }
        return null;
    }

    private static int age(ServerPlayer player, GuardSession session) {
        // Session age in the player's own tick count: started at 200 and now 207 gives 7.
        return player.f_19797_ - session.startTick();
    }

    private static EyeGuardTiming.Stage stage(ServerPlayer player, GuardSession session) {
        return EyeGuardTiming.stageAt(age(player, session));
    }

    /**
     * Prefers the causing entity, then the direct entity, and rejects the defender itself, dead or
     * removed entities and entities in another level.
     */
    @Nullable
    private static LivingEntity resolveAttacker(ServerPlayer defender, DamageSource source) {
        Entity sourceEntity = source.m_7639_();
        Entity directEntity = source.m_7640_();
        LivingEntity attacker = sourceEntity instanceof LivingEntity sourceLiving ? sourceLiving :
                directEntity instanceof LivingEntity directLiving ? directLiving : null;
        return attacker != null && attacker != defender && attacker.m_6084_() && !attacker.m_213877_()
                && attacker.m_9236_() == defender.m_9236_() ? attacker : null;
    }

    /** 2% of a valid maximum health, or zero for an invalid one. */
    static float precisionRecoveryAmount(float maxHealth) {
        // NaN, infinite, zero and negative maximum health all yield no drain.
        if (!Float.isFinite(maxHealth) || maxHealth <= 0.0F) {
            return 0.0F;
        }
        return Math.max(0.0F, maxHealth * PRECISION_LIFE_DRAIN_MAX_HEALTH_RATIO);
    }

    private static void sendBarrierState(ServerPlayer player, GuardSession session,
                                         boolean active, boolean perfectParry) {
        BloodSeekerNetwork.sendToTrackingAndSelf(player, new SPEyeBarrierState(
                player.m_19879_(), session.eyeEntityId(), session.sessionId(),
                active, perfectParry));
    }

    /** Keeps a hardcast from ever reducing health below one half heart. */
    static float healthAfterShieldCost(float health) {
        // Health at or below the cost is returned unchanged: 1.0 stays 1.0 and 0.5 stays 0.5.
        return health > HEALTH_COST ? Math.max(HEALTH_COST, health - HEALTH_COST) : health;
    }

    /** Automatic guard is free. */
    static float healthAfterShieldCost(float health, boolean automatic) {
        return automatic ? health : healthAfterShieldCost(health);
    }

    /** Automatic parry needs an active Universe form, a living owner and positive damage. */
    static boolean canAutomaticallyParry(boolean universeActive, boolean alive,
                                         boolean removed, float damage) {
        return universeActive && alive && !removed && damage > 0.0F;
    }

    /**
     * Returns true whenever the caller should cancel the hit, including a nested call during an
     * ongoing resolution. It starts a free automatic guard with two eyes when no usable session
     * exists, then always resolves as a precision parry.
     */
    private static boolean tryAutomaticPrecisionParry(ServerPlayer defender,
                                                      DamageSource source,
                                                      float damage) {
        if (!canAutomaticallyParry(UniverseForm.isActive(defender), defender.m_6084_(),
                defender.m_213877_(), damage)) {
            return false;
        }
        EyeGuardHitState hitState = HIT_STATES.computeIfAbsent(defender.m_20148_(),
                ignored -> new EyeGuardHitState());
        if (hitState.isHandling()) {
            return true;
        }

        hitState.begin();
        try {
            ServerPlayerPatch defenderPatch = EpicFightCapabilities.getServerPlayerPatch(defender);
            GuardSession session = getUsableSession(defender);
            if (session == null && defenderPatch != null) {
                BloodSeekerEyeEntity.maintain(defenderPatch, 2);
                start(defenderPatch, true);
                // start returns nothing, so the session is read back from the map; it stays null
                // if no eye could begin guarding.
                session = ACTIVE_GUARDS.get(defender.m_20148_());
            }
            if (defenderPatch != null) {
                // Report the parried hit to Epic Fight like a manual one.
                defenderPatch.countHurtTime(damage);
                notifyEpicFightAttackBlocked(defenderPatch, source);
            }
            resolvePerfectParry(defender, session, source, true, true);
            return true;
        } finally {
            hitState.end();
        }
    }

    /**
     * The Forge attack, hurt and damage events each try the automatic parry; a successful attempt
     * cancels the event, and in hurt and damage it also zeroes the amount.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onAutomaticGuardAttack(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer defender
                && tryAutomaticPrecisionParry(defender,
                event.getSource(), event.getAmount())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAutomaticGuardHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof ServerPlayer defender
                && tryAutomaticPrecisionParry(defender,
                event.getSource(), event.getAmount())) {
            event.setAmount(0.0F);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAutomaticGuardDamage(LivingDamageEvent event) {
        if (event.getEntity() instanceof ServerPlayer defender
                && tryAutomaticPrecisionParry(defender,
                event.getSource(), event.getAmount())) {
            event.setAmount(0.0F);
            event.setCanceled(true);
        }
    }

    /**
     * Small particle and sound burst at the player's position when a guard starts.
     */
    private static void playStartFeedback(ServerLevel level, Vec3 position) {
        level.m_8767_(ParticleTypes.f_235898_, position.f_82479_, position.f_82480_, position.f_82481_,
                10, 0.35, 0.18, 0.35, 0.015);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_11736_, SoundSource.PLAYERS, 0.55F, 1.45F);
    }

    /**
     * Block-hit particles and sound, played only through the hurt handler's throttle.
     */
    private static void playBlockFeedback(ServerLevel level, Vec3 position) {
        level.m_8767_(ParticleTypes.f_123808_, position.f_82479_, position.f_82480_, position.f_82481_,
                14, 0.55, 0.3, 0.55, 0.12);
        level.m_8767_(ParticleTypes.f_175830_, position.f_82479_, position.f_82480_, position.f_82481_,
                8, 0.4, 0.2, 0.4, 0.08);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                BloodSeekerSounds.EYE_GUARD_BLOCK.get(), SoundSource.PLAYERS, 0.72F, 0.72F);
    }

    /**
     * Layered particles and sounds at the feedback position for any perfect parry.
     */
    private static void playPerfectFeedback(ServerLevel level, Vec3 position) {
        level.m_8767_(ParticleTypes.f_123747_, position.f_82479_, position.f_82480_, position.f_82481_,
                1, 0.0, 0.0, 0.0, 0.0);
        level.m_8767_(BloodSeekerParticles.BLOOD_FIRE_FLAME.get(), position.f_82479_, position.f_82480_, position.f_82481_,
                56, 0.90, 0.60, 0.90, 0.08);
        level.m_8767_(ParticleTypes.f_175830_, position.f_82479_, position.f_82480_, position.f_82481_,
                36, 0.85, 0.50, 0.85, 0.22);
        level.m_8767_(ParticleTypes.f_123797_, position.f_82479_, position.f_82480_, position.f_82481_,
                28, 0.70, 0.45, 0.70, 0.32);
        level.m_8767_(ParticleTypes.f_123766_, position.f_82479_, position.f_82480_, position.f_82481_,
                6, 0.75, 0.35, 0.75, 0.0);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                BloodSeekerSounds.EYE_GUARD_PARRY.get(), SoundSource.PLAYERS, 2.20F, 0.78F);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_215778_, SoundSource.PLAYERS, 1.55F, 0.82F);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_12346_, SoundSource.PLAYERS, 1.60F, 0.62F);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                SoundEvents.f_12513_, SoundSource.PLAYERS, 0.75F, 1.45F);
    }

    /**
     * The spark effect is sent only to the defending player, while the sound plays at the position
     * for the whole level.
     */
    private static void playPrecisionFeedback(ServerPlayer player, Vec3 position) {
        ServerLevel level = player.m_284548_();
        BSEffek.sendToPlayer(BSEffek.BLACK_SPARK, player,
                position.f_82479_, position.f_82480_, position.f_82481_, 0.40F);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_,
                BloodSeekerSounds.BLACK_FLASH.get(), SoundSource.PLAYERS,
                1.0F, 1.0F);
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clear(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            clear(player);
        }
    }

    /**
     * A dimension change interrupts instead of clearing, so a held key must be re-pressed and the
     * hit state is kept.
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            interrupt(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getOriginal() instanceof ServerPlayer original) {
            clear(original);
        }
        if (event.getEntity() instanceof ServerPlayer player) {
            clear(player);
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (event.getEntity() instanceof ServerPlayer viewer
                && event.getTarget() instanceof ServerPlayer owner) {
            GuardSession session = ACTIVE_GUARDS.get(owner.m_20148_());
            if (session != null) {
                BloodSeekerNetwork.sendToPlayer(viewer, new SPEyeBarrierState(
                        owner.m_19879_(), session.eyeEntityId(), session.sessionId(), true, false));
            }
        }
    }

    /**
     * Only PERFECT_PARRY changes the barrier packet and only RELEASED keeps release protection;
     * the other reasons differ only in the debug log.
     */
    private enum StopReason {
        RELEASED,
        TIMEOUT,
        PERFECT_PARRY,
        INVALID_OWNER,
        INVALID_EYE,
        EXPIRED_DURING_DAMAGE,
        ERROR,
        STATE_INTERRUPTED,
        CLEARED
    }

    /**
     * Compared by identity in resolvePerfectParry, so a replaced session cannot resolve. The
     * resolving flag is one-way and never reset.
     */
    private static final class GuardSession {
        private final long sessionId;
        private final int startTick;
        private final UUID eyeId;
        private final int eyeEntityId;
        private boolean resolving;

        private GuardSession(long sessionId, int startTick, UUID eyeId, int eyeEntityId) {
            this.sessionId = sessionId;
            this.startTick = startTick;
            this.eyeId = eyeId;
            this.eyeEntityId = eyeEntityId;
        }

        private long sessionId() { return sessionId; }
        private int startTick() { return startTick; }
        private UUID eyeId() { return eyeId; }
        private int eyeEntityId() { return eyeEntityId; }
        private boolean resolving() { return resolving; }
        private void setResolving() { resolving = true; }
    }
}
