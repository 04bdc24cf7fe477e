/*
 * Runs a player-owned flying eye entity. Static entry points keep the owner's persistent data in
 * step with the live eyes: up to two UUID slots and a desired count, with extra eyes and eyes in
 * other levels discarded. On each server tick every eye resolves its owner, checks the count, then
 * runs one state routine: deploying, catching up, following, guarding, or dashing out to a target
 * and back. Movement blends the eye's velocity toward a point that moves with the owner. Queued
 * attack opportunities become damage with the target's motion restored afterwards, and sounds are
 * sent both to the owner directly and through the level. The static tick map and owner set are
 * shared by all eyes; enqueueAttack calls maintain before it reads the slots.
 */
package com.welvotec.bloodseeker.entity;

import com.welvotec.bloodseeker.client.effeks.BSEffek;
import com.welvotec.bloodseeker.damage.BloodSeekerDamageTypes;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.particle.BloodSeekerParticles;
import com.welvotec.bloodseeker.sound.BloodSeekerSounds;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * Only the owner UUID is saved and synced among the per-eye values. A reloaded eye restarts in
 * DEPLOYING with an empty attack queue and default idle motion.
 */
public final class BloodSeekerEyeEntity extends Entity {
    /**
     * Empty until setOwner or a loaded Owner tag fills it; getOwner looks this UUID up only in the
     * eye's own level.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.m_135353_(BloodSeekerEyeEntity.class, EntityDataSerializers.f_135041_);
    /**
     * Holds a numeric entity id, with -1 meaning no target; getLookTarget turns it back into an
     * entity and also returns null when that entity fails m_6084_.
     */
    private static final EntityDataAccessor<Integer> LOOK_TARGET_ID =
            SynchedEntityData.m_135353_(BloodSeekerEyeEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Synced so isGuarding answers on both sides, while flightState itself exists only on the
     * server.
     */
    private static final EntityDataAccessor<Boolean> GUARD_ACTIVE =
            SynchedEntityData.m_135353_(BloodSeekerEyeEntity.class, EntityDataSerializers.f_135035_);

    private static final String OWNER_TAG = "Owner";
    /**
     * Slot keys are this prefix plus "_" plus an index from 0 to MAX_EYE_COUNT - 1, giving
     * BloodSeekerEye_0 and BloodSeekerEye_1.
     */
    private static final String OWNER_EYE_TAG_PREFIX = "BloodSeekerEye";
    private static final String OWNER_EYE_COUNT_TAG = "BloodSeekerEyeCount";
    /**
     * Bounds both the number of UUID slots and every clamp of the desired count.
     */
    private static final int MAX_EYE_COUNT = 2;
    /**
     * Counted in consecutive ticks without a usable owner; the counter resets as soon as the owner
     * is found again.
     */
    private static final int MISSING_OWNER_DISCARD_TICKS = 100;

    /**
     * Caps both the outward dash and the return flight, so a dash that never reaches its target
     * still ends.
     */
    private static final int DASH_TIMEOUT_TICKS = 24;
    /**
     * A hit cannot land before the fourth tick of a dash, even if the eye starts inside impact
     * range.
     */
    private static final int MINIMUM_IMPACT_DELAY_TICKS = 4;
    private static final double DASH_OUT_SPEED = 1.15D;
    private static final double DASH_OUT_RESPONSIVENESS = 0.86D;
    private static final double DASH_BACK_SPEED = 0.95D;
    private static final double DASH_BACK_RESPONSIVENESS = 0.78D;
    /**
     * Share of the owner's velocity added to the eye's own each tick, so it keeps pace instead of
     * trailing.
     */
    private static final double OWNER_VELOCITY_INHERITANCE = 0.96D;
    /**
     * The flight target is pushed ahead by 0.45 of the inherited owner velocity to lead a moving
     * owner.
     */
    private static final double OWNER_POSITION_PREDICTION_TICKS = 0.45D;
    private static final double MAX_TRACKED_OWNER_SPEED = 3.0D;
    private static final double FOLLOW_COMFORT_DISTANCE = 1.75D;
    /**
     * Extra speed grows by 0.20 per block beyond the 1.75 comfort distance and is capped at 1.4;
     * at 4 blocks this gives (4 - 1.75) * 0.20 = 0.45.
     */
    private static final double FOLLOW_CATCHUP_SPEED_PER_BLOCK = 0.20D;
    private static final double MAX_FOLLOW_CATCHUP_SPEED = 1.4D;
    /**
     * Squared distance of 64, that is 8 blocks, at which owner-relative flight stops flying and
     * places the eye on its anchor.
     */
    private static final double FOLLOW_HARD_SNAP_DISTANCE_SQR = 8.0D * 8.0D;
    private static final double MAX_FOLLOW_RESPONSIVENESS = 0.94D;
    /**
     * Catch-up starts at 3 blocks (9 squared) but only ends within 0.9 blocks (0.81 squared); the
     * gap stops the eye from flickering in and out of the state.
     */
    private static final double CATCH_UP_ENTER_DISTANCE_SQR = 3.0D * 3.0D;
    private static final double CATCH_UP_EXIT_DISTANCE_SQR = 0.81D;
    private static final double CATCH_UP_SPEED = 0.50D;
    private static final double CATCH_UP_RESPONSIVENESS = 0.72D;
    /**
     * Added on top of the owner's height, so the guard position sits just above the owner's head.
     */
    private static final double GUARD_HEIGHT_OFFSET = 0.55D;
    private static final float SOUND_VOLUME_SCALE = 0.75F;
    /**
     * Maps each owner to the server tick of the last full count check; being weak-keyed, a player
     * object that is no longer referenced does not stay in the map.
     */
    private static final Map<ServerPlayer, Integer> LAST_COUNT_CHECK_TICKS = new WeakHashMap<>();
    /**
     * Owners put in the instant-hit mode by setMaximumAttackSpeed; it is held in memory only and
     * cleared by removeForPlayer.
     */
    private static final Set<UUID> MAXIMUM_ATTACK_SPEED_OWNERS = new HashSet<>();
    private static final IdleMotion[] IDLE_MOTIONS = IdleMotion.values();

    /**
     * First in, first out, except that enterGuard pushes an interrupted outward dash back to the
     * front.
     */
    private final Deque<AttackOpportunity> attackQueue = new ArrayDeque<>();
    /**
     * Null whenever the eye is not attacking; the dash and instant-hit routines read its target
     * and damage.
     */
    private AttackOpportunity currentOpportunity;
    private FlightState flightState = FlightState.DEPLOYING;
    private IdleMotion idleMotion = IdleMotion.ORBIT;
    private int stateTicks;
    private int idleMotionTicks;
    private int missingOwnerTicks;
    private int ambientSoundTicks;
    /**
     * The combat target last announced by sound, so a target change is voiced once rather than
     * every tick.
     */
    private UUID announcedTargetId;
    /**
     * Random angle picked with each new idle motion; it also offsets the starting angle of the
     * deploy spiral.
     */
    private double idleMotionPhase;
    /**
     * Plus or minus one, drawn at the start of each dash to choose the side of the outward arc;
     * the return arc uses the opposite sign.
     */
    private double dashArcSign = 1.0D;
    private Vec3 dashStart = Vec3.f_82478_;
    private Vec3 returnStart = Vec3.f_82478_;

    /**
     * A new eye starts in DEPLOYING; the ambient sound countdown starts at 60 plus a random
     * amount, so eyes do not all sound together.
     */
    public BloodSeekerEyeEntity(EntityType<? extends BloodSeekerEyeEntity> entityType, Level level) {
        super(entityType, level);
        // These two settings are the same ones preparePhysicsState applies again on every tick.
        this.f_19794_ = true;
        this.f_19811_ = true;
        this.m_20242_(true);
        this.ambientSoundTicks = 60 + this.f_19796_.m_188503_(80);
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    /**
     * Makes the owner's eyes match eyeCount: clamp and store the count, keep at most that many
     * eyes in the owner's current level, spawn new ones at the right hand to fill the gap, then
     * rewrite the slots in list order. For example, eyeCount 5 becomes 2, and eyeCount -1 stores 0
     * and discards every eye found.
     */
    public static void maintain(PlayerPatch<?> playerPatch, int eyeCount) {
        // Client-side patches return at once, so only the server spawns or discards eyes.
        if (!(playerPatch instanceof ServerPlayerPatch serverPlayerPatch)) {
            return;
        }

        ServerPlayer owner = serverPlayerPatch.getOriginal();
        int desiredEyeCount = clampEyeCount(eyeCount);
        setDesiredEyeCount(owner, desiredEyeCount);
        List<BloodSeekerEyeEntity> validEyes = retainCurrentLevelEyes(owner, findAllOwnedEyes(owner), desiredEyeCount);

        while (validEyes.size() < desiredEyeCount) {
            BloodSeekerEyeEntity eye = createFromRightHand(serverPlayerPatch);
            // A failed spawn ends the loop instead of retrying forever; the slots then hold only
            // the eyes that exist.
            if (eye == null) {
                break;
            }
            validEyes.add(eye);
        }

        // Writing the slots before the new eyes first tick matters: an eye missing from the slots
        // fails isStillRegisteredAndWanted and discards itself.
        rewriteEyeTags(owner, validEyes);
        // Marks this tick as checked, so each eye's tick in the same server tick only checks its
        // own slot instead of rescanning every level.
        markCountChecked(owner);
    }

    /**
     * Tears down an owner's eyes: clears the instant-hit flag, plays two farewell sounds at each
     * eye before calling m_146870_ on it, and empties the slots.
     */
    public static void removeForPlayer(PlayerPatch<?> playerPatch) {
        if (!(playerPatch instanceof ServerPlayerPatch serverPlayerPatch)) {
            return;
        }

        ServerPlayer owner = serverPlayerPatch.getOriginal();
        MAXIMUM_ATTACK_SPEED_OWNERS.remove(owner.m_20148_());
        List<BloodSeekerEyeEntity> eyes = findAllOwnedEyes(owner);
        for (BloodSeekerEyeEntity eye : eyes) {
            eye.playEyeSound(SoundEvents.f_11897_, 0.8F, 1.45F, 0.2F);
            eye.playEyeSound(SoundEvents.f_215735_, 0.45F, 1.25F, 0.18F);
            eye.m_146870_();
        }
        clearEyeTags(owner);
        // A stored count of 0 means any eye the search missed will discard itself on its next full
        // check or slot check.
        setDesiredEyeCount(owner, 0);
        // Dropping the tick entry forces that next check to be a full one.
        LAST_COUNT_CHECK_TICKS.remove(owner);
    }

    /**
     * Plays the BSEffek.EA effect at half the height of the nearest owned eye in the owner's
     * current level; eyes in other levels or with m_213877_ true are skipped, and nothing plays if
     * none qualify.
     */
    public static void playOwnerDeathEffect(ServerPlayer owner) {
        ServerLevel level = owner.m_284548_();
        BloodSeekerEyeEntity nearestEye = null;
        double nearestDistanceSquared = Double.POSITIVE_INFINITY;
        for (BloodSeekerEyeEntity eye : findAllOwnedEyes(owner)) {
            if (eye.m_9236_() != level || eye.m_213877_()) {
                continue;
            }

            double distanceSquared = eye.m_20280_(owner);
            if (distanceSquared < nearestDistanceSquared) {
                nearestEye = eye;
                nearestDistanceSquared = distanceSquared;
            }
        }

        if (nearestEye != null) {
            BSEffek.play(
                    BSEffek.EA,
                    level,
                    nearestEye.m_20185_(),
                    nearestEye.m_20186_() + nearestEye.m_20206_() * 0.5D,
                    nearestEye.m_20189_(),
                    0.25f
            );
        }
    }

    /**
     * Gives every registered eye its own queued hit at a quarter of the player's damage; with 8
     * damage and two eyes, each eye queues 2.0, for 8 * 0.25 * 2 = 4 in total. Calls with a null
     * target, a target failing m_6084_, or damage of zero or less do nothing.
     */
    public static void enqueueAttack(ServerPlayerPatch playerPatch, LivingEntity target, float playerDamage, int eyeCount) {
        if (target == null || !target.m_6084_() || playerDamage <= 0.0F) {
            return;
        }

        ServerPlayer owner = playerPatch.getOriginal();
        // Run first so the slots read on the next line match eyeCount, including eyes spawned just
        // now.
        maintain(playerPatch, eyeCount);
        List<BloodSeekerEyeEntity> eyes = findRegisteredEyes(owner);
        for (BloodSeekerEyeEntity eye : eyes) {
            eye.attackQueue.addLast(new AttackOpportunity(target.m_20148_(), playerDamage * 0.25F, false));
        }
    }

    /**
     * Tries registered eyes in slot order and returns the first one in the owner's level that
     * accepts the guard, so at most one eye guards per call; returns null if none can.
     */
    public static BloodSeekerEyeEntity beginGuard(ServerPlayerPatch playerPatch) {
        ServerPlayer owner = playerPatch.getOriginal();
        for (BloodSeekerEyeEntity eye : findRegisteredEyes(owner)) {
            if (eye.m_9236_() == owner.m_9236_() && !eye.m_213877_() && eye.enterGuard(owner)) {
                return eye;
            }
        }

        return null;
    }

    /**
     * Looks only in the owner's current level, and returns null for an entity that is not an eye
     * or belongs to another player.
     */
    public static BloodSeekerEyeEntity findOwnedEye(ServerPlayer owner, UUID eyeId) {
        Entity entity = owner.m_284548_().m_8791_(eyeId);
        return entity instanceof BloodSeekerEyeEntity eye && owner.m_20148_().equals(eye.getOwnerUUID()) ? eye : null;
    }

    /**
     * Adds or removes the owner's UUID in the shared instant-hit set; client patches are ignored.
     */
    public static void setMaximumAttackSpeed(LivingEntityPatch<?> playerPatch, boolean enabled) {
        if (!(playerPatch instanceof ServerPlayerPatch serverPlayerPatch)) {
            return;
        }

        UUID ownerId = serverPlayerPatch.getOriginal().m_20148_();
        if (enabled) {
            MAXIMUM_ATTACK_SPEED_OWNERS.add(ownerId);
        } else {
            MAXIMUM_ATTACK_SPEED_OWNERS.remove(ownerId);
        }
    }

    /**
     * Spawns one eye at the owner's right hand in the owner's current level and returns it, or
     * null when the entity type yields no entity.
     */
    private static BloodSeekerEyeEntity createFromRightHand(ServerPlayerPatch playerPatch) {
        ServerPlayer owner = playerPatch.getOriginal();
        ServerLevel level = owner.m_284548_();
        BloodSeekerEyeEntity eye = BloodSeekerEntities.EYE.get().m_20615_(level);
        if (eye == null) {
            return null;
        }

        // The owner is set before m_7967_, so the eye is added with its owner UUID already in
        // place.
        eye.setOwner(owner);
        eye.m_20219_(resolveRightHandPosition(playerPatch));
        level.m_7967_(eye);
        eye.playEyeSound(SoundEvents.f_11898_, 1.0F, 1.28F, 0.18F);
        eye.playEyeSound(SoundEvents.f_11862_, 0.48F, 1.65F, 0.2F);
        return eye;
    }

    /**
     * Collects every eye owned by this player. Slot-registered eyes come first in slot order, then
     * a scan of every server level adds any others. The LinkedHashMap drops duplicate UUIDs and
     * keeps that order, so retainCurrentLevelEyes prefers registered eyes when it trims.
     */
    private static List<BloodSeekerEyeEntity> findAllOwnedEyes(ServerPlayer owner) {
        Map<UUID, BloodSeekerEyeEntity> eyes = new LinkedHashMap<>();
        // findRegisteredEyes also deletes slots whose eye can no longer be found, so this call
        // prunes stale data as well.
        for (BloodSeekerEyeEntity eye : findRegisteredEyes(owner)) {
            eyes.put(eye.m_20148_(), eye);
        }

        // Without a server there are no levels to scan, so only slot-registered eyes are returned.
        if (owner.m_20194_() == null) {
            return new ArrayList<>(eyes.values());
        }

        UUID ownerId = owner.m_20148_();
        for (ServerLevel level : owner.m_20194_().m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                // Unlike slot lookups, the scan skips eyes with m_213877_ true.
                if (entity instanceof BloodSeekerEyeEntity eye
                        && !eye.m_213877_()
                        && ownerId.equals(eye.getOwnerUUID())) {
                    eyes.putIfAbsent(eye.m_20148_(), eye);
                }
            }
        }

        return new ArrayList<>(eyes.values());
    }

    /**
     * Keeps the first desiredCount eyes that are in the owner's current level and calls m_146870_
     * on all the rest. For example, with [A here, B elsewhere, C here] and desiredCount 1, A is
     * kept while B and C are discarded.
     */
    private static List<BloodSeekerEyeEntity> retainCurrentLevelEyes(
            ServerPlayer owner,
            List<BloodSeekerEyeEntity> allEyes,
            int desiredCount
    ) {
        List<BloodSeekerEyeEntity> retainedEyes = new ArrayList<>(Math.min(desiredCount, allEyes.size()));
        ServerLevel currentLevel = owner.m_284548_();
        for (BloodSeekerEyeEntity eye : allEyes) {
            if (eye.m_9236_() == currentLevel && retainedEyes.size() < desiredCount) {
                retainedEyes.add(eye);
            } else {
                eye.m_146870_();
            }
        }

        return retainedEyes;
    }

    /**
     * Resolves slots 0 and 1 in order. A slot whose UUID no longer matches an eye owned by this
     * player in any level is deleted from persistent data, so reading the slots also cleans them.
     */
    private static List<BloodSeekerEyeEntity> findRegisteredEyes(ServerPlayer owner) {
        CompoundTag persistentData = owner.getPersistentData();
        List<BloodSeekerEyeEntity> eyes = new ArrayList<>(MAX_EYE_COUNT);
        for (int index = 0; index < MAX_EYE_COUNT; index++) {
            String tag = OWNER_EYE_TAG_PREFIX + "_" + index;
            if (!persistentData.m_128403_(tag)) {
                continue;
            }

            BloodSeekerEyeEntity eye = findEyeAcrossDimensions(owner, persistentData.m_128342_(tag));
            if (eye != null) {
                eyes.add(eye);
            } else {
                persistentData.m_128473_(tag);
            }
        }

        return eyes;
    }

    /**
     * Searches each server level by UUID and returns the first match; the owner check rejects an
     * entity with this UUID that is not this player's eye.
     */
    private static BloodSeekerEyeEntity findEyeAcrossDimensions(ServerPlayer owner, UUID eyeId) {
        if (owner.m_20194_() == null) {
            return null;
        }

        for (ServerLevel level : owner.m_20194_().m_129785_()) {
            Entity entity = level.m_8791_(eyeId);
            if (entity instanceof BloodSeekerEyeEntity eye && owner.m_20148_().equals(eye.getOwnerUUID())) {
                return eye;
            }
        }

        return null;
    }

    /**
     * Clears both slots before writing, so a shorter list leaves no old UUID behind. Callers pass
     * at most MAX_EYE_COUNT eyes, so no slot past index 1 is written.
     */
    private static void rewriteEyeTags(ServerPlayer owner, List<BloodSeekerEyeEntity> eyes) {
        CompoundTag persistentData = owner.getPersistentData();
        clearEyeTags(owner);
        for (int i = 0; i < eyes.size(); i++) {
            persistentData.m_128362_(OWNER_EYE_TAG_PREFIX + "_" + i, eyes.get(i).m_20148_());
        }
    }

    /**
     * Removes every slot key; removing a key that is not present is harmless, so all slots are
     * cleared without checks.
     */
    private static void clearEyeTags(ServerPlayer owner) {
        CompoundTag persistentData = owner.getPersistentData();
        for (int i = 0; i < MAX_EYE_COUNT; i++) {
            persistentData.m_128473_(OWNER_EYE_TAG_PREFIX + "_" + i);
        }
    }

    private static void setDesiredEyeCount(ServerPlayer owner, int eyeCount) {
        owner.getPersistentData().m_128405_(OWNER_EYE_COUNT_TAG, clampEyeCount(eyeCount));
    }

    /**
     * Limits the count to 0 through MAX_EYE_COUNT: 3 becomes 2, -1 becomes 0, and 1 stays 1.
     */
    private static int clampEyeCount(int eyeCount) {
        return Math.max(0, Math.min(eyeCount, MAX_EYE_COUNT));
    }

    /**
     * A stored count always wins; detectedCount is used only when no count tag exists.
     * enforceOwnerEyeCount passes the number of eyes found, while isStillRegisteredAndWanted
     * passes 0, so a missing tag counts as wanting no eyes.
     */
    private static int getDesiredEyeCount(ServerPlayer owner, int detectedCount) {
        CompoundTag persistentData = owner.getPersistentData();
        if (persistentData.m_128441_(OWNER_EYE_COUNT_TAG)) {
            return Math.max(0, Math.min(persistentData.m_128451_(OWNER_EYE_COUNT_TAG), MAX_EYE_COUNT));
        }

        return Math.max(0, Math.min(detectedCount, MAX_EYE_COUNT));
    }

    /**
     * Does nothing without a server; in that case isOwnerCountAlreadyChecked also returns false,
     * so every tick does a full check.
     */
    private static void markCountChecked(ServerPlayer owner) {
        if (owner.m_20194_() != null) {
            LAST_COUNT_CHECK_TICKS.put(owner, owner.m_20194_().m_129921_());
        }
    }

    private boolean isRegisteredEye(ServerPlayer owner) {
        return isRegisteredEye(owner, this.m_20148_());
    }

    /**
     * True only if the UUID sits in one of the slots 0 to MAX_EYE_COUNT - 1.
     */
    private static boolean isRegisteredEye(ServerPlayer owner, UUID eyeId) {
        CompoundTag persistentData = owner.getPersistentData();
        for (int index = 0; index < MAX_EYE_COUNT; index++) {
            String tag = OWNER_EYE_TAG_PREFIX + "_" + index;
            if (persistentData.m_128403_(tag) && eyeId.equals(persistentData.m_128342_(tag))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether this eye survives the tick. The first eye of an owner to tick in a given
     * server tick runs the full pass: scan all levels, settle the count, trim, and rewrite the
     * slots. Later eyes in the same tick only check their own slot.
     */
    private boolean enforceOwnerEyeCount(ServerPlayer owner) {
        if (isOwnerCountAlreadyChecked(owner)) {
            return isStillRegisteredAndWanted(owner);
        }

        // Marked before the scan, so the other eyes of this owner in this tick take the cheap
        // path.
        markCountChecked(owner);
        List<BloodSeekerEyeEntity> allEyes = findAllOwnedEyes(owner);
        int desiredCount = getDesiredEyeCount(owner, allEyes.size());
        setDesiredEyeCount(owner, desiredCount);
        List<BloodSeekerEyeEntity> retainedEyes = retainCurrentLevelEyes(owner, allEyes, desiredCount);
        rewriteEyeTags(owner, retainedEyes);
        // False when this eye was trimmed for being in another level or past the count; tickServer
        // then stops for this tick.
        return retainedEyes.contains(this) && !this.m_213877_();
    }

    /**
     * Compares against the server's current tick number, so a check from an earlier tick never
     * counts.
     */
    private static boolean isOwnerCountAlreadyChecked(ServerPlayer owner) {
        if (owner.m_20194_() == null) {
            return false;
        }

        Integer lastCheckTick = LAST_COUNT_CHECK_TICKS.get(owner);
        return lastCheckTick != null && lastCheckTick == owner.m_20194_().m_129921_();
    }

    /**
     * Discards this eye when the stored count is zero or missing, or when its UUID is in no slot.
     */
    private boolean isStillRegisteredAndWanted(ServerPlayer owner) {
        if (getDesiredEyeCount(owner, 0) <= 0 || !isRegisteredEye(owner)) {
            this.m_146870_();
            return false;
        }

        return !this.m_213877_();
    }

    /**
     * Uses the humanoid armature's right-hand joint with no offset when the armature is humanoid,
     * and an estimate from the owner's eyes otherwise.
     */
    private static Vec3 resolveRightHandPosition(ServerPlayerPatch playerPatch) {
        ServerPlayer owner = playerPatch.getOriginal();
        if (playerPatch.getArmature() instanceof HumanoidArmature humanoidArmature) {
            return getJointWorldPosition(playerPatch, humanoidArmature.handR, new Vec3f(0.0F, 0.0F, 0.0F));
        }

        return fallbackHandPosition(owner);
    }

    /**
     * Takes the current pose from the base animation player, or from the animator's pose at
     * partial tick 1.0 when there is none. It then gets the joint's bound transform in model
     * space, applies the offset and rotation, and adds the owner's position to the translation
     * part (m30, m31, m32).
     */
    private static Vec3 getJointWorldPosition(PlayerPatch<?> playerPatch, Joint joint, Vec3f offset) {
        LivingEntity owner = playerPatch.getOriginal();
        AnimationPlayer animationPlayer = playerPatch.getAnimator().getPlayerFor(null);
        Pose pose = animationPlayer == null ? playerPatch.getAnimator().getPose(1.0F) : animationPlayer.getCurrentPose(playerPatch, 1.0F);
        OpenMatrix4f transformMatrix = playerPatch.getArmature().getBoundTransformFor(pose, joint);
        transformMatrix.translate(offset);
        // Turn the model-space joint transform by the previous body yaw into world orientation
        OpenMatrix4f rotation = new OpenMatrix4f().rotate(-(float) Math.toRadians(owner.f_20884_ + 180.0F), new Vec3f(0.0F, 1.0F, 0.0F));
        OpenMatrix4f.mul(rotation, transformMatrix, transformMatrix);
        return new Vec3(
                transformMatrix.m30 + owner.m_20185_(),
                transformMatrix.m31 + owner.m_20186_(),
                transformMatrix.m32 + owner.m_20189_()
        );
    }

    /**
     * 0.4 blocks along the body direction from the owner's m_146892_ point, then 0.45 blocks down.
     */
    private static Vec3 fallbackHandPosition(ServerPlayer owner) {
        return owner.m_146892_()
                .m_82549_(bodyDirection(owner).m_82490_(0.4D))
                .m_82520_(0.0D, -0.45D, 0.0D);
    }

    @Override
    protected void m_8097_() {
        // Defaults: no owner, no look target (-1), and not guarding.
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(LOOK_TARGET_ID, -1);
        this.f_19804_.m_135372_(GUARD_ACTIVE, false);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Only the owner is restored on load; an eye saved without an Owner tag keeps an empty
        // owner and is discarded after MISSING_OWNER_DISCARD_TICKS.
        if (tag.m_128403_(OWNER_TAG)) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_(OWNER_TAG)));
        }
    }

    @Override
    protected void m_7380_(@NotNull CompoundTag tag) {
        this.getOwnerUUIDOptional().ifPresent(ownerId -> tag.m_128362_(OWNER_TAG, ownerId));
    }

    @Override
    public @NotNull Packet<ClientGamePacketListener> m_5654_() {
        // A spawning packet from NetworkHooks is used here rather than the vanilla default.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Runs on both sides before the split, so the flags set in the constructor are reapplied
        // every tick.
        this.preparePhysicsState();

        if (this.m_9236_().f_46443_) {
            this.tickClient();
            return;
        }

        this.tickServer();
    }

    private void preparePhysicsState() {
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    private void tickClient() {
        // f_19797_ equals 1 on only one tick, so the client binds the BSEffek.EYE effect to the
        // eye once.
        if (this.f_19797_ == 1) {
            BSEffek.playBound(BSEffek.EYE, this, 0.0D, 0.1D, 0.0D, 0.2f);
        }
    }

    /**
     * Server tick order: owner present, Epic Fight patch present, count check, then target sound
     * and look target. After that come guard or deploy, the current attack, catch-up, starting a
     * queued attack, and finally following. Each step that returns ends the tick, so at most one
     * movement routine runs per tick.
     */
    private void tickServer() {
        ServerPlayer owner = this.getOwner();
        if (!this.ensureOwnerAvailable(owner)) {
            return;
        }

        ServerPlayerPatch playerPatch = EpicFightCapabilities.getServerPlayerPatch(owner);
        if (playerPatch == null) {
            this.discardEye(owner);
            return;
        }

        if (!this.enforceOwnerEyeCount(owner)) {
            return;
        }

        LivingEntity combatTarget = resolveCombatTarget(playerPatch);
        this.updateCombatTargetSound(combatTarget);
        // Later routines may override this with the opportunity target or the owner.
        this.setLookTarget(combatTarget != null ? combatTarget : owner);

        if (this.tickPriorityFlightState(owner, playerPatch) || this.tickCurrentOpportunity(owner, playerPatch)) {
            return;
        }

        // Catch-up runs before a queued attack can start, so attacks wait while the eye is far
        // from the owner. A true result on the tick catch-up finishes still lets an attack start
        // on that same tick.
        if (!this.tickCatchUpIfNeeded(owner, playerPatch)) {
            return;
        }

        this.beginNextOpportunity();
        if (this.currentOpportunity != null) {
            // The new dash or instant hit starts moving on the same tick it was taken from the
            // queue.
            this.tickStartedOpportunity(owner);
            return;
        }

        this.tickFollowing(owner, playerPatch, combatTarget);
    }

    /**
     * Counts ticks without a usable owner, including an owner who is in another level, since
     * getOwner only searches the eye's own level. At 100 ticks the eye is discarded without
     * touching slots, because there is no owner data to edit. Either way the tick stops here.
     */
    private boolean ensureOwnerAvailable(ServerPlayer owner) {
        if (owner == null || !owner.m_6084_()) {
            if (++this.missingOwnerTicks >= MISSING_OWNER_DISCARD_TICKS) {
                this.discardEye(null);
            }
            return false;
        }

        this.missingOwnerTicks = 0;
        return true;
    }

    /**
     * Returns null for a target that fails m_6084_, so later steps treat it as having no target.
     */
    private static LivingEntity resolveCombatTarget(ServerPlayerPatch playerPatch) {
        LivingEntity combatTarget = playerPatch.getTarget();
        return combatTarget == null || !combatTarget.m_6084_() ? null : combatTarget;
    }

    /**
     * Guarding and deploying override everything, including a pending attack; in those states
     * queued opportunities just wait.
     */
    private boolean tickPriorityFlightState(ServerPlayer owner, ServerPlayerPatch playerPatch) {
        if (this.flightState == FlightState.GUARDING) {
            this.tickGuarding(owner);
            return true;
        }

        if (this.flightState == FlightState.DEPLOYING) {
            this.tickDeploying(owner, playerPatch);
            return true;
        }

        return false;
    }

    /**
     * The attack mode is checked again every tick, so switching to instant hits mid-dash makes
     * tickMaximumAttackSpeed finish the attack. An outward dash hits at once, while a return
     * simply ends.
     */
    private boolean tickCurrentOpportunity(ServerPlayer owner, ServerPlayerPatch playerPatch) {
        if (this.currentOpportunity == null) {
            return false;
        }

        LivingEntity opportunityTarget = this.resolveTarget(this.currentOpportunity.targetId());
        // The look target changes only while the opportunity target can still be found and passes
        // m_6084_.
        if (opportunityTarget != null && opportunityTarget.m_6084_()) {
            this.setLookTarget(opportunityTarget);
        }

        if (usesCurrentAttackMode(owner)) {
            this.tickMaximumAttackSpeed(owner);
        } else if (this.flightState == FlightState.DASHING_OUT) {
            this.tickDashingOut(owner);
        } else {
            this.tickDashingBack(owner, playerPatch);
        }
        return true;
    }

    /**
     * Returns true when catch-up is not needed or has just finished, so the caller carries on;
     * returns false while the eye is still catching up.
     */
    private boolean tickCatchUpIfNeeded(ServerPlayer owner, ServerPlayerPatch playerPatch) {
        Vec3 catchUpPosition = this.resolveCatchUpPosition(owner, playerPatch);
        if (this.flightState != FlightState.CATCHING_UP
                && !(this.m_20182_().m_82557_(catchUpPosition) >= CATCH_UP_ENTER_DISTANCE_SQR)) {
            return true;
        }

        return this.tickCatchingUp(owner, playerPatch, catchUpPosition);
    }

    /**
     * Used on the tick an opportunity is taken from the queue; the instant-hit mode never flies
     * out.
     */
    private void tickStartedOpportunity(ServerPlayer owner) {
        if (usesCurrentAttackMode(owner)) {
            this.tickMaximumAttackSpeed(owner);
            return;
        }

        this.tickDashingOut(owner);
    }

    /**
     * Default behaviour: refresh the idle motion, set FOLLOWING, fly gently to the standby point
     * at speed 0.22 and responsiveness 0.30, count down the ambient sound, and face the combat
     * target's eyes or else the owner's.
     */
    private void tickFollowing(ServerPlayer owner, ServerPlayerPatch playerPatch, LivingEntity combatTarget) {
        this.updateAmbientMotion(playerPatch);

        this.flightState = FlightState.FOLLOWING;
        // Reset every following tick, so stateTicks starts from zero whenever another state is
        // entered.
        this.stateTicks = 0;
        Vec3 standbyPosition = this.resolveStandbyPosition(owner, playerPatch);
        this.flyTowardOwnerRelative(owner, standbyPosition, 0.22D, 0.30D);
        this.tickAmbientSound(combatTarget != null);
        Vec3 focusPosition = combatTarget != null ? combatTarget.m_146892_() : owner.m_146892_();
        this.setLookTarget(combatTarget != null ? combatTarget : owner);
        this.updateFacing(focusPosition.m_82546_(this.m_20182_()));
    }

    /**
     * Fails only when this eye is gone or in another level than the owner. A returning dash is
     * dropped rather than requeued, because its hit is already done or its target is lost.
     */
    private boolean enterGuard(ServerPlayer owner) {
        if (this.m_213877_() || this.m_9236_() != owner.m_9236_()) {
            return false;
        }

        // An interrupted dash is put back so it runs after the guard ends
        if (this.currentOpportunity != null && this.flightState == FlightState.DASHING_OUT) {
            this.attackQueue.addFirst(this.currentOpportunity);
        }

        this.currentOpportunity = null;
        this.flightState = FlightState.GUARDING;
        this.f_19804_.m_135381_(GUARD_ACTIVE, true);
        this.stateTicks = 0;
        // The eye is placed directly on the guard point with no motion, instead of flying there.
        this.m_20256_(Vec3.f_82478_);
        this.m_146884_(resolveGuardPosition(owner));
        this.setLookTarget(owner);
        this.updateFacing(owner.m_146892_().m_82546_(this.m_20182_()));
        this.f_19812_ = true;
        return true;
    }

    /**
     * Does nothing unless guarding; after this, any opportunity waiting in the queue starts
     * through beginNextOpportunity on a later tick.
     */
    public void endGuard() {
        if (this.flightState != FlightState.GUARDING) {
            return;
        }

        this.flightState = FlightState.FOLLOWING;
        this.f_19804_.m_135381_(GUARD_ACTIVE, false);
        this.stateTicks = 0;
        this.m_20256_(Vec3.f_82478_);
        this.f_19812_ = true;
    }

    public boolean isGuarding() {
        return this.f_19804_.m_135370_(GUARD_ACTIVE);
    }

    /**
     * Queues one full-damage hit flagged as a precision parry. It is refused on the client, for a
     * null target, a target in another level or failing m_6084_, and for damage that is NaN,
     * infinite or zero or less.
     */
    public boolean enqueueParryAttack(LivingEntity target, float damage) {
        if (this.m_9236_().f_46443_ || target == null || target.m_9236_() != this.m_9236_() || !target.m_6084_() || !Float.isFinite(damage) || damage <= 0.0F) {
            return false;
        }

        this.attackQueue.addLast(new AttackOpportunity(target.m_20148_(), damage, true));
        return true;
    }

    /**
     * Pins the eye to the guard point every tick with zero motion, so it follows the owner exactly
     * instead of flying.
     */
    private void tickGuarding(ServerPlayer owner) {
        ++this.stateTicks;
        Vec3 guardPosition = resolveGuardPosition(owner);
        this.m_20256_(Vec3.f_82478_);
        this.m_146884_(guardPosition);
        this.setLookTarget(owner);
        this.updateFacing(owner.m_146892_().m_82546_(guardPosition));
        this.f_19812_ = true;
    }

    /**
     * For an owner 1.8 blocks tall, the guard point is 1.8 + 0.55 = 2.35 blocks above the owner's
     * feet.
     */
    private static Vec3 resolveGuardPosition(ServerPlayer owner) {
        return owner.m_20182_().m_82520_(0.0D, owner.m_20206_() + GUARD_HEIGHT_OFFSET, 0.0D);
    }

    /**
     * Flies the new eye in a shrinking spiral into the standby point, with sounds at ticks 5 and
     * 12. Deploying ends on reaching within 0.4 blocks (0.16 squared) or at tick 18, whichever
     * comes first.
     */
    private void tickDeploying(ServerPlayer owner, ServerPlayerPatch playerPatch) {
        ++this.stateTicks;
        if (this.stateTicks == 5 || this.stateTicks == 12) {
            this.playEyeSound(SoundEvents.f_12230_, 0.52F, 1.65F, 0.2F);
        }

        Vec3 standbyPosition = this.resolveStandbyPosition(owner, playerPatch);
        // Spiral into the standby position with a radius shrinking over 18 ticks
        double progress = Math.min(1.0D, this.stateTicks / 18.0D);
        // At tick 9, progress is 0.5 and the radius is 0.35; by tick 18 the radius is 0 and the
        // target is the standby point itself.
        double radius = (1.0D - progress) * 0.7D;
        double angle = this.stateTicks * 0.82D + this.idleMotionPhase;
        Vec3 spiralOffset = new Vec3(
                Math.cos(angle) * radius,
                Math.sin(angle * 1.35D) * radius * 0.45D,
                Math.sin(angle) * radius
        );

        // The anchor is the standby point rather than the spiral point, so the 8-block snap
        // distance is measured from the real destination.
        this.flyTowardOwnerRelative(owner, standbyPosition.m_82549_(spiralOffset), standbyPosition, 0.42D, 0.52D);
        if (this.m_20182_().m_82557_(standbyPosition) <= 0.16D || this.stateTicks >= 18) {
            this.playEyeSound(SoundEvents.f_215740_, 0.72F, 1.5F, 0.16F);
            this.playEyeSound(SoundEvents.f_215774_, 0.38F, 1.7F, 0.2F);
            this.flightState = FlightState.FOLLOWING;
            this.stateTicks = 0;
        }
    }

    /**
     * Flies straight to the catch-up point at speed 0.50. The state is entered only once, with a
     * reset and a sound, and is left within 0.9 blocks.
     */
    private boolean tickCatchingUp(ServerPlayer owner, ServerPlayerPatch playerPatch, Vec3 catchUpPosition) {
        if (this.flightState != FlightState.CATCHING_UP) {
            this.flightState = FlightState.CATCHING_UP;
            this.stateTicks = 0;
            this.playEyeSound(SoundEvents.f_12230_, 0.54F, 1.36F, 0.14F);
        }

        ++this.stateTicks;
        this.flyTowardOwnerRelative(owner, catchUpPosition, catchUpPosition, CATCH_UP_SPEED, CATCH_UP_RESPONSIVENESS);

        LivingEntity combatTarget = playerPatch.getTarget();
        Vec3 focusPosition = combatTarget != null && combatTarget.m_6084_() ? combatTarget.m_146892_() : owner.m_146892_();
        this.updateFacing(focusPosition.m_82546_(this.m_20182_()));

        if (this.m_20182_().m_82557_(catchUpPosition) > CATCH_UP_EXIT_DISTANCE_SQR) {
            // Returning false here makes tickServer end the tick, so nothing else moves the eye
            // while it is still catching up.
            return false;
        }

        this.flightState = FlightState.FOLLOWING;
        this.stateTicks = 0;
        // Set to zero so the next updateAmbientMotion decrement goes below one and picks a new
        // idle motion at once.
        this.idleMotionTicks = 0;
        this.playEyeSound(SoundEvents.f_215676_, 0.36F, 1.82F, 0.12F);
        return true;
    }

    /**
     * Takes opportunities from the front and silently drops any whose target cannot be found in
     * this level or fails m_6084_. The first usable one starts an outward dash from the current
     * position with a random arc side; if the queue runs dry, currentOpportunity stays null.
     */
    private void beginNextOpportunity() {
        while (!this.attackQueue.isEmpty()) {
            AttackOpportunity opportunity = this.attackQueue.removeFirst();
            LivingEntity target = this.resolveTarget(opportunity.targetId());
            if (target == null || !target.m_6084_()) {
                continue;
            }

            this.currentOpportunity = opportunity;
            this.flightState = FlightState.DASHING_OUT;
            this.stateTicks = 0;
            this.dashStart = this.m_20182_();
            this.dashArcSign = this.f_19796_.m_188499_() ? 1.0D : -1.0D;
            this.playEyeSound(SoundEvents.f_12520_, 1.0F, 1.52F, 0.2F);
            this.playEyeSound(SoundEvents.f_12500_, 0.5F, 1.72F, 0.2F);
            return;
        }
    }

    /**
     * Steers along an arc to a point at 55% of the target's height. A lost target sends the eye
     * back without a hit. A hit needs both impact range and at least MINIMUM_IMPACT_DELAY_TICKS,
     * and either a hit or DASH_TIMEOUT_TICKS starts the return.
     */
    private void tickDashingOut(ServerPlayer owner) {
        LivingEntity target = this.resolveTarget(this.currentOpportunity.targetId());
        if (target == null || !target.m_6084_()) {
            this.flightState = FlightState.DASHING_BACK;
            this.stateTicks = 0;
            this.returnStart = this.m_20182_();
            return;
        }

        ++this.stateTicks;
        if (this.stateTicks == 4) {
            this.playEyeSound(SoundEvents.f_12230_, 0.62F, 1.8F, 0.16F);
        }

        Vec3 impactPosition = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
        // The arc bulges most at tick 5.5, 0.72 sideways and 0.34 up; from tick 11 the offset is
        // zero and the eye heads straight for the impact point.
        double dashProgress = Math.min(1.0D, this.stateTicks / 11.0D);
        Vec3 dashPosition = resolveArcPosition(this.dashStart, impactPosition, dashProgress, 0.72D, 0.34D, this.dashArcSign);
        // Plain flyToward with no inherited owner velocity, so an outward dash never snaps back to
        // the owner.
        this.flyToward(dashPosition, DASH_OUT_SPEED, DASH_OUT_RESPONSIVENESS);

        // The range grows with target width: a 0.6-wide target gives 0.45 + 0.3 = 0.75 blocks,
        // compared against 0.5625 squared.
        double impactDistance = 0.45D + target.m_20205_() * 0.5D;
        boolean reachedTarget = this.m_20182_().m_82557_(impactPosition) <= impactDistance * impactDistance;
        boolean readyToImpact = this.stateTicks >= MINIMUM_IMPACT_DELAY_TICKS;
        if (reachedTarget && readyToImpact) {
            this.performCurrentOpportunityImpact(owner, target, impactPosition);
        }

        if ((reachedTarget && readyToImpact) || this.stateTicks >= DASH_TIMEOUT_TICKS) {
            this.flightState = FlightState.DASHING_BACK;
            this.stateTicks = 0;
            this.returnStart = this.m_20182_();
        }
    }

    /**
     * Resolves the opportunity in one tick with no flight. It hits the target where it stands, or
     * drops the opportunity if the target is gone or the eye was already returning.
     */
    private void tickMaximumAttackSpeed(ServerPlayer owner) {
        if (this.flightState == FlightState.DASHING_BACK) {
            this.currentOpportunity = null;
            this.flightState = FlightState.FOLLOWING;
            this.stateTicks = 0;
            return;
        }

        LivingEntity target = this.resolveTarget(this.currentOpportunity.targetId());
        if (target == null || !target.m_6084_()) {
            this.currentOpportunity = null;
            this.flightState = FlightState.FOLLOWING;
            this.stateTicks = 0;
            return;
        }

        Vec3 impactPosition = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
        this.setLookTarget(target);
        this.updateFacing(impactPosition.m_82546_(this.m_20182_()));
        this.performCurrentOpportunityImpact(owner, target, impactPosition);

        this.currentOpportunity = null;
        this.flightState = FlightState.FOLLOWING;
        this.stateTicks = 0;
    }

    /**
     * Sets the target's f_19802_ to 0, then deals the queued damage. All three impact sounds play
     * whenever the damage call reports success; the beam and the BIU sound are added only in the
     * instant-hit mode.
     */
    private void performCurrentOpportunityImpact(ServerPlayer owner, LivingEntity target, Vec3 impactPosition) {
        target.f_19802_ = 0;
        // Read before the damage call, so the sound choice matches the mode that dealt the hit.
        boolean currentAttackMode = usesCurrentAttackMode(owner);
        boolean damaged = this.hurtWithoutKnockback(
                target,
                owner,
                this.currentOpportunity.damage(),
                this.currentOpportunity.precisionParry()
        );

        if (damaged) {
            if (currentAttackMode) {
                this.spawnImpactBeam(target);
                this.playEyeSoundAt(impactPosition, BloodSeekerSounds.BIU.get(), 1.0F, 1.0F, 0.04F);
            }
            this.playEyeSoundAt(impactPosition, SoundEvents.f_12313_, 1.1F, 1.25F, 0.18F);
            this.playEyeSoundAt(impactPosition, SoundEvents.f_215778_, 0.58F, 1.62F, 0.16F);
            this.playEyeSoundAt(impactPosition, SoundEvents.f_12470_, 0.72F, 0.68F, 0.12F);
        }
    }

    /**
     * True if the owner's UUID is in the instant-hit set, or if the owner's base animation is one
     * of the two listed animations.
     */
    private static boolean usesCurrentAttackMode(ServerPlayer owner) {
        return hasMaximumAttackSpeed(owner) || isCurrentAttackModeAnimation(owner);
    }

    private static boolean hasMaximumAttackSpeed(ServerPlayer owner) {
        return MAXIMUM_ATTACK_SPEED_OWNERS.contains(owner.m_20148_());
    }

    /**
     * Compares the base layer's real animation by identity with EXECUTION and BLOOD_JUDGEMENT;
     * false without a patch or with an empty animation player.
     */
    private static boolean isCurrentAttackModeAnimation(ServerPlayer owner) {
        ServerPlayerPatch playerPatch = EpicFightCapabilities.getServerPlayerPatch(owner);
        if (playerPatch == null) {
            return false;
        }

        AnimationPlayer animationPlayer = playerPatch.getAnimator().getPlayerFor(null);
        if (animationPlayer == null || animationPlayer.isEmpty()) {
            return false;
        }

        AssetAccessor<? extends StaticAnimation> animation = animationPlayer.getRealAnimation();
        return animation == BloodSeekerAnimations.EXECUTION || animation == BloodSeekerAnimations.BLOOD_JUDGEMENT;
    }

    /**
     * Deals damage from the owner's direct-magic source, wrapped as a precision parry when
     * flagged, and returns the m_6469_ result.
     */
    private boolean hurtWithoutKnockback(LivingEntity target, ServerPlayer owner, float damage, boolean precisionParry) {
        Vec3 previousMovement = target.m_20184_();
        boolean previousImpulse = target.f_19812_;
        boolean previousHurtMarked = target.f_19864_;
        // The finally block puts back the target's motion and two flags even if the damage call
        // throws.
        try {
            DamageSource damageSource = BloodSeekerDamageTypes.ownerDirectMagic(this.m_9236_(), owner);
            if (precisionParry) {
                damageSource = BloodSeekerDamageTypes.precisionParry(damageSource);
            }
            return target.m_6469_(damageSource, damage);
        } finally {
            // Restore the target's motion so the hit applies no knockback
            target.m_20256_(previousMovement);
            target.f_19812_ = previousImpulse;
            target.f_19864_ = previousHurtMarked;
        }
    }

    /**
     * Draws one trail particle from the eye's box centre toward the target's box centre. If the
     * two centres coincide, it aims along the eye's own motion, or straight up when that is also
     * near zero.
     */
    private void spawnImpactBeam(LivingEntity target) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 beamStart = this.m_20191_().m_82399_();
        Vec3 targetCenter = target.m_20191_().m_82399_();
        Vec3 beamDirection = targetCenter.m_82546_(beamStart);
        if (beamDirection.m_82556_() < 1.0E-4D) {
            beamDirection = this.m_20184_();
        }
        if (beamDirection.m_82556_() < 1.0E-4D) {
            beamDirection = new Vec3(0.0D, 1.0D, 0.0D);
        } else {
            beamDirection = beamDirection.m_82541_();
        }

        // Reaches past the target: distance 3 and width 0.6 give 3 + 0.6 + 1.4 = 5.0, and no beam
        // is longer than 8.
        double beamLength = Math.min(8.0D, beamStart.m_82554_(targetCenter) + target.m_20205_() + 1.4D);
        Vec3 beamVector = beamDirection.m_82490_(beamLength);
        // Count 0 makes the offset values the particle's velocity, here the beam vector
        serverLevel.m_8767_(
                BloodSeekerParticles.BLOOD_SEEKER_BLADE_TRAIL.get(),
                beamStart.f_82479_,
                beamStart.f_82480_,
                beamStart.f_82481_,
                0,
                beamVector.f_82479_,
                beamVector.f_82480_,
                beamVector.f_82481_,
                1.0D
        );
    }

    /**
     * Returns along an arc from where the dash ended to the standby point, bulging on the opposite
     * side and dipping 0.22 down. Owner-relative flight is used, so an eye left 8 blocks behind
     * snaps to the standby point. The return ends within 0.4 blocks or at DASH_TIMEOUT_TICKS.
     */
    private void tickDashingBack(ServerPlayer owner, ServerPlayerPatch playerPatch) {
        ++this.stateTicks;
        if (this.stateTicks == 1) {
            this.playEyeSound(SoundEvents.f_12230_, 0.68F, 1.4F, 0.18F);
        }

        Vec3 standbyPosition = this.resolveStandbyPosition(owner, playerPatch);
        // Reaches 1 at tick 10, after which the target is the standby point itself.
        double returnProgress = Math.min(1.0D, this.stateTicks / 10.0D);
        Vec3 returnPosition = resolveArcPosition(
                this.returnStart,
                standbyPosition,
                returnProgress,
                0.52D,
                -0.22D,
                -this.dashArcSign
        );
        this.flyTowardOwnerRelative(owner, returnPosition, standbyPosition, DASH_BACK_SPEED, DASH_BACK_RESPONSIVENESS);

        if (this.m_20182_().m_82557_(standbyPosition) <= 0.16D || this.stateTicks >= DASH_TIMEOUT_TICKS) {
            this.playEyeSound(SoundEvents.f_215676_, 0.48F, 1.68F, 0.16F);
            this.currentOpportunity = null;
            this.flightState = FlightState.FOLLOWING;
            this.stateTicks = 0;
        }
    }

    /**
     * With a live combat target, the eye hovers 1.35 above the owner's feet on its own side,
     * beside the line to the target, with small waves layered on. With no target it switches to
     * the idle motion.
     */
    private Vec3 resolveStandbyPosition(ServerPlayer owner, ServerPlayerPatch playerPatch) {
        LivingEntity combatTarget = playerPatch.getTarget();
        double time = this.f_19797_;
        // A fixed per-eye seed from the low 8 bits of the UUID, from 0 up to 255 * 0.017 = 4.335,
        // so different eyes do not move in step.
        double seed = (this.m_20148_().getLeastSignificantBits() & 255L) * 0.017D;

        if (combatTarget != null && combatTarget.m_6084_()) {
            Vec3 forward = horizontalDirection(combatTarget.m_146892_().m_82546_(owner.m_146892_()), bodyDirection(owner));
            // The forward vector turned 90 degrees in the horizontal plane.
            Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
            // Taken from the UUID's lowest bit; eyes whose bit differs stand on opposite sides.
            double sideSign = (this.m_20148_().getLeastSignificantBits() & 1L) == 0L ? 1.0D : -1.0D;
            // A short lunge toward the target at the start of every 54-tick cycle
            double feintPhase = positiveModulo(time + seed * 19.0D, 54.0D);
            // With feintPhase 6, the lunge is sin(0.5 * pi) * 0.52 = 0.52 blocks toward the
            // target; from phase 12 to 54 it is 0.
            double feint = feintPhase < 12.0D ? Math.sin(feintPhase / 12.0D * Math.PI) * 0.52D : 0.0D;
            double sideDistance = sideSign * (1.08D + Math.sin(time * 0.075D + seed) * 0.14D);
            Vec3 shiver = new Vec3(
                    Math.sin(time * 0.83D + seed) * 0.08D,
                    Math.sin(time * 1.17D + seed * 2.0D) * 0.07D,
                    Math.cos(time * 0.91D + seed) * 0.08D
            );
            return owner.m_20182_()
                    .m_82520_(0.0D, 1.35D, 0.0D)
                    .m_82549_(side.m_82490_(sideDistance))
                    .m_82549_(forward.m_82490_(feint))
                    .m_82549_(shiver);
        }

        return this.resolveIdlePosition(owner, playerPatch, time, seed);
    }

    /**
     * A point 1.34 above the owner's feet, 0.72 to the eye's own side and 0.16 behind. It faces
     * the combat target when that target passes m_6084_, and the body direction otherwise.
     */
    private Vec3 resolveCatchUpPosition(ServerPlayer owner, ServerPlayerPatch playerPatch) {
        Vec3 forward = bodyDirection(owner);
        LivingEntity combatTarget = playerPatch.getTarget();
        if (combatTarget != null && combatTarget.m_6084_()) {
            forward = horizontalDirection(combatTarget.m_146892_().m_82546_(owner.m_146892_()), forward);
        }

        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        double sideSign = (this.m_20148_().getLeastSignificantBits() & 1L) == 0L ? 1.0D : -1.0D;
        return owner.m_20182_()
                .m_82520_(0.0D, 1.34D, 0.0D)
                .m_82549_(side.m_82490_(sideSign * 0.72D))
                .m_82549_(forward.m_82490_(-0.16D));
    }

    /**
     * Frozen while the owner has a live combat target. Otherwise it counts down and, at expiry,
     * picks a different motion with a new random phase and duration, then plays that motion's
     * sound.
     */
    private void updateAmbientMotion(ServerPlayerPatch playerPatch) {
        LivingEntity combatTarget = playerPatch.getTarget();
        if (combatTarget != null && combatTarget.m_6084_()) {
            return;
        }

        if (--this.idleMotionTicks > 0) {
            return;
        }

        IdleMotion previousMotion = this.idleMotion;
        do {
            this.idleMotion = IDLE_MOTIONS[this.f_19796_.m_188503_(IDLE_MOTIONS.length)];
        } while (IDLE_MOTIONS.length > 1 && this.idleMotion == previousMotion);

        this.idleMotionPhase = this.f_19796_.m_188500_() * Math.PI * 2.0D;
        // Each motion has its own base duration plus a random spread, ORBIT running longest from
        // 55 ticks and HAND_NUDGE shortest from 22.
        this.idleMotionTicks = switch (this.idleMotion) {
            case ORBIT -> 55 + this.f_19796_.m_188503_(36);
            case FACE_TO_FACE -> 28 + this.f_19796_.m_188503_(23);
            case SHOULDER_PEEK -> 36 + this.f_19796_.m_188503_(30);
            case LOW_SWEEP -> 26 + this.f_19796_.m_188503_(19);
            case HAND_NUDGE -> 22 + this.f_19796_.m_188503_(18);
            case FIGURE_EIGHT -> 42 + this.f_19796_.m_188503_(31);
        };
        this.playIdleMotionSound();
    }

    /**
     * Builds the idle target relative to the owner each tick. The motions that use seed stay fixed
     * per eye, while those that use idleMotionPhase change with each new pick.
     */
    private Vec3 resolveIdlePosition(ServerPlayer owner, ServerPlayerPatch playerPatch, double time, double seed) {
        Vec3 forward = bodyDirection(owner);
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        double sideSign = (this.m_20148_().getLeastSignificantBits() & 1L) == 0L ? 1.0D : -1.0D;

        return switch (this.idleMotion) {
            case ORBIT -> {
                // The orbit angle drifts back and forth while the radius breathes between 0.80 and
                // 1.50 and the height between 0.84 and 1.56 above the feet.
                double angle = time * 0.065D + seed + Math.sin(time * 0.021D + seed) * 0.85D;
                double radius = 1.15D + Math.sin(time * 0.037D + seed * 3.0D) * 0.35D;
                double x = Math.cos(angle) * radius + Math.sin(time * 0.043D + seed) * 0.28D;
                double z = Math.sin(angle) * radius + Math.cos(time * 0.029D + seed) * 0.24D;
                double y = 1.20D + Math.sin(time * 0.081D + seed) * 0.36D;
                yield owner.m_20182_().m_82520_(x, y, z);
            }
            // Hovers about 0.92 blocks in front of the owner's m_146892_ point, sways slightly
            // from side to side, and bobs up and down.
            case FACE_TO_FACE -> owner.m_146892_()
                    .m_82549_(forward.m_82490_(0.92D + Math.sin(time * 0.09D + this.idleMotionPhase) * 0.12D))
                    .m_82549_(side.m_82490_(Math.sin(time * 0.055D + seed) * 0.18D))
                    .m_82520_(0.0D, Math.sin(time * 0.14D + seed) * 0.13D, 0.0D);
            // Sits over a shoulder: about 1.52 up, 0.22 behind, and about 0.62 to the eye's own
            // side.
            case SHOULDER_PEEK -> owner.m_20182_()
                    .m_82520_(0.0D, 1.52D + Math.sin(time * 0.09D + seed) * 0.12D, 0.0D)
                    .m_82549_(forward.m_82490_(-0.22D))
                    .m_82549_(side.m_82490_(sideSign * (0.62D + Math.sin(time * 0.06D + seed) * 0.12D)));
            // A low circle of radius 0.68 to 1.04, rising and falling twice per loop because the
            // angle is doubled in the height term.
            case LOW_SWEEP -> {
                double angle = time * 0.14D + this.idleMotionPhase;
                double radius = 0.86D + Math.sin(time * 0.08D + seed) * 0.18D;
                yield owner.m_20182_().m_82520_(
                        Math.cos(angle) * radius,
                        0.66D + Math.sin(angle * 2.0D) * 0.24D,
                        Math.sin(angle) * radius
                );
            }
            // Recomputes the hand joint every tick, so the eye tracks the animated hand and
            // wobbles just ahead of it.
            case HAND_NUDGE -> resolveRightHandPosition(playerPatch)
                    .m_82549_(forward.m_82490_(0.18D + Math.sin(time * 0.18D + seed) * 0.12D))
                    .m_82549_(side.m_82490_(sideSign * 0.22D))
                    .m_82520_(0.0D, Math.sin(time * 0.21D + seed) * 0.10D, 0.0D);
            // Side motion at one frequency and forward motion at double that frequency trace a
            // figure eight around the owner.
            case FIGURE_EIGHT -> {
                double phase = time * 0.085D + this.idleMotionPhase;
                yield owner.m_20182_()
                        .m_82520_(0.0D, 1.25D + Math.cos(phase * 1.5D) * 0.22D, 0.0D)
                        .m_82549_(side.m_82490_(Math.sin(phase) * 1.08D))
                        .m_82549_(forward.m_82490_(Math.sin(phase * 2.0D) * 0.50D));
            }
        };
    }

    /**
     * Flattens the direction and normalizes it. If it is nearly vertical, for example a target
     * straight above, it uses the flattened fallback, and +Z when both are degenerate.
     */
    private static Vec3 horizontalDirection(Vec3 direction, Vec3 fallback) {
        Vec3 horizontal = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_);
        if (horizontal.m_82556_() >= 1.0E-4D) {
            return horizontal.m_82541_();
        }

        Vec3 horizontalFallback = new Vec3(fallback.f_82479_, 0.0D, fallback.f_82481_);
        return horizontalFallback.m_82556_() >= 1.0E-4D ? horizontalFallback.m_82541_() : new Vec3(0.0D, 0.0D, 1.0D);
    }

    /**
     * Turns yaw f_20883_ into a horizontal unit vector: yaw 0 gives (0, 0, 1) and yaw 90 gives
     * (-1, 0, 0).
     */
    private static Vec3 bodyDirection(LivingEntity entity) {
        double yaw = Math.toRadians(entity.f_20883_);
        return new Vec3(-Math.sin(yaw), 0.0D, Math.cos(yaw));
    }

    // Offsets the end point sideways and vertically along a sine envelope of the progress, giving a curved path
    private static Vec3 resolveArcPosition(Vec3 start, Vec3 end, double progress, double horizontalStrength, double verticalStrength, double sideSign) {
        Vec3 path = end.m_82546_(start);
        Vec3 side = new Vec3(-path.f_82481_, 0.0D, path.f_82479_);
        if (side.m_82556_() >= 1.0E-4D) {
            side = side.m_82541_();
        }

        double envelope = Math.sin(Math.min(1.0D, Math.max(0.0D, progress)) * Math.PI);
        return end.m_82549_(side.m_82490_(envelope * horizontalStrength * sideSign)).m_82520_(0.0D, envelope * verticalStrength, 0.0D);
    }

    /**
     * Keeps results in the range 0 up to the modulus: -5 with modulus 54 gives -5, then 49.
     */
    private static double positiveModulo(double value, double modulus) {
        double result = value % modulus;
        return result < 0.0D ? result + modulus : result;
    }

    /**
     * Counts down between ambient sounds, with a shorter base interval in combat (45 against 80).
     * Each firing may also add a second sound, at a 45% chance in combat and 30% otherwise.
     */
    private void tickAmbientSound(boolean hasCombatTarget) {
        if (--this.ambientSoundTicks > 0) {
            return;
        }

        if (hasCombatTarget) {
            this.ambientSoundTicks = 45 + this.f_19796_.m_188503_(46);
            this.playEyeSound(SoundEvents.f_144212_, 0.48F, 1.42F, 0.24F);
            if (this.f_19796_.m_188501_() < 0.45F) {
                this.playEyeSound(SoundEvents.f_215774_, 0.34F, 1.72F, 0.20F);
            }
        } else {
            this.ambientSoundTicks = 80 + this.f_19796_.m_188503_(81);
            this.playEyeSound(SoundEvents.f_144243_, 0.34F, 0.78F, 0.18F);
            if (this.f_19796_.m_188501_() < 0.30F) {
                this.playEyeSound(SoundEvents.f_215774_, 0.24F, 1.85F, 0.20F);
            }
        }
    }

    /**
     * Sounds once when a new or different target appears and once when the target is lost; keeping
     * the same target stays silent.
     */
    private void updateCombatTargetSound(LivingEntity combatTarget) {
        UUID targetId = combatTarget == null ? null : combatTarget.m_20148_();
        if (targetId == null) {
            if (this.announcedTargetId != null) {
                this.announcedTargetId = null;
                this.playEyeSound(SoundEvents.f_144213_, 0.44F, 0.90F, 0.16F);
            }
            return;
        }

        if (targetId.equals(this.announcedTargetId)) {
            return;
        }

        this.announcedTargetId = targetId;
        this.playEyeSound(SoundEvents.f_215764_, 0.42F, 1.45F, 0.16F);
        this.playEyeSound(SoundEvents.f_144212_, 0.58F, 1.15F, 0.18F);
    }

    /**
     * Every IdleMotion value is covered, with paired motions sharing a sound.
     */
    private void playIdleMotionSound() {
        switch (this.idleMotion) {
            case ORBIT, FIGURE_EIGHT -> this.playEyeSound(SoundEvents.f_12230_, 0.30F, 1.72F, 0.20F);
            case FACE_TO_FACE, SHOULDER_PEEK -> this.playEyeSound(SoundEvents.f_215774_, 0.36F, 1.65F, 0.20F);
            case LOW_SWEEP -> this.playEyeSound(SoundEvents.f_11857_, 0.32F, 1.65F, 0.18F);
            case HAND_NUDGE -> this.playEyeSound(SoundEvents.f_215676_, 0.38F, 1.82F, 0.16F);
        }
    }

    private void playEyeSound(SoundEvent sound, float volume, float pitch, float pitchSpread) {
        this.playEyeSoundAt(this.m_20182_(), sound, volume, pitch, pitchSpread);
    }

    // The owner gets a louder direct packet; everyone else hears the regular level sound
    private void playEyeSoundAt(Vec3 soundPosition, SoundEvent sound, float volume, float pitch, float pitchSpread) {
        float variedPitch = Math.max(0.01F, pitch + (this.f_19796_.m_188501_() - 0.5F) * pitchSpread);
        float scaledVolume = volume * SOUND_VOLUME_SCALE;
        ServerPlayer owner = this.getOwner();
        if (owner != null) {
            owner.f_8906_.m_9829_(new ClientboundSoundPacket(
                    BuiltInRegistries.f_256894_.m_263177_(sound),
                    SoundSource.PLAYERS,
                    soundPosition.f_82479_,
                    soundPosition.f_82480_,
                    soundPosition.f_82481_,
                    scaledVolume * 1.25F,
                    variedPitch,
                    this.f_19796_.m_188505_()
            ));
        }

        this.m_9236_().m_6263_(owner, soundPosition.f_82479_, soundPosition.f_82480_, soundPosition.f_82481_, sound, SoundSource.PLAYERS, scaledVolume, variedPitch);
    }

    private void flyToward(Vec3 targetPosition, double maxSpeed, double responsiveness) {
        this.flyToward(targetPosition, maxSpeed, responsiveness, Vec3.f_82478_);
    }

    private void flyTowardOwnerRelative(ServerPlayer owner, Vec3 targetPosition, double baseSpeed, double baseResponsiveness) {
        this.flyTowardOwnerRelative(owner, targetPosition, targetPosition, baseSpeed, baseResponsiveness);
    }

    /**
     * Inherits 96% of the owner's velocity, leads the target, and snaps to the anchor at 8 blocks.
     * Otherwise it adds catch-up speed and responsiveness. Example: anchor 4 blocks away and owner
     * speed 0.5 give inherited 0.48, catch-up 0.45, and responsiveness 0.30 + 0.1152 + 0.081 =
     * 0.4962 on a base of 0.30.
     */
    private void flyTowardOwnerRelative(ServerPlayer owner, Vec3 targetPosition, Vec3 ownerAnchorPosition, double baseSpeed, double baseResponsiveness) {
        Vec3 ownerVelocity = resolveOwnerVelocity(owner).m_82490_(OWNER_VELOCITY_INHERITANCE);
        Vec3 predictedTarget = targetPosition.m_82549_(ownerVelocity.m_82490_(OWNER_POSITION_PREDICTION_TICKS));
        double distanceSqr = this.m_20182_().m_82557_(ownerAnchorPosition);
        // Too far behind: jump straight to the anchor instead of flying
        if (distanceSqr >= FOLLOW_HARD_SNAP_DISTANCE_SQR) {
            this.m_146884_(ownerAnchorPosition);
            this.m_20256_(ownerVelocity);
            this.updateFlightRotation(ownerVelocity);
            this.f_19812_ = true;
            return;
        }

        double distance = Math.sqrt(distanceSqr);
        double catchupSpeed = Math.min(
                MAX_FOLLOW_CATCHUP_SPEED,
                Math.max(0.0D, distance - FOLLOW_COMFORT_DISTANCE) * FOLLOW_CATCHUP_SPEED_PER_BLOCK
        );
        double responsiveness = Math.min(
                MAX_FOLLOW_RESPONSIVENESS,
                baseResponsiveness + ownerVelocity.m_82553_() * 0.24D + catchupSpeed * 0.18D
        );
        this.flyToward(predictedTarget, baseSpeed + catchupSpeed, responsiveness, ownerVelocity);
    }

    /**
     * Takes the larger of the motion vector and the position change since f_19790_, f_19791_ and
     * f_19792_; non-finite results become zero. Speeds above 3 are scaled down, so length 6 is
     * halved.
     */
    private static Vec3 resolveOwnerVelocity(ServerPlayer owner) {
        Vec3 deltaMovement = owner.m_20184_();
        Vec3 positionDelta = new Vec3(
                owner.m_20185_() - owner.f_19790_,
                owner.m_20186_() - owner.f_19791_,
                owner.m_20189_() - owner.f_19792_
        );
        Vec3 velocity = positionDelta.m_82556_() > deltaMovement.m_82556_() ? positionDelta : deltaMovement;
        if (!Double.isFinite(velocity.f_82479_) || !Double.isFinite(velocity.f_82480_) || !Double.isFinite(velocity.f_82481_)) {
            return Vec3.f_82478_;
        }

        double speed = velocity.m_82553_();
        return speed > MAX_TRACKED_OWNER_SPEED ? velocity.m_82490_(MAX_TRACKED_OWNER_SPEED / speed) : velocity;
    }

    /**
     * The correction toward the target is capped at maxCorrectionSpeed, then blended with the
     * current motion by responsiveness. From rest with desired speed 1.15 and responsiveness 0.86,
     * the first tick moves 0.989. The new position is the current position plus the resulting
     * velocity.
     */
    private void flyToward(Vec3 targetPosition, double maxCorrectionSpeed, double responsiveness, Vec3 inheritedVelocity) {
        Vec3 offset = targetPosition.m_82546_(this.m_20182_());
        double distance = offset.m_82553_();
        // Already on target: the eye just carries the inherited velocity, which also avoids
        // dividing by a near-zero distance.
        if (distance < 1.0E-4D) {
            this.m_20256_(inheritedVelocity);
            this.m_146884_(this.m_20182_().m_82549_(inheritedVelocity));
            this.updateFlightRotation(inheritedVelocity);
            this.f_19812_ = true;
            return;
        }

        // Blend the current motion toward the desired velocity, then cap the speed
        Vec3 desiredVelocity = inheritedVelocity.m_82549_(offset.m_82490_(Math.min(maxCorrectionSpeed, distance) / distance));
        Vec3 velocity = this.m_20184_().m_82490_(1.0D - responsiveness).m_82549_(desiredVelocity.m_82490_(responsiveness));
        // The cap allows the inherited owner speed on top of the correction, so a fast owner is
        // never outrun by the cap.
        double maxSpeed = maxCorrectionSpeed + inheritedVelocity.m_82553_();
        double speed = velocity.m_82553_();
        if (speed > maxSpeed) {
            velocity = velocity.m_82490_(maxSpeed / speed);
        }

        this.m_20256_(velocity);
        this.m_146884_(this.m_20182_().m_82549_(velocity));
        this.updateFlightRotation(velocity);
        this.f_19812_ = true;
    }

    private void updateFlightRotation(Vec3 velocity) {
        this.updateFacing(velocity);
    }

    /**
     * Yaw is atan2(z, x) minus 90, so direction (0, 0, 1) gives yaw 0; pitch is the negated
     * elevation, so straight up gives -90. A near-zero vector keeps the previous rotation.
     */
    private void updateFacing(Vec3 direction) {
        double horizontalLength = Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_);
        if (horizontalLength < 1.0E-4D && Math.abs(direction.f_82480_) < 1.0E-4D) {
            return;
        }

        this.m_146922_((float) Math.toDegrees(Math.atan2(direction.f_82481_, direction.f_82479_)) - 90.0F);
        this.m_146926_((float) -Math.toDegrees(Math.atan2(direction.f_82480_, horizontalLength)));
    }

    /**
     * Finds the target by UUID in the eye's own level only, so a target that changed level counts
     * as lost.
     */
    private LivingEntity resolveTarget(UUID targetId) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        Entity target = serverLevel.m_8791_(targetId);
        return target instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    /**
     * Null on the client, and null when the owner is in another level or is not a ServerPlayer.
     */
    private ServerPlayer getOwner() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        return this.getOwnerUUIDOptional()
                .map(serverLevel::m_46003_)
                .filter(ServerPlayer.class::isInstance)
                .map(ServerPlayer.class::cast)
                .orElse(null);
    }

    private Optional<UUID> getOwnerUUIDOptional() {
        return this.f_19804_.m_135370_(OWNER_UUID);
    }

    private UUID getOwnerUUID() {
        return this.getOwnerUUIDOptional().orElse(null);
    }

    public LivingEntity getLookTarget() {
        int targetId = this.f_19804_.m_135370_(LOOK_TARGET_ID);
        // Ids below zero mean no target; an entity failing m_6084_ is also reported as null.
        Entity target = targetId >= 0 ? this.m_9236_().m_6815_(targetId) : null;
        return target instanceof LivingEntity livingEntity && livingEntity.m_6084_() ? livingEntity : null;
    }

    public boolean isOwner(Entity entity) {
        UUID ownerId = this.getOwnerUUID();
        // False for any entity when the eye has no owner.
        return ownerId != null && ownerId.equals(entity.m_20148_());
    }

    /**
     * Scans this level's players linearly, so it works on the client too, where getOwner always
     * returns null.
     */
    public Player getOwnerPlayer() {
        UUID ownerId = this.getOwnerUUID();
        if (ownerId == null) {
            return null;
        }

        for (Player player : this.m_9236_().m_6907_()) {
            if (ownerId.equals(player.m_20148_())) {
                return player;
            }
        }

        return null;
    }

    private void setOwner(ServerPlayer owner) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
    }

    private void setLookTarget(LivingEntity target) {
        // A null target is stored as -1, the same value m_8097_ starts with.
        this.f_19804_.m_135381_(LOOK_TARGET_ID, target == null ? -1 : target.m_19879_());
    }

    /**
     * Deletes only the first slot holding this eye's UUID before calling m_146870_; with no owner,
     * no slot is touched.
     */
    private void discardEye(ServerPlayer owner) {
        if (owner != null) {
            CompoundTag persistentData = owner.getPersistentData();
            for (int i = 0; i < MAX_EYE_COUNT; i++) {
                String tag = OWNER_EYE_TAG_PREFIX + "_" + i;
                if (persistentData.m_128403_(tag) && this.m_20148_().equals(persistentData.m_128342_(tag))) {
                    persistentData.m_128473_(tag);
                    break;
                }
            }
        }
        this.m_146870_();
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_7337_(Entity entity) {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    public boolean m_6063_() {
        return false;
    }

    @Override
    public PushReaction m_7752_() {
        return PushReaction.IGNORE;
    }

    /**
     * Transitions: DEPLOYING goes to FOLLOWING, and FOLLOWING swaps with CATCHING_UP. An attack
     * runs FOLLOWING to DASHING_OUT to DASHING_BACK and back to FOLLOWING. enterGuard can go to
     * GUARDING from any state, and endGuard returns it to FOLLOWING.
     */
    private enum FlightState {
        DEPLOYING,
        CATCHING_UP,
        FOLLOWING,
        GUARDING,
        DASHING_OUT,
        DASHING_BACK
    }

    /**
     * Picked at random by updateAmbientMotion and used by resolveIdlePosition only when there is
     * no combat target.
     */
    private enum IdleMotion {
        ORBIT,
        FACE_TO_FACE,
        SHOULDER_PEEK,
        LOW_SWEEP,
        HAND_NUDGE,
        FIGURE_EIGHT
    }

    /**
     * Damage is stored already scaled, a quarter of the player's damage from enqueueAttack or full
     * from a parry; precisionParry decides whether the damage source is wrapped.
     */
    private record AttackOpportunity(UUID targetId, float damage, boolean precisionParry) {
    }
}
