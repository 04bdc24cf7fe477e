/*
 * Extends the Epic Fight basic attack animation with behaviour that chained builder methods
 * configure as animation and phase properties. Runtime state for each entity is kept in maps keyed
 * by the entity's UUID. On begin, the animation seeds a yaw-correction state toward the current
 * target, starts an execution on the server when one is configured and the target qualifies, and
 * updates an aerial action counter. On each tick it corrects yaw before the base tick, then
 * advances the execution, calls SheathAnimationController, and applies aerial gravity; end
 * discards both kinds of state. An execution launches the target, pulls it to a joint, slams and
 * releases it, bounces it, and then spawns a black hole entity after a countdown, with
 * ExecutionDamageGuard covering the target throughout.
 */
package com.welvotec.bloodseeker.api.animation.types.bloodseeker;

import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationModifiers;
import com.welvotec.bloodseeker.api.animation.BloodSeekerForcedStagger;
import com.welvotec.bloodseeker.api.animation.ExecutionBlackHoleTiming;
import com.welvotec.bloodseeker.api.animation.SheathAnimationController;
import com.welvotec.bloodseeker.combat.ExecutionDamageGuard;
import com.welvotec.bloodseeker.effect.BloodSeekerSkyEyeEffects;
import com.welvotec.bloodseeker.entity.BloodSeekerEntities;
import com.welvotec.bloodseeker.entity.blackhole.BloodSeekerBlackHoleEntity;
import com.welvotec.bloodseeker.gameassets.BloodSeekerSkillDataKeys;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.server.SPExecutionVisual;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.JointTransform;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.BasicAttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.EntityState;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.collider.Collider;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.api.utils.TimePairList;
import yesman.epicfight.api.utils.math.MathUtils;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.damagesource.StunType;

/**
 * The instance holds configuration only; everything that varies per entity lives in the UUID-keyed
 * maps below, so one animation can run on several entities at once.
 */
public class BloodSeekerAttackAnimation extends BasicAttackAnimation {
    /**
     * Aerial action counts up to this value get a zero second velocity component during no-gravity
     * windows; higher counts start to fall, as applyAerialGravity shows.
     */
    public static final int DEFAULT_FREE_AERIAL_ACTIONS = 3;
    /**
     * The fall multiplier grows by this much per action past the free ones; a count of 4 gives (4
     * - 3 + 1) * 0.2 = 0.4.
     */
    public static final float DEFAULT_AERIAL_GRAVITY_STEP = 0.2F;
    /**
     * Cap on the fall multiplier, first reached at a count of 17, since (17 - 3 + 1) * 0.2 = 3.0.
     */
    public static final float DEFAULT_MAX_AERIAL_GRAVITY_MULTIPLIER = 3.0F;

    /**
     * The effect is reapplied on every capture tick with this short duration, so it keeps running
     * while capture lasts and stops soon after.
     */
    private static final int EXECUTION_SLOW_FALLING_TICKS = 4;
    /**
     * Lower bound for the target's second velocity component at launch; a larger existing value is
     * kept by Math.max.
     */
    private static final double EXECUTION_LAUNCH_SPEED = 1.15D;
    /**
     * Downward speed used at slam, release and descent; Math.min with its negation keeps any value
     * that is already more negative.
     */
    private static final double EXECUTION_SLAM_SPEED = 1.35D;
    private static final double EXECUTION_BOUNCE_SPEED = 2.0D;
    /**
     * Game ticks that must pass since the last bounce before a target still touching the ground is
     * bounced again.
     */
    private static final int EXECUTION_BOUNCE_RECHECK_TICKS = 2;
    /**
     * Added on top of the black hole's TOTAL_LIFETIME when the damage guard is handed over, so the
     * guard outlasts the entity.
     */
    private static final long EXECUTION_BLACK_HOLE_GUARD_GRACE_TICKS = 20L;
    private static final float DEFAULT_FORCE_HOLD_STAGGER_TIME = 1.5F;

    /**
     * Server-side executions keyed by owner UUID; an entry is removed when the black hole spawns,
     * when end runs, when a new execution replaces it, or when the animation player is gone.
     */
    private final Map<UUID, ExecutionState> executionStates = new HashMap<>();
    /**
     * Correction states are split by logical side, so the client and server copies of the same
     * entity UUID never overwrite each other's entry.
     */
    private final Map<UUID, TargetCorrectionState> targetCorrectionStates = new HashMap<>();
    private final Map<UUID, TargetCorrectionState> clientTargetCorrectionStates = new HashMap<>();
    /**
     * Stays null unless executionSequence is called; while null, startExecution and tickExecution
     * return at once.
     */
    @Nullable
    private ExecutionConfig executionConfig;

    /**
     * The constructors pass straight to BasicAttackAnimation; all Blood Seeker behaviour is added
     * afterwards through the chained methods below.
     */
    public BloodSeekerAttackAnimation(float transitionTime, float antic, float contact, float recovery, @Nullable Collider collider, Joint colliderJoint, AnimationManager.AnimationAccessor<? extends BasicAttackAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, antic, contact, recovery, collider, colliderJoint, accessor, armature);
    }

    public BloodSeekerAttackAnimation(float transitionTime, float antic, float preDelay, float contact, float recovery, @Nullable Collider collider, Joint colliderJoint, AnimationManager.AnimationAccessor<? extends BasicAttackAnimation> accessor, AssetAccessor<? extends Armature> armature) {
        super(transitionTime, antic, preDelay, contact, recovery, collider, colliderJoint, accessor, armature);
    }

    public BloodSeekerAttackAnimation(float transitionTime, AnimationManager.AnimationAccessor<? extends BasicAttackAnimation> accessor, AssetAccessor<? extends Armature> armature, AttackAnimation.Phase... phases) {
        super(transitionTime, accessor, armature, phases);
    }

    public BloodSeekerAttackAnimation(float transitionTime, String path, AssetAccessor<? extends Armature> armature, AttackAnimation.Phase... phases) {
        super(transitionTime, path, armature, phases);
    }

    /**
     * addState attaches to the time pair opened by the preceding newTimePair, so the two calls
     * must stay in this order.
     */
    public BloodSeekerAttackAnimation invincibleBetween(float startTime, float endTime) {
        this.newTimePair(startTime, endTime);
        this.addState(BloodSeekerAnimationModifiers.INVINCIBLE, true);
        return this;
    }

    public BloodSeekerAttackAnimation superArmorBetween(float startTime, float endTime) {
        this.newTimePair(startTime, endTime);
        this.addState(BloodSeekerAnimationModifiers.SUPER_ARMOR, true);
        return this;
    }

    /**
     * Besides storing FORESIGHT_TIME, this opens a state pair over the same window that marks
     * invincibility and FORESIGHT_ACTIVE and makes ATTACK_RESULT return MISSED for every damage
     * source.
     */
    public BloodSeekerAttackAnimation foresightBetween(float startTime, float endTime) {
        this.addProperty(BloodSeekerAnimationModifiers.FORESIGHT_TIME, TimePairList.create(new float[]{startTime, endTime}));
        this.newTimePair(startTime, endTime);
        this.addState(BloodSeekerAnimationModifiers.INVINCIBLE, true);
        this.addState(BloodSeekerAnimationModifiers.FORESIGHT_ACTIVE, true);
        this.addState(EntityState.ATTACK_RESULT, damageSource -> AttackResult.ResultType.MISSED);
        return this;
    }

    /**
     * These three windows feed resolveWeaponModelState, which checks HIDDEN_WEAPON_TIME first,
     * then UNSHEATH_TIME, then SHEATHED_TIME, so with several set the earlier one wins.
     */
    public BloodSeekerAttackAnimation unsheathedBetween(float startTime, float endTime) {
        this.addProperty(BloodSeekerAnimationModifiers.UNSHEATH_TIME, TimePairList.create(new float[]{startTime, endTime}));
        return this;
    }

    public BloodSeekerAttackAnimation sheathedBetween(float startTime, float endTime) {
        this.addProperty(BloodSeekerAnimationModifiers.SHEATHED_TIME, TimePairList.create(new float[]{startTime, endTime}));
        return this;
    }

    public BloodSeekerAttackAnimation hiddenWeaponBetween(float startTime, float endTime) {
        this.addProperty(BloodSeekerAnimationModifiers.HIDDEN_WEAPON_TIME, TimePairList.create(new float[]{startTime, endTime}));
        return this;
    }

    /**
     * When this is not enabled, link animations leading into this one resolve to no weapon model
     * state in resolveWeaponModelState.
     */
    public BloodSeekerAttackAnimation useUnsheathedMeshInLink(boolean enabled) {
        this.addProperty(BloodSeekerAnimationModifiers.USE_UNSHEATHED_MESH_IN_LINK, enabled);
        return this;
    }

    public BloodSeekerAttackAnimation noEpicFightLink() {
        this.addProperty(BloodSeekerAnimationModifiers.NO_EPIC_FIGHT_LINK, true);
        return this;
    }

    public BloodSeekerAttackAnimation cannotChainForesight() {
        this.addProperty(BloodSeekerAnimationModifiers.CANNOT_CHAIN_FORESIGHT, true);
        return this;
    }

    public BloodSeekerAttackAnimation cannotChainSpecialSheath() {
        this.addProperty(BloodSeekerAnimationModifiers.CANNOT_CHAIN_SPECIAL_SHEATH, true);
        return this;
    }

    /**
     * Uses a flash radius of 0.35.
     */
    public BloodSeekerAttackAnimation sheathAt(float time, @Nullable Supplier<? extends SoundEvent> sound) {
        return this.sheathAt(time, sound, 0.35F);
    }

    /**
     * Setup is delegated to SheathAnimationController, whose handle method is called from tick on
     * every tick of this animation.
     */
    public BloodSeekerAttackAnimation sheathAt(float time, @Nullable Supplier<? extends SoundEvent> sound, float flashRadius) {
        return SheathAnimationController.configure(this, time, sound, flashRadius);
    }

    /**
     * Besides defining the windows used by applyAerialGravity, the presence of this property
     * enables the aerial count update in begin.
     */
    public BloodSeekerAttackAnimation aerialNoGravityBetween(float startTime, float endTime) {
        this.addProperty(BloodSeekerAnimationModifiers.AERIAL_NO_GRAVITY_TIME, TimePairList.create(new float[]{startTime, endTime}));
        return this;
    }

    /**
     * Negative increments are stored as 0; when this is never called, begin adds 1 for each
     * airborne start.
     */
    public BloodSeekerAttackAnimation aerialActionIncrement(float increment) {
        this.addProperty(BloodSeekerAnimationModifiers.AERIAL_ACTION_INCREMENT, Math.max(0.0F, increment));
        return this;
    }

    public BloodSeekerAttackAnimation spiritLevelUp(int phaseIndex) {
        return this.spiritLevelUp(phaseIndex, 1);
    }

    /**
     * The level change goes on the chosen phase; negative counts become 0, and phaseAt throws for
     * indexes outside the phase array.
     */
    public BloodSeekerAttackAnimation spiritLevelUp(int phaseIndex, int levels) {
        this.phaseAt(phaseIndex).addProperty(BloodSeekerAnimationModifiers.SPIRIT_LEVEL_UP, Math.max(0, levels));
        return this;
    }

    public BloodSeekerAttackAnimation spiritLevelDown(int phaseIndex) {
        return this.spiritLevelDown(phaseIndex, 1);
    }

    public BloodSeekerAttackAnimation spiritLevelDown(int phaseIndex, int levels) {
        this.phaseAt(phaseIndex).addProperty(BloodSeekerAnimationModifiers.SPIRIT_LEVEL_DOWN, Math.max(0, levels));
        return this;
    }

    /**
     * Routed through the static helper so other StaticAnimation types can carry the same property.
     */
    public BloodSeekerAttackAnimation spiritResourceConsumption(float amount) {
        addSpiritResourceConsumption(this, amount);
        return this;
    }

    /**
     * Both the resource cost and the level reduction are stored with a floor of zero.
     */
    public BloodSeekerAttackAnimation sheathSpiritCost(float resourceCost, int levelReduction) {
        this.addProperty(BloodSeekerAnimationModifiers.SHEATH_SPIRIT_COST, new BloodSeekerAnimationModifiers.SheathSpiritCost(Math.max(0.0F, resourceCost), Math.max(0, levelReduction)));
        return this;
    }

    public BloodSeekerAttackAnimation spiritResourceRegeneration(int phaseIndex) {
        addSpiritResourceRegeneration(this, phaseIndex);
        return this;
    }

    public BloodSeekerAttackAnimation noSpiritResourceGain(int phaseIndex) {
        this.phaseAt(phaseIndex).addProperty(BloodSeekerAnimationModifiers.NO_SPIRIT_RESOURCE_GAIN, true);
        return this;
    }

    /**
     * Uses the default stun time of 1.5.
     */
    public BloodSeekerAttackAnimation forceHoldStagger(int phaseIndex) {
        return this.forceHoldStagger(phaseIndex, DEFAULT_FORCE_HOLD_STAGGER_TIME);
    }

    /**
     * Sets the phase stun type to HOLD alongside the stun time; hurtCollidingEntities then applies
     * BloodSeekerForcedStagger to living targets tried for the first time in a call.
     */
    public BloodSeekerAttackAnimation forceHoldStagger(int phaseIndex, float stunTime) {
        AttackAnimation.Phase phase = this.phaseAt(phaseIndex);
        phase.addProperty(BloodSeekerAnimationModifiers.FORCE_HOLD_STAGGER, stunTime);
        phase.addProperty(AnimationProperty.AttackPhaseProperty.STUN_TYPE, StunType.HOLD);
        return this;
    }

    /**
     * Line of sight is required by default.
     */
    public BloodSeekerAttackAnimation limitedTargetCorrection(TimePairList activeTime, float acquisitionAngle, float maxCorrectionAngle, float maxDegreesPerTick, double maxDistance) {
        return this.limitedTargetCorrection(activeTime, acquisitionAngle, maxCorrectionAngle, maxDegreesPerTick, maxDistance, true);
    }

    /**
     * The target is acquired only in begin, and only if it lies within acquisitionAngle of the
     * facing. After that, yaw turns by at most maxDegreesPerTick per tick and never further than
     * maxCorrectionAngle from the starting yaw.
     */
    public BloodSeekerAttackAnimation limitedTargetCorrection(TimePairList activeTime, float acquisitionAngle, float maxCorrectionAngle, float maxDegreesPerTick, double maxDistance, boolean requireLineOfSight) {
        this.addProperty(BloodSeekerAnimationModifiers.TARGET_CORRECTION, new BloodSeekerAnimationModifiers.TargetCorrectionConfig(
                activeTime,
                acquisitionAngle,
                maxCorrectionAngle,
                maxDegreesPerTick,
                maxDistance,
                requireLineOfSight));
        return this;
    }

    /**
     * List.of copies the phases and rejects null elements; getCoordVector samples the profile's
     * horizontal scale at each root-motion step.
     */
    public BloodSeekerAttackAnimation rootMotionByPhase(float outsideScale, BloodSeekerAnimationModifiers.RootMotionPhase... phases) {
        this.addProperty(BloodSeekerAnimationModifiers.ROOT_MOTION_PROFILE, new BloodSeekerAnimationModifiers.RootMotionProfile(outsideScale, List.of(phases)));
        return this;
    }

    /**
     * Times must not decrease, from launch through capture and slam to release, otherwise this
     * throws. For example, 0.2, 0.5, 0.8, 1.1 is accepted, but a slam at 0.4 before a capture at
     * 0.5 is rejected. A negative black hole delay is stored as 0.
     */
    public BloodSeekerAttackAnimation executionSequence(Joint captureJoint, float launchTime, float captureTime, float slamTime, float releaseTime, int blackHoleDelayTicks) {
        if (launchTime > captureTime || captureTime > slamTime || slamTime > releaseTime) {
            throw new IllegalArgumentException("Invalid Blood Seeker execution timing");
        }

        this.executionConfig = new ExecutionConfig(
                captureJoint,
                launchTime,
                captureTime,
                slamTime,
                releaseTime,
                Math.max(0, blackHoleDelayTicks));
        return this;
    }

    /**
     * super.begin runs first so the coordinate basis exists before beginTargetCorrection may turn
     * the player and rebuild it.
     */
    @Override
    public void begin(LivingEntityPatch<?> entityPatch) {
        super.begin(entityPatch);
        this.beginTargetCorrection(entityPatch);
        this.startExecution(entityPatch);
        this.updateAerialActionCountOnBegin(entityPatch);
    }

    /**
     * Yaw is corrected before super.tick, so the base tick already works with this tick's
     * corrected facing.
     */
    @Override
    public void tick(LivingEntityPatch<?> entityPatch) {
        this.applyTargetCorrection(entityPatch);
        super.tick(entityPatch);
        this.tickExecution(entityPatch);
        SheathAnimationController.handle(this, entityPatch);
        this.applyAerialGravity(entityPatch);
    }

    /**
     * Cleans up on every exit, including interruption mid-execution: the correction entry for this
     * side is dropped, and on the server the execution is discarded, which releases the damage
     * guard and restores the target's m_20242_ flag.
     */
    @Override
    public void end(LivingEntityPatch<?> entityPatch, AssetAccessor<? extends DynamicAnimation> nextAnimation, boolean isEnd) {
        this.correctionStatesFor(entityPatch).remove(entityPatch.getOriginal().m_20148_());
        this.clearExecutionState(entityPatch);
        super.end(entityPatch, nextAnimation, isEnd);
    }

    /**
     * Scales the first and third components of the base root motion by the profile's scale at the
     * midpoint of the previous and current elapsed times. For example, times 0.4 and 0.5 sample at
     * 0.45, and a scale of 0.5 turns (2, 0.3, 1) into (1, 0.3, 0.5). A scale within 0.0001 of 1
     * returns the base vector unchanged.
     */
    @Override
    protected Vec3 getCoordVector(LivingEntityPatch<?> entityPatch, AssetAccessor<? extends DynamicAnimation> animation) {
        Vec3 movement = super.getCoordVector(entityPatch, animation);
        BloodSeekerAnimationModifiers.RootMotionProfile profile = this.getProperty(BloodSeekerAnimationModifiers.ROOT_MOTION_PROFILE).orElse(null);
        if (profile == null) {
            return movement;
        }

        AnimationPlayer animationPlayer = getPlayerFor(entityPatch, animation);
        if (animationPlayer == null) {
            return movement;
        }

        float sampleTime = (animationPlayer.getPrevElapsedTime() + animationPlayer.getElapsedTime()) * 0.5F;
        float horizontalScale = profile.horizontalScaleAt(sampleTime);
        if (Math.abs(horizontalScale - 1.0F) <= 0.0001F) {
            return movement;
        }
        return new Vec3(movement.f_82479_ * horizontalScale, movement.f_82480_, movement.f_82481_ * horizontalScale);
    }

    private Map<UUID, TargetCorrectionState> correctionStatesFor(LivingEntityPatch<?> entityPatch) {
        return entityPatch.isLogicalClient() ? this.clientTargetCorrectionStates : this.targetCorrectionStates;
    }

    /**
     * The stale entry is removed first, so after begin a state exists only if every check below
     * has passed for the current target.
     */
    private void beginTargetCorrection(LivingEntityPatch<?> entityPatch) {
        UUID entityId = entityPatch.getOriginal().m_20148_();
        this.correctionStatesFor(entityPatch).remove(entityId);

        BloodSeekerAnimationModifiers.TargetCorrectionConfig config = this.getProperty(BloodSeekerAnimationModifiers.TARGET_CORRECTION).orElse(null);
        // Only player patches that move on the current side are corrected; other entities keep
        // their own facing.
        if (config == null || !(entityPatch instanceof PlayerPatch<?>) || !entityPatch.shouldMoveOnCurrentSide(this)) {
            return;
        }

        LivingEntity target = entityPatch.getTarget();
        if (!isUsableCorrectionTarget(entityPatch.getOriginal(), target, config)) {
            return;
        }

        // No state is stored when targetYaw yields NaN or when the target is further than
        // acquisitionAngle from the current facing.
        float initialYaw = Mth.m_14177_(entityPatch.getYRot());
        float targetYaw = targetYaw(entityPatch.getOriginal(), target);
        if (!Float.isFinite(targetYaw) || Math.abs(Mth.m_14177_(targetYaw - initialYaw)) > config.acquisitionAngle()) {
            return;
        }

        this.correctionStatesFor(entityPatch).put(entityId, new TargetCorrectionState(target, initialYaw));
        // Applies the first turn at once instead of waiting for the first tick.
        if (this.applyTargetCorrection(entityPatch)) {
            // The base root-motion basis was sampled with the player's original rotation. Recompute it after the first turn.
            this.initCoordVariables(entityPatch);
        }
    }

    /**
     * Returns true only when the yaw actually changed in this call, which beginTargetCorrection
     * uses to decide whether to rebuild coordinate variables.
     */
    private boolean applyTargetCorrection(LivingEntityPatch<?> entityPatch) {
        BloodSeekerAnimationModifiers.TargetCorrectionConfig config = this.getProperty(BloodSeekerAnimationModifiers.TARGET_CORRECTION).orElse(null);
        if (config == null || !(entityPatch instanceof PlayerPatch<?>) || !entityPatch.shouldMoveOnCurrentSide(this)) {
            return false;
        }

        UUID entityId = entityPatch.getOriginal().m_20148_();
        TargetCorrectionState correctionState = this.correctionStatesFor(entityPatch).get(entityId);
        AnimationPlayer animationPlayer = getPlayerFor(entityPatch, this.getAccessor());
        // Outside the active window the state is kept without turning, so a later pair in
        // activeTime can still resume correction.
        if (correctionState == null || animationPlayer == null || !config.activeTime().isTimeInPairs(animationPlayer.getElapsedTime())) {
            return false;
        }

        LivingEntity owner = entityPatch.getOriginal();
        LivingEntity target = correctionState.target();
        // A target that stops qualifying loses its state for the rest of the animation; it is
        // never reacquired, because only begin stores states.
        if (!isUsableCorrectionTarget(owner, target, config)) {
            this.correctionStatesFor(entityPatch).remove(entityId);
            return false;
        }

        // Drift is measured from the initial yaw rather than the current one, so a target that
        // moves past acquisitionAngle from the starting facing ends correction.
        float desiredYaw = targetYaw(owner, target);
        float desiredDelta = Mth.m_14177_(desiredYaw - correctionState.initialYaw());
        if (!Float.isFinite(desiredYaw) || Math.abs(desiredDelta) > config.acquisitionAngle()) {
            this.correctionStatesFor(entityPatch).remove(entityId);
            return false;
        }

        // Example: initial yaw 10 and target yaw 50 give a desiredDelta of 40 (acquisitionAngle
        // 60). With maxCorrectionAngle 25 the bound is 35, and with maxDegreesPerTick 8 the yaw
        // moves 18, 26, 34 and then 35 over four calls.
        float boundedYaw = correctionState.initialYaw() + Mth.m_14036_(
                desiredDelta,
                -config.maxCorrectionAngle(),
                config.maxCorrectionAngle());
        float currentYaw = Mth.m_14177_(entityPatch.getYRot());
        float correction = Mth.m_14036_(
                Mth.m_14177_(boundedYaw - currentYaw),
                -config.maxDegreesPerTick(),
                config.maxDegreesPerTick());
        // Changes of 0.01 degrees or less count as no turn, so the method returns false once the
        // bound is reached.
        if (Math.abs(correction) <= 0.01F) {
            return false;
        }

        entityPatch.setYRot(Mth.m_14177_(currentYaw + correction));
        return true;
    }

    /**
     * Rejects null, the owner itself, a target failing m_6084_ or passing m_213877_, one in
     * another level, and one beyond maxDistance. The distance is compared squared, so a
     * maxDistance of 6 allows up to 36. Line of sight is tested last, and only when the config
     * requires it.
     */
    private static boolean isUsableCorrectionTarget(
            LivingEntity owner,
            @Nullable LivingEntity target,
            BloodSeekerAnimationModifiers.TargetCorrectionConfig config) {
        if (target == null
                || target == owner
                || !target.m_6084_()
                || target.m_213877_()
                || target.m_9236_() != owner.m_9236_()
                || owner.m_20280_(target) > config.maxDistance() * config.maxDistance()) {
            return false;
        }
        return !config.requireLineOfSight() || owner.m_142582_(target);
    }

    /**
     * Returns NaN when m_165925_ of the direction is at most 1e-6, and callers treat that as
     * having no usable yaw.
     */
    private static float targetYaw(LivingEntity owner, LivingEntity target) {
        Vec3 direction = target.m_20182_().m_82546_(owner.m_20182_());
        if (direction.m_165925_() <= 0.000001D) {
            return Float.NaN;
        }
        return (float) MathUtils.getYRotOfVector(direction);
    }

    @Override
    protected void hurtCollidingEntities(LivingEntityPatch<?> entityPatch, float previousElapsedTime, float elapsedTime, EntityState previousState, EntityState state, AttackAnimation.Phase phase) {
        // For this file's Phase type with repeated hits allowed, removeHurtEntities is called
        // before every base call, so entities hit earlier in the phase can be hit again.
        if (phase instanceof Phase repeatablePhase && repeatablePhase.allowsRepeatedHits()) {
            entityPatch.removeHurtEntities();
        }

        // Snapshot taken before the base call; entities present afterwards but not in the snapshot
        // were tried during this call.
        List<Entity> previouslyTriedEntities = List.copyOf(entityPatch.getCurrentlyAttackTriedEntities());
        super.hurtCollidingEntities(entityPatch, previousElapsedTime, elapsedTime, previousState, state, phase);

        // The forced hold is applied only on the server, and only to newly tried living entities,
        // using the stun time stored on the phase.
        if (!entityPatch.isLogicalClient()) {
            phase.getProperty(BloodSeekerAnimationModifiers.FORCE_HOLD_STAGGER).ifPresent(stunTime -> {
                for (Entity target : entityPatch.getCurrentlyAttackTriedEntities()) {
                    if (!previouslyTriedEntities.contains(target) && target instanceof LivingEntity livingTarget) {
                        BloodSeekerForcedStagger.applyHold(livingTarget, stunTime);
                    }
                }
            });
        }
    }

    /**
     * Runs only on the server with a configured sequence; if
     * BloodSeekerInnateSkill.isExecutionTarget rejects the target, the animation plays as a plain
     * attack.
     */
    private void startExecution(LivingEntityPatch<?> entityPatch) {
        if (this.executionConfig == null || entityPatch.isLogicalClient()) {
            return;
        }

        LivingEntity owner = entityPatch.getOriginal();
        LivingEntity target = entityPatch.getTarget();
        if (!BloodSeekerInnateSkill.isExecutionTarget(owner, target)) {
            return;
        }

        this.replaceExecutionState(owner, target);
    }

    private void replaceExecutionState(LivingEntity owner, LivingEntity target) {
        UUID ownerId = owner.m_20148_();
        // The old entry is discarded before the target is protected. If the same target is
        // executed again, the release from the discard therefore comes first, and the new protect
        // call leaves it guarded.
        this.discardExecutionState(ownerId);
        ExecutionDamageGuard.protect(target);
        this.executionStates.put(ownerId, new ExecutionState(owner, target));
    }

    private void tickExecution(LivingEntityPatch<?> entityPatch) {
        ExecutionConfig config = this.executionConfig;
        if (config == null || entityPatch.isLogicalClient()) {
            return;
        }

        LivingEntity owner = entityPatch.getOriginal();
        UUID ownerId = owner.m_20148_();
        ExecutionState executionState = this.executionStates.get(ownerId);
        if (executionState == null) {
            return;
        }

        // A missing player means the animation no longer runs for this entity, so the execution is
        // cleaned up rather than left dangling.
        AnimationPlayer animationPlayer = entityPatch.getAnimator().getPlayerFor(this.getAccessor());
        if (animationPlayer == null) {
            this.clearExecutionState(entityPatch);
            return;
        }

        // Both times go to crossedTime, so a tick that jumps past a threshold still triggers it
        // once.
        float previousTime = animationPlayer.getPrevElapsedTime();
        float currentTime = animationPlayer.getElapsedTime();
        updateExecutionTimeline(entityPatch, owner, executionState, config, previousTime, currentTime);

        // After release the entry stays in the map, and is driven each tick, until the black hole
        // spawns; end still discards it if the animation stops first.
        if (executionState.released && updateExecutionAfterRelease(owner, executionState, config)) {
            this.executionStates.remove(ownerId);
        }
    }

    private static void updateExecutionTimeline(
        LivingEntityPatch<?> entityPatch,
        LivingEntity owner,
        ExecutionState executionState,
        ExecutionConfig config,
        float previousTime,
        float currentTime
    ) {
        // The position is recorded before any movement this tick, so the black hole fallback uses
        // the last spot where the target was still valid.
        rememberExecutionTargetPosition(owner, executionState);
        // The launched flag stops a second launch when the next tick starts exactly at launchTime
        // and crossedTime fires again.
        if (!executionState.launched && crossedTime(previousTime, currentTime, config.launchTime())) {
            launchExecutionTarget(executionState);
        }

        // If one step crosses both launch and release, capture is skipped, because currentTime is
        // already at or past releaseTime.
        if (isExecutionCaptureActive(owner, executionState, config, currentTime)) {
            updateExecutionCapture(entityPatch, owner, executionState, config, currentTime);
        }

        // released is set inside releaseExecutionTarget, so the release fires at most once.
        if (!executionState.released && crossedTime(previousTime, currentTime, config.releaseTime())) {
            releaseExecutionTarget(owner, executionState);
        }
    }

    private static void rememberExecutionTargetPosition(LivingEntity owner, ExecutionState executionState) {
        LivingEntity target = executionState.target;
        if (isValidExecutionTarget(owner, target)) {
            // Updated only while the target is active and in the owner's level; otherwise the
            // previous value stays.
            executionState.lastKnownTargetPosition = target.m_20191_().m_82399_();
        }
    }

    private static boolean isExecutionCaptureActive(
        LivingEntity owner,
        ExecutionState executionState,
        ExecutionConfig config,
        float elapsedTime
    ) {
        // Capture runs in the half-open window from launchTime up to releaseTime, and only until
        // release has happened.
        return !executionState.released
            && elapsedTime >= config.launchTime()
            && elapsedTime < config.releaseTime()
            && isValidExecutionTarget(owner, executionState.target);
    }

    private static void updateExecutionCapture(
        LivingEntityPatch<?> entityPatch,
        LivingEntity owner,
        ExecutionState executionState,
        ExecutionConfig config,
        float elapsedTime
    ) {
        captureExecutionTarget(entityPatch, executionState, config, elapsedTime);
        // From slamTime until release, the owner is pushed down and the target copies the owner's
        // velocity on every tick.
        if (elapsedTime >= config.slamTime()) {
            synchronizeExecutionSlam(owner, executionState.target);
        }
    }

    private static void launchExecutionTarget(ExecutionState executionState) {
        LivingEntity target = executionState.target;
        // Returns without marking launched; since crossedTime only fires around the threshold, an
        // inactive target is simply not launched.
        if (!isExecutionTargetActive(target)) {
            return;
        }

        target.m_8127_();
        target.m_20242_(false);
        Vec3 movement = target.m_20184_();
        // Keeps 15% of the first and third components and raises the second to at least 1.15; for
        // example (1.0, 0.2, -0.4) becomes (0.15, 1.15, -0.06).
        target.m_20334_(movement.f_82479_ * 0.15D, Math.max(EXECUTION_LAUNCH_SPEED, movement.f_82480_), movement.f_82481_ * 0.15D);
        target.f_19789_ = 0.0F;
        markMovementChanged(target);
        executionState.launched = true;
    }

    private static void captureExecutionTarget(
        LivingEntityPatch<?> entityPatch,
        ExecutionState executionState,
        ExecutionConfig config,
        float elapsedTime
    ) {
        LivingEntity target = executionState.target;
        // Amplifier 0 with all three flags false; reapplied on every capture tick.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19591_, EXECUTION_SLOW_FALLING_TICKS, 0, false, false, false));
        target.f_19789_ = 0.0F;

        Vec3 anchor = resolveJointWorldPosition(entityPatch, config.captureJoint());
        // The target is placed so its middle sits at the joint: the desired point is the joint
        // minus half of m_20206_.
        Vec3 desiredPosition = anchor.m_82492_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        // The floor avoids dividing by zero when launchTime equals captureTime; progress then
        // reaches 1 on the first capture tick.
        double captureDuration = Math.max(0.0001D, config.captureTime() - config.launchTime());
        double captureProgress = Mth.m_14008_((elapsedTime - config.launchTime()) / captureDuration, 0.0D, 1.0D);
        // Cubic ease-out of progress p. Example: launch 0.2, capture 0.5, elapsed 0.35 gives p =
        // 0.5 and eased progress 1 - 0.125 = 0.875.
        double easedProgress = 1.0D - Math.pow(1.0D - captureProgress, 3.0D);
        Vec3 pullVector = desiredPosition.m_82546_(target.m_20182_());
        Vec3 nextPosition = captureProgress >= 1.0D
                ? desiredPosition
                : target.m_20182_().m_82549_(pullVector.m_82490_(Math.max(0.35D, easedProgress)));
        Vec3 safePosition = stopExecutionCaptureAtBlocks(target, nextPosition);
        // False whenever blocks stopped the move short of the intended point.
        boolean reachedCapturePosition = safePosition.equals(nextPosition);
        target.m_6021_(safePosition.f_82479_, safePosition.f_82480_, safePosition.f_82481_);
        // m_20242_ is set true only once the target is fully captured and unblocked; until then
        // the flag stays false.
        target.m_20242_(captureProgress >= 1.0D && reachedCapturePosition);
        // Velocity is zeroed when capture is done or blocked; otherwise it is 85% of the gap still
        // left from the placed position.
        target.m_20256_(captureProgress >= 1.0D || !reachedCapturePosition
                ? Vec3.f_82478_
                : desiredPosition.m_82546_(safePosition).m_82490_(0.85D));
        markMovementChanged(target);
        executionState.lastKnownTargetPosition = target.m_20191_().m_82399_();
    }

    /**
     * Walks toward the destination in 0.25-block steps, capped at 256 steps, and returns the last
     * position before the first step whose box makes m_186434_ yield any element. For example, a
     * distance of 1.0 tests fractions 0.25, 0.5, 0.75 and 1.0. A path longer than 64 blocks stops
     * at 64 blocks, so the caller sees it as not reached.
     */
    private static Vec3 stopExecutionCaptureAtBlocks(LivingEntity target, Vec3 destination) {
        Vec3 start = target.m_20182_();
        Vec3 displacement = destination.m_82546_(start);
        double distance = displacement.m_82553_();
        if (distance == 0.0D) {
            return destination;
        }

        Vec3 safePosition = start;
        int steps = Math.min(256, (int) Math.ceil(distance / 0.25D));
        AABB bounds = target.m_20191_();
        for (int step = 1; step <= steps; step++) {
            double fraction = Math.min(1.0D, step * 0.25D / distance);
            Vec3 candidate = fraction >= 1.0D ? destination : start.m_82549_(displacement.m_82490_(fraction));
            // The box is moved to the last safe position and extended toward the candidate, so the
            // whole step is tested, not only its end point.
            AABB sweptBounds = bounds.m_82383_(safePosition.m_82546_(start)).m_82369_(candidate.m_82546_(safePosition));
            if (target.m_9236_().m_186434_(target, sweptBounds).iterator().hasNext()) {
                return safePosition;
            }
            safePosition = candidate;
        }
        return safePosition;
    }

    /**
     * Sets the owner's second component to at most -1.35 and copies the owner's full velocity onto
     * the target so both fall together; for example (0.3, -0.5, 0) becomes (0.3, -1.35, 0), while
     * -2.0 is kept.
     */
    private static void synchronizeExecutionSlam(LivingEntity owner, LivingEntity target) {
        Vec3 ownerMovement = owner.m_20184_();
        double downwardSpeed = Math.min(ownerMovement.f_82480_, -EXECUTION_SLAM_SPEED);
        owner.m_20334_(ownerMovement.f_82479_, downwardSpeed, ownerMovement.f_82481_);
        owner.f_19789_ = 0.0F;
        markMovementChanged(owner);

        target.m_20256_(owner.m_20184_());
        target.f_19789_ = 0.0F;
        markMovementChanged(target);
    }

    private static void releaseExecutionTarget(LivingEntity owner, ExecutionState executionState) {
        // The flag and the countdown are set before the validity check, so the countdown starts
        // even if the target has died or left; the black hole then uses the last known position.
        executionState.released = true;
        startBlackHoleCountdown(executionState, executionState.executionLevel.m_46467_());
        LivingEntity target = executionState.target;
        if (!isValidExecutionTarget(owner, target)) {
            return;
        }

        target.m_20242_(false);
        Vec3 ownerMovement = owner.m_20184_();
        // Sends the target down at least as fast as the slam speed while keeping the owner's first
        // and third components.
        target.m_20334_(ownerMovement.f_82479_, Math.min(ownerMovement.f_82480_, -EXECUTION_SLAM_SPEED), ownerMovement.f_82481_);
        target.f_19789_ = 0.0F;
        markMovementChanged(target);
    }

    /**
     * Returns true once the black hole has spawned, telling tickExecution to drop the entry.
     * Landing is handled only for a valid target, but the countdown runs either way.
     */
    private static boolean updateExecutionAfterRelease(LivingEntity owner, ExecutionState executionState, ExecutionConfig config) {
        LivingEntity target = executionState.target;
        ServerLevel executionLevel = executionState.executionLevel;
        long gameTime = executionLevel.m_46467_();

        if (isValidExecutionTarget(owner, target)) {
            updateActiveExecutionLanding(executionState, gameTime);
        }

        return updateBlackHoleCountdown(executionState, config, gameTime);
    }

    /**
     * Runs each tick after release: it records the position, clears m_20242_ and f_19789_, then
     * waits for the first landing or checks for later bounces.
     */
    private static void updateActiveExecutionLanding(ExecutionState executionState, long gameTime) {
        LivingEntity target = executionState.target;
        executionState.lastKnownTargetPosition = target.m_20191_().m_82399_();
        target.m_20242_(false);
        target.f_19789_ = 0.0F;

        if (!executionState.hasBounced) {
            handleInitialExecutionLanding(executionState, gameTime);
        } else {
            handleExecutionBounceRecheck(executionState, gameTime);
        }
    }

    /**
     * Before the first ground contact the target is forced down at the slam speed; on contact it
     * bounces.
     */
    private static void handleInitialExecutionLanding(ExecutionState executionState, long gameTime) {
        LivingEntity target = executionState.target;
        if (isExecutionTargetTouchingGround(target)) {
            bounceExecutionTarget(executionState, gameTime);
        } else {
            applyExecutionDescent(target);
        }
    }

    /**
     * After the first bounce no descent is forced. A grounded target bounces again only when at
     * least 2 ticks have passed; for example, after a bounce at tick 100, contact at 101 waits and
     * contact at 102 bounces.
     */
    private static void handleExecutionBounceRecheck(ExecutionState executionState, long gameTime) {
        if (!isExecutionTargetTouchingGround(executionState.target)) {
            return;
        }

        if (gameTime - executionState.lastBounceGameTime >= EXECUTION_BOUNCE_RECHECK_TICKS) {
            bounceExecutionTarget(executionState, gameTime);
        }
    }

    private static void applyExecutionDescent(LivingEntity target) {
        Vec3 movement = target.m_20184_();
        target.m_20334_(movement.f_82479_, Math.min(movement.f_82480_, -EXECUTION_SLAM_SPEED), movement.f_82481_);
        markMovementChanged(target);
    }

    private static boolean updateBlackHoleCountdown(ExecutionState executionState, ExecutionConfig config, long gameTime) {
        // Ticks since release; ExecutionBlackHoleTiming uses this and the configured delay to
        // decide when the eye death visual plays.
        long countdownTicks = gameTime - executionState.blackHoleCountdownStartTime;
        if (ExecutionBlackHoleTiming.shouldPlayEyeDeath(
            countdownTicks,
            config.blackHoleDelayTicks(),
            executionState.eyeDeathEffectPlayed)) {
            playExecutionEyeDeathEffect(executionState, gameTime);
        }
        // Spawning is also given the ticks since the visual played, so the black hole can follow
        // the visual by a set gap; until then the execution stays in the map.
        if (!ExecutionBlackHoleTiming.canSpawn(
            countdownTicks,
            config.blackHoleDelayTicks(),
            executionState.eyeDeathEffectPlayed,
            gameTime - executionState.eyeDeathEffectTime)
        ) {
            return false;
        }

        spawnExecutionBlackHole(executionState);
        // Restoring after the spawn hands the target back with its m_20242_ flag as it was before
        // the execution.
        restoreExecutionTarget(executionState);
        return true;
    }

    private static void playExecutionEyeDeathEffect(ExecutionState executionState, long gameTime) {
        // Marked as played before sending, so shouldPlayEyeDeath receives true on later ticks and
        // the packet goes out once.
        executionState.eyeDeathEffectPlayed = true;
        executionState.eyeDeathEffectTime = gameTime;
        BloodSeekerNetwork.sendToTrackingAndSelf(
            executionState.owner,
            SPExecutionVisual.eyeDeath(executionState.owner));
    }

    private static void bounceExecutionTarget(ExecutionState executionState, long gameTime) {
        LivingEntity target = executionState.target;
        Vec3 movement = target.m_20184_();
        target.m_20242_(false);
        // Keeps 35% of the first and third components and sets the second to 2.0; for example
        // (1.0, -1.35, 0.4) becomes (0.35, 2.0, 0.14).
        target.m_20334_(movement.f_82479_ * 0.35D, EXECUTION_BOUNCE_SPEED, movement.f_82481_ * 0.35D);
        target.f_19789_ = 0.0F;
        markMovementChanged(target);
        executionState.hasBounced = true;
        executionState.lastBounceGameTime = gameTime;
    }

    private static void spawnExecutionBlackHole(ExecutionState executionState) {
        ServerLevel executionLevel = executionState.executionLevel;
        Vec3 position = resolveExecutionBlackHolePosition(executionState);
        LivingEntity target = executionState.target;
        // The guard lasts from the current game time through the black hole's full lifetime plus
        // 20 ticks; at game time 1000 it ends at 1020 + TOTAL_LIFETIME.
        ExecutionDamageGuard.handoffToBlackHole(
                target,
                executionLevel.m_46467_() + BloodSeekerBlackHoleEntity.TOTAL_LIFETIME
                        + EXECUTION_BLACK_HOLE_GUARD_GRACE_TICKS);
        executionLevel.m_7967_(createExecutionBlackHole(executionState, position));
    }

    private static Vec3 resolveExecutionBlackHolePosition(ExecutionState executionState) {
        LivingEntity target = executionState.target;
        // Falls back to the last known position when the target has been removed or is no longer
        // in the execution level.
        return !target.m_213877_() && target.m_9236_() == executionState.executionLevel
                ? target.m_20191_().m_82399_()
                : executionState.lastKnownTargetPosition;
    }

    private static BloodSeekerBlackHoleEntity createExecutionBlackHole(ExecutionState executionState, Vec3 position) {
        Vec3 skyCenter = resolveExecutionSkyCenter(executionState.owner);
        BloodSeekerBlackHoleEntity.Builder builder = BloodSeekerBlackHoleEntity
                .builder(BloodSeekerEntities.BLOOD_SEEKER_BLACK_HOLE.get(), executionState.executionLevel)
                .pos(position.f_82479_, position.f_82480_, position.f_82481_)
                .owner(executionState.owner);
        // The target is attached as a visual target only while it is still in the execution level.
        if (executionState.target.m_9236_() == executionState.executionLevel) {
            builder.visualTarget(executionState.target);
        }
        return builder
                .visualSkyCenter(skyCenter)
                .build();
    }

    /**
     * Uses the player's active sky eye center when there is one; otherwise uses the owner's
     * position plus 64 on the second axis.
     */
    private static Vec3 resolveExecutionSkyCenter(LivingEntity owner) {
        if (owner instanceof Player player) {
            Vec3 activeCenter = BloodSeekerSkyEyeEffects.getActiveCenter(player);
            if (activeCenter != null) {
                return activeCenter;
            }
        }
        return owner.m_20182_().m_82520_(0.0D, 64.0D, 0.0D);
    }

    private void clearExecutionState(LivingEntityPatch<?> entityPatch) {
        // Execution states are only created on the server, so there is nothing to clear on the
        // client.
        if (entityPatch.isLogicalClient()) {
            return;
        }
        this.discardExecutionState(entityPatch.getOriginal().m_20148_());
    }

    private void discardExecutionState(UUID ownerId) {
        // Does nothing if the owner has no entry, so calling it more than once is harmless.
        ExecutionState executionState = this.executionStates.remove(ownerId);
        if (executionState != null) {
            cleanupExecutionState(executionState);
        }
    }

    private static void cleanupExecutionState(ExecutionState executionState) {
        // The guard is released before the m_20242_ flag is restored on the target.
        ExecutionDamageGuard.release(executionState.target);
        restoreExecutionTarget(executionState);
    }

    private static void startBlackHoleCountdown(ExecutionState executionState, long gameTime) {
        // Set once at release; later game times are measured against it.
        executionState.blackHoleCountdownStartTime = gameTime;
    }

    private static void restoreExecutionTarget(ExecutionState executionState) {
        LivingEntity target = executionState.target;
        // A target for which m_213877_ is true is skipped; any other gets back the value read when
        // the state was created.
        if (!target.m_213877_()) {
            target.m_20242_(executionState.originalNoGravity);
        }
    }

    /**
     * Valid means active and in the same level as the owner; launch only checks activity, because
     * the owner cannot have left at that point in a way that matters there.
     */
    private static boolean isValidExecutionTarget(LivingEntity owner, LivingEntity target) {
        return isExecutionTargetActive(target) && target.m_9236_() == owner.m_9236_();
    }

    private static boolean isExecutionTargetActive(LivingEntity target) {
        return target.m_6084_() && !target.m_213877_();
    }

    /**
     * Builds a thin probe box under the target: inset on the sides by the smaller of 0.1 and 20%
     * of the smaller of m_82362_ and m_82385_, reaching from 0.12 below the box bottom to 0.02
     * above it. A 0.6-wide box gets min(0.1, 0.12) = 0.1. Ground contact is the negation of
     * m_45756_ on that probe.
     */
    private static boolean isExecutionTargetTouchingGround(LivingEntity target) {
        AABB bounds = target.m_20191_();
        double inset = Math.min(0.1D, Math.min(bounds.m_82362_(), bounds.m_82385_()) * 0.2D);
        AABB groundProbe = new AABB(
                bounds.f_82288_ + inset,
                bounds.f_82289_ - 0.12D,
                bounds.f_82290_ + inset,
                bounds.f_82291_ - inset,
                bounds.f_82289_ + 0.02D,
                bounds.f_82293_ - inset);
        return !target.m_9236_().m_45756_(target, groundProbe);
    }

    /**
     * Takes the current pose, from the animator's player for a null accessor or else the animator
     * pose at partial tick 1.0. It gets the joint's bound transform, rotates that about (0,1,0) by
     * the negative of f_20884_ plus 180 degrees, and adds the entity position to the translation.
     */
    private static Vec3 resolveJointWorldPosition(LivingEntityPatch<?> entityPatch, Joint joint) {
        LivingEntity entity = entityPatch.getOriginal();
        // Uses the animator's current pose to place the joint in world space.
        AnimationPlayer animationPlayer = entityPatch.getAnimator().getPlayerFor(null);
        Pose pose = animationPlayer == null
            ? entityPatch.getAnimator().getPose(1.0F)
            : animationPlayer.getCurrentPose(entityPatch, 1.0F);
        OpenMatrix4f transformMatrix = entityPatch.getArmature().getBoundTransformFor(pose, joint);
        OpenMatrix4f rotation = new OpenMatrix4f().rotate(-(float) Math.toRadians(entity.f_20884_ + 180.0F), new Vec3f(0.0F, 1.0F, 0.0F));
        OpenMatrix4f.mul(rotation, transformMatrix, transformMatrix);
        return new Vec3(
                transformMatrix.m30 + entity.m_20185_(),
                transformMatrix.m31 + entity.m_20186_(),
                transformMatrix.m32 + entity.m_20189_());
    }

    /**
     * Called after the execution code changes an owner's or target's motion; it sets both f_19812_
     * and f_19864_ true.
     */
    private static void markMovementChanged(LivingEntity entity) {
        entity.f_19812_ = true;
        entity.f_19864_ = true;
    }

    /**
     * Runs only on the server, and only for animations with a no-gravity window. Starting while
     * m_20096_ is true resets the count to 0; starting in the air adds the increment, or 1 if none
     * is set. Three airborne starts give 1, 2 and 3; a fourth gives 4, the first count past the
     * free ones.
     */
    private void updateAerialActionCountOnBegin(LivingEntityPatch<?> entityPatch) {
        if (entityPatch.isLogicalClient() || this.getProperty(BloodSeekerAnimationModifiers.AERIAL_NO_GRAVITY_TIME).isEmpty()) {
            return;
        }

        LivingEntity entity = entityPatch.getOriginal();
        float nextCount = entity.m_20096_()
                ? 0.0F
                : getAerialActionCount(entityPatch) + this.getProperty(BloodSeekerAnimationModifiers.AERIAL_ACTION_INCREMENT).orElse(1.0F);
        setAerialActionCount(entityPatch, nextCount);
    }

    /**
     * Runs on both sides and reads the synced count. It sets the second velocity component
     * directly each tick, so falling speed stays constant within the window rather than building
     * up.
     */
    private void applyAerialGravity(LivingEntityPatch<?> entityPatch) {
        TimePairList noGravityTime = this.getProperty(BloodSeekerAnimationModifiers.AERIAL_NO_GRAVITY_TIME).orElse(null);
        if (noGravityTime == null) {
            return;
        }

        AnimationPlayer animationPlayer = entityPatch.getAnimator().getPlayerFor(this.getAccessor());
        if (animationPlayer == null || !noGravityTime.isTimeInPairs(animationPlayer.getElapsedTime())) {
            return;
        }

        LivingEntity entity = entityPatch.getOriginal();
        if (entity.m_20096_()) {
            return;
        }

        double horizontalX = entity.m_20184_().f_82479_;
        double horizontalZ = entity.m_20184_().f_82481_;
        float aerialActionCount = getAerialActionCount(entityPatch);
        // Example: a count of 5 gives multiplier (5 - 3 + 1) * 0.2 = 0.6; with an attribute value
        // of 0.08, the second component becomes -0.048.
        if (aerialActionCount <= DEFAULT_FREE_AERIAL_ACTIONS) {
            entity.m_20334_(horizontalX, 0.0D, horizontalZ);
        } else {
            float gravityMultiplier = Math.min(
                    DEFAULT_MAX_AERIAL_GRAVITY_MULTIPLIER,
                    (aerialActionCount - DEFAULT_FREE_AERIAL_ACTIONS + 1.0F) * DEFAULT_AERIAL_GRAVITY_STEP);
            double gravity = entity.m_21133_(ForgeMod.ENTITY_GRAVITY.get());
            entity.m_20334_(horizontalX, -gravity * gravityMultiplier, horizontalZ);
        }
    }

    /**
     * Shared by every per-phase builder, so a bad index fails when the animation is defined rather
     * than while it plays.
     */
    private AttackAnimation.Phase phaseAt(int phaseIndex) {
        if (phaseIndex < 0 || phaseIndex >= this.phases.length) {
            throw new IllegalArgumentException("Invalid Blood Seeker attack phase index: " + phaseIndex);
        }
        return this.phases[phaseIndex];
    }

    /**
     * True only when time moves forward and the target lies between previous and current, both
     * ends included. Both 0.4 to 0.6 and 0.5 to 0.6 cross 0.5, so a threshold can fire on two
     * ticks; the launched and released flags prevent repeats. A rewind from 0.6 to 0.1 never
     * crosses.
     */
    private static boolean crossedTime(float previousTime, float currentTime, float targetTime) {
        return previousTime <= targetTime && currentTime >= targetTime && currentTime > previousTime;
    }

    /**
     * Ordering of the four times is checked in executionSequence before a record is created.
     */
    private record ExecutionConfig(
            Joint captureJoint,
            float launchTime,
            float captureTime,
            float slamTime,
            float releaseTime,
            int blackHoleDelayTicks) {
    }

    /**
     * The target is fixed at begin; initialYaw is the reference for both the acquisition limit and
     * the maximum correction limit.
     */
    private record TargetCorrectionState(LivingEntity target, float initialYaw) {
    }

    /**
     * Mutable, server-only progress of one execution, created by replaceExecutionState and mutated
     * by the static timeline helpers.
     */
    private static final class ExecutionState {
        private final LivingEntity owner;
        private final LivingEntity target;
        private final ServerLevel executionLevel;
        private final boolean originalNoGravity;
        // Last known-good position; updated while the target is alive and in the level.
        // Used as the black hole position when the target has been removed or left the level.
        private Vec3 lastKnownTargetPosition;
        /**
         * launched and released each change from false to true at most once per execution.
         */
        private boolean launched;
        private boolean released;
        /**
         * Separates the first landing, which forces descent, from later bounce rechecks.
         */
        private boolean hasBounced;
        private long blackHoleCountdownStartTime;
        private long lastBounceGameTime;
        /**
         * The time the eye death visual was sent; spawn timing measures the gap from it.
         */
        private boolean eyeDeathEffectPlayed;
        private long eyeDeathEffectTime;

        private ExecutionState(LivingEntity owner, LivingEntity target) {
            this.owner = owner;
            this.target = target;
            // The cast holds because states are only created on the logical server.
            this.executionLevel = (ServerLevel) target.m_9236_();
            // Read once here so cleanup and spawning can restore m_20242_ to this value.
            this.originalNoGravity = target.m_20068_();
            this.lastKnownTargetPosition = target.m_20191_().m_82399_();
        }
    }

    /**
     * Negative amounts are stored as 0.
     */
    public static <T extends StaticAnimation> T addSpiritResourceConsumption(T animation, float amount) {
        animation.addProperty(BloodSeekerAnimationModifiers.SPIRIT_RESOURCE_CONSUMPTION, Math.max(0.0F, amount));
        return animation;
    }

    public static <T extends AttackAnimation> T addSpiritResourceRegeneration(T animation, int phaseIndex) {
        // Indexes the array directly, so a bad index throws ArrayIndexOutOfBoundsException instead
        // of the IllegalArgumentException from phaseAt.
        animation.phases[phaseIndex].addProperty(BloodSeekerAnimationModifiers.SPIRIT_RESOURCE_REGENERATION, true);
        return animation;
    }

    /**
     * Returns 0 for non-players, for a weapon innate skill other than BloodSeekerInnateSkill, and
     * when no value is stored.
     */
    public static float getAerialActionCount(LivingEntityPatch<?> entityPatch) {
        SkillContainer container = getBloodSeekerSkillContainer(entityPatch);
        return container == null
                ? 0.0F
                : container.getDataManager()
                        .getDataValueOptional(BloodSeekerSkillDataKeys.AERIAL_ACTION_COUNT.get())
                        .orElse(0.0F);
    }

    /**
     * Writes only on the server, with a floor of 0, using setDataSync; calls on the client have no
     * effect.
     */
    public static void setAerialActionCount(LivingEntityPatch<?> entityPatch, float value) {
        SkillContainer container = getBloodSeekerSkillContainer(entityPatch);
        if (container != null && !entityPatch.isLogicalClient()) {
            container.getDataManager().setDataSync(BloodSeekerSkillDataKeys.AERIAL_ACTION_COUNT.get(), Math.max(0.0F, value));
        }
    }

    @Nullable
    private static SkillContainer getBloodSeekerSkillContainer(LivingEntityPatch<?> entityPatch) {
        // Returns the container only when its skill is a BloodSeekerInnateSkill; any other entity
        // or skill gives null.
        if (entityPatch instanceof PlayerPatch<?> playerPatch) {
            SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
            return container.getSkill() instanceof BloodSeekerInnateSkill ? container : null;
        }
        return null;
    }

    /**
     * Link animations resolve only when the real animation sets USE_UNSHEATHED_MESH_IN_LINK; then
     * the real animation's windows are tested against the given player's elapsed time. With
     * UNSHEATH_TIME set to 0.2 to 0.8, time 0.1 gives SHEATHED and 0.5 gives UNSHEATHED.
     * SHEATHED_TIME is the inverse case, and with neither property set the result is empty.
     */
    public static Optional<WeaponModelState> resolveWeaponModelState(
            DynamicAnimation dynamicAnimation,
            AnimationPlayer animationPlayer) {
        DynamicAnimation realAnimation = dynamicAnimation.getRealAnimation().get();
        if (dynamicAnimation.isLinkAnimation()
                && !realAnimation.getProperty(BloodSeekerAnimationModifiers.USE_UNSHEATHED_MESH_IN_LINK).orElse(false)) {
            return Optional.empty();
        }

        float elapsedTime = animationPlayer.getElapsedTime();
        if (realAnimation.getProperty(BloodSeekerAnimationModifiers.HIDDEN_WEAPON_TIME)
                .map(time -> time.isTimeInPairs(elapsedTime))
                .orElse(false)) {
            return Optional.of(WeaponModelState.HIDDEN);
        }

        Optional<TimePairList> unsheathedTime = realAnimation.getProperty(BloodSeekerAnimationModifiers.UNSHEATH_TIME);
        if (unsheathedTime.isPresent()) {
            return Optional.of(unsheathedTime.get().isTimeInPairs(elapsedTime)
                    ? WeaponModelState.UNSHEATHED
                    : WeaponModelState.SHEATHED);
        }

        Optional<TimePairList> sheathedTime = realAnimation.getProperty(BloodSeekerAnimationModifiers.SHEATHED_TIME);
        if (sheathedTime.isPresent()) {
            return Optional.of(sheathedTime.get().isTimeInPairs(elapsedTime)
                    ? WeaponModelState.SHEATHED
                    : WeaponModelState.UNSHEATHED);
        }

        return Optional.empty();
    }

    /**
     * HIDDEN becomes empty here, so callers cannot tell a hidden weapon apart from an animation
     * with no weapon state.
     */
    public static Optional<Boolean> resolveUnsheathed(
            DynamicAnimation dynamicAnimation,
            AnimationPlayer animationPlayer) {
        return resolveWeaponModelState(dynamicAnimation, animationPlayer)
                .filter(state -> state != WeaponModelState.HIDDEN)
                .map(state -> state == WeaponModelState.UNSHEATHED);
    }

    public void modifyPose(DynamicAnimation animation, Pose pose, LivingEntityPatch<?> entitypatch, float time, float partialTicks) {
        // Applies only without a COORD property. The Root translation is moved into the frame of
        // Root's local transform with its translation removed, then reduced there, and moved back
        // with the inverse.
        if (this.getProperty(AnimationProperty.ActionAnimationProperty.COORD).isEmpty()) {
            JointTransform jt = pose.orElseEmpty("Root");
            Vec3f jointPosition = jt.translation();
            OpenMatrix4f toRootTransformApplied = entitypatch.getArmature().searchJointByName("Root").getLocalTransform().removeTranslation();
            OpenMatrix4f toOrigin = OpenMatrix4f.invert(toRootTransformApplied, null);
            Vec3f worldPosition = OpenMatrix4f.transform3v(toRootTransformApplied, jointPosition, null);

            // The first and third components are always zeroed. The second is zeroed only when
            // MOVE_VERTICAL is set and the value is positive, so a root at (0.2, 0.5, -0.3)
            // becomes (0, 0, 0) with MOVE_VERTICAL and (0, 0.5, 0) without it.
            worldPosition.x = 0.0F;
            worldPosition.y = this.getProperty(AnimationProperty.ActionAnimationProperty.MOVE_VERTICAL).orElse(false) && worldPosition.y > 0.0F ? 0.0F : worldPosition.y;
            worldPosition.z = 0.0F;

            OpenMatrix4f.transform3v(toOrigin, worldPosition, worldPosition);
            jointPosition.x = worldPosition.x;
            jointPosition.y = worldPosition.y;
            jointPosition.z = worldPosition.z;
        }

        // A POSE_MODIFIER, when present, runs after the root adjustment and sees the reduced root.
        AnimationProperty.PoseModifier modifier = this.getProperty(AnimationProperty.StaticAnimationProperty.POSE_MODIFIER).orElse(null);
        if (modifier != null) {
            modifier.modify(animation, pose, entitypatch, time, partialTicks);
        }
    }

    public enum WeaponModelState {
        SHEATHED,
        UNSHEATHED,
        HIDDEN
    }

    @Nullable
    public static AnimationPlayer getPlayerFor(@Nullable LivingEntityPatch<?> patch, @Nullable AssetAccessor<? extends DynamicAnimation> animation) {
        // A null patch gives null without touching any animator.
        return patch != null ? getPlayerFor(patch.getAnimator(), animation) : null;
    }

    @Nullable
    public static AnimationPlayer getPlayerFor(@Nullable Animator animator, @Nullable AssetAccessor<? extends DynamicAnimation> animation) {
        if (animator == null) {
            return null;
        }

        // An empty player is reported as null, so callers only have to check for null.
        AnimationPlayer player = animator.getPlayerFor(animation);
        return player != null && !player.isEmpty() ? player : null;
    }

    /**
     * Phase whose hit repetition hurtCollidingEntities consults; every phase built with it uses
     * the main hand.
     */
    public static class Phase extends AttackAnimation.Phase {
        private final boolean repeatedHits;

        /**
         * Repeated hits are allowed by default.
         */
        public Phase(float start, float antic, float contact, float recovery, float end, Joint colliderJoint, @Nullable Collider collider) {
            this(start, antic, contact, recovery, end, colliderJoint, collider, true);
        }

        public Phase(float start, float antic, float contact, float recovery, float end, Joint colliderJoint, @Nullable Collider collider, boolean repeatedHits) {
            super(start, antic, contact, recovery, end, InteractionHand.MAIN_HAND, colliderJoint, collider);
            this.repeatedHits = repeatedHits;
        }

        public boolean allowsRepeatedHits() {
            return this.repeatedHits;
        }
    }
}
