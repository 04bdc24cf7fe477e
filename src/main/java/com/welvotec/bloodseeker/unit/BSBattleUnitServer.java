/*
 * Drives the server side of a sword skill set: one-shot visual and sound bursts for the iai
 * counter, ground break and foresight moves, plus two multi-step moves, a sacrifice and a blood
 * judgement, whose steps are separate static calls. Their state lives in static sets and maps
 * keyed by the entity's UUID and shared by every entity. A sacrifice runs beginSacrifice,
 * optionally knockDownNearbyEntities, then completeSacrifice or interruptSacrifice, and ends with
 * finishSacrifice. A blood judgement runs beginBloodJudgement, captures start and end positions,
 * then spawns damage fields at the derived attack point before completeBloodJudgement or
 * interruptBloodJudgement clears that state.
 */
package com.welvotec.bloodseeker.unit;

import com.welvotec.bloodseeker.api.animation.BloodSeekerForcedStagger;
import com.welvotec.bloodseeker.client.JointGroundFracture;
import com.welvotec.bloodseeker.client.effeks.BSEffek;
import com.welvotec.bloodseeker.combat.IaiCounterSlash;
import com.welvotec.bloodseeker.entity.BloodSeekerEyeEntity;
import com.welvotec.bloodseeker.entity.damagefield.BloodSeekerDamageFieldEntity;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.server.SPExecutionVisual;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.bloodseeker.sound.BloodSeekerSounds;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.utils.LevelUtil;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.particle.EpicFightParticles;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.damagesource.StunType;

/**
 * Static-only utility; every method takes the acting entity or its patch, and most return early
 * unless the entity's level is a ServerLevel, so calls made on a client side do nothing or only
 * touch shared state.
 */
public final class BSBattleUnitServer {
    /**
     * Fraction of the value from m_21233_ that hurtWithSelfMagic requests on a successful
     * sacrifice; the failure ratio below is higher, so an interrupted sacrifice costs more.
     */
    private static final float SACRIFICE_SUCCESS_DAMAGE_RATIO = 0.66F;
    private static final float SACRIFICE_FAILURE_DAMAGE_RATIO = 0.9F;
    private static final double SACRIFICE_GROUND_FRACTURE_RADIUS = 3.5D;
    /**
     * Used twice: to inflate the search box and as the true spherical distance limit, so the cube
     * corners beyond 24 blocks are excluded.
     */
    private static final double SACRIFICE_KNOCKDOWN_RADIUS = 24.0D;
    /**
     * Half height of the finishing damage field's cylinder, giving it a vertical span of 640
     * blocks around the attack point.
     */
    private static final float BLOOD_JUDGEMENT_FINISH_CYLINDER_HALF_HEIGHT = 320.0F;
    private static final int FAILURE_BLOOD_PARTICLE_COUNT = 160;
    /**
     * Entities whose sacrifice has begun but not resolved; added only by beginSacrifice and
     * removed by completeSacrifice or interruptSacrifice, and it gates knockDownNearbyEntities.
     */
    private static final Set<UUID> PENDING_SACRIFICES = new HashSet<>();
    /**
     * Entities whose sacrifice succeeded; finishSacrifice consumes the entry, and
     * interruptSacrifice and beginSacrifice discard it.
     */
    private static final Set<UUID> COMPLETED_SACRIFICES = new HashSet<>();
    /**
     * Position captured by captureBloodJudgementStart, consumed by captureBloodJudgementEnd.
     */
    private static final Map<UUID, Vec3> BLOOD_JUDGEMENT_START_POSITIONS = new HashMap<>();
    /**
     * Point where blood judgement damage fields spawn; written by captureBloodJudgementEnd and
     * read by createBloodJudgementDamageField.
     */
    private static final Map<UUID, Vec3> BLOOD_JUDGEMENT_ATTACK_POINTS = new HashMap<>();

    /**
     * Private constructor keeps the class from being instantiated.
     */
    private BSBattleUnitServer() {
    }

    /**
     * Sends the release visual and the IAIDO effect to tracking clients and the owner, then plays
     * server particles one block above the captured point and three layered sounds at it.
     */
    public static void playIaiCounterRelease(ServerPlayer owner) {
        Vec3 position = owner.m_20182_();
        BloodSeekerNetwork.sendToTrackingAndSelf(owner, SPExecutionVisual.iaiCounterRelease(owner, position));
        BSEffek.sendTrackingAndSelf(BSEffek.IAIDO, owner, position.f_82479_, position.f_82480_, position.f_82481_, 1.0F);

        ServerLevel level = owner.m_284548_();
        level.m_8767_(ParticleTypes.f_123747_, position.f_82479_, position.f_82480_ + 1.0D, position.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123766_, position.f_82479_, position.f_82480_ + 1.0D, position.f_82481_, 3, 0.6D, 0.15D, 0.6D, 0.0D);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_12317_,
                SoundSource.PLAYERS, 1.2F, 0.7F);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_12521_,
                SoundSource.PLAYERS, 0.65F, 1.5F);
        level.m_6263_(null, position.f_82479_, position.f_82480_, position.f_82481_, SoundEvents.f_144243_,
                SoundSource.PLAYERS, 1.0F, 1.3F);
    }

    /**
     * The slash is centred halfway up the target's m_20206_ value; IaiCounterSlash builds a beam
     * through that centre from the target's m_20205_ value and the given direction, and only the
     * beam's endpoints go into the packet.
     */
    public static void playIaiCounterHit(ServerPlayer owner, LivingEntity target, Vec3 direction) {
        ServerLevel level = owner.m_284548_();
        Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        IaiCounterSlash.Beam beam = IaiCounterSlash.throughTarget(center, target.m_20205_(), direction);
        BloodSeekerNetwork.sendToTrackingAndSelf(owner, SPExecutionVisual.iaiCounter(owner, target, beam.start(), beam.end()));

        level.m_8767_(ParticleTypes.f_123797_, center.f_82479_, center.f_82480_, center.f_82481_, 32, 0.45D, 0.4D, 0.45D, 0.28D);
        level.m_8767_(ParticleTypes.f_123808_, center.f_82479_, center.f_82480_, center.f_82481_, 24, 0.35D, 0.3D, 0.35D, 0.15D);
        level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_, 18, 0.4D, 0.25D, 0.4D, 0.2D);

        // Ring of particles around the target
        for (int index = 0; index < 16; index++) {
            // Steps of PI/8 over 16 indices cover a full circle of radius 1.2 at the centre's
            // height; index 4 gives PI/2, so that particle sits 1.2 blocks along Z and 0 along X.
            double angle = index * Math.PI / 8.0D;
            level.m_8767_(ParticleTypes.f_123810_, center.f_82479_ + Math.cos(angle) * 1.2D, center.f_82480_,
                    center.f_82481_ + Math.sin(angle) * 1.2D, 1, 0.0D, 0.0D, 0.0D, 0.025D);
        }

        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_12313_, SoundSource.PLAYERS, 1.0F, 0.8F);
    }

    /**
     * Tries the joint-based fracture tied to the right leg first and only falls back to a
     * ray-traced ground slam when that call returns false.
     */
    public static void playGroundBreak(LivingEntityPatch<?> entityPatch, AssetAccessor<? extends StaticAnimation> animation) {
        LivingEntity entity = entityPatch.getOriginal();
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        if (JointGroundFracture.spawnBSJoint(entityPatch, animation.get(), Armatures.BIPED.get().legR, 4.05F, 3.0D, 2.0D, false, false, false)) {
            return;
        }

        // Casts from half a block above the position down to three blocks below it, hitting block
        // colliders and ignoring fluids, so ground deeper than three blocks gets no fracture.
        BlockHitResult ground = level.m_45547_(new ClipContext(
                entity.m_20182_().m_82520_(0.0D, 0.5D, 0.0D),
                entity.m_20182_().m_82520_(0.0D, -3.0D, 0.0D),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                entity
        ));

        // X and Z come from the exact hit location while Y comes from the hit block's coordinate
        // plus 0.01, which keeps the fracture just above the block's grid height.
        if (ground.m_6662_() == HitResult.Type.BLOCK) {
            LevelUtil.circleSlamFracture(entity, level,
                    new Vec3(ground.m_82450_().f_82479_, ground.m_82425_().m_123342_() + 0.01D, ground.m_82450_().f_82481_),
                    2.0D, false, false, false);
        }
    }

    /**
     * Binds the BS_BREAK effect halfway up the entity, then scatters particles near the feet and
     * around its centre and plays one sound.
     */
    public static void playForesightStartEffects(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        BSEffek.sendBoundTrackingAndSelf(BSEffek.BS_BREAK, entity, 0.0D, entity.m_20206_() * 0.5D, 0.0D, 1.0F);

        double centerY = entity.m_20186_() + entity.m_20206_() * 0.5D;
        // Spread is three quarters of the entity's m_20205_ value with a floor of 0.45; a value of
        // 0.6 gives exactly 0.45, while 2.0 gives 1.5.
        double horizontalSpread = Math.max(0.45D, entity.m_20205_() * 0.75D);
        serverLevel.m_8767_(ParticleTypes.f_123796_, entity.m_20185_(), entity.m_20186_() + 0.15D, entity.m_20189_(),
                18, horizontalSpread, 0.12D, horizontalSpread, 0.08D);
        serverLevel.m_8767_(ParticleTypes.f_123810_, entity.m_20185_(), centerY, entity.m_20189_(),
                14, horizontalSpread * 0.7D, entity.m_20206_() * 0.35D, horizontalSpread * 0.7D, 0.06D);
        serverLevel.m_8767_(ParticleTypes.f_123766_, entity.m_20185_(), centerY, entity.m_20189_(),
                3, horizontalSpread, 0.2D, horizontalSpread, 0.0D);

        serverLevel.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12052_,
                SoundSource.PLAYERS, 0.9F, 1.2F);
    }

    public static void playForesightSuccessParticles(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        double centerY = entity.m_20186_() + entity.m_20206_() * 0.55D;
        // Here the spread is the m_20205_ value itself with a floor of 0.55, so the success burst
        // is always at least as wide as the start burst.
        double horizontalSpread = Math.max(0.55D, entity.m_20205_());
        serverLevel.m_8767_(ParticleTypes.f_123747_, entity.m_20185_(), centerY, entity.m_20189_(),
                1, 0.0D, 0.0D, 0.0D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_175830_, entity.m_20185_(), centerY, entity.m_20189_(),
                32, horizontalSpread, entity.m_20206_() * 0.45D, horizontalSpread, 0.18D);
        serverLevel.m_8767_(ParticleTypes.f_123797_, entity.m_20185_(), centerY, entity.m_20189_(),
                28, horizontalSpread * 0.85D, entity.m_20206_() * 0.40D, horizontalSpread * 0.85D, 0.24D);
        serverLevel.m_8767_(ParticleTypes.f_123810_, entity.m_20185_(), centerY, entity.m_20189_(),
                20, horizontalSpread * 0.7D, entity.m_20206_() * 0.35D, horizontalSpread * 0.7D, 0.12D);
        serverLevel.m_8767_(ParticleTypes.f_123766_, entity.m_20185_(), centerY, entity.m_20189_(),
                4, horizontalSpread, 0.25D, horizontalSpread, 0.0D);
    }

    /**
     * Drops any leftover success mark before marking the entity pending, so a stale completion
     * from an earlier sacrifice cannot satisfy finishSacrifice.
     */
    public static void beginSacrifice(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        if (!(entity.m_9236_() instanceof ServerLevel)) {
            return;
        }

        UUID entityId = entity.m_20148_();
        COMPLETED_SACRIFICES.remove(entityId);
        PENDING_SACRIFICES.add(entityId);
    }

    public static void knockDownNearbyEntities(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        // Does nothing unless a sacrifice is pending, so knockdowns only occur between
        // beginSacrifice and its resolution.
        if (!PENDING_SACRIFICES.contains(entity.m_20148_()) || !(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The box query returns a cube, so comparing squared distance against the squared radius
        // trims it to a sphere without a square root; a target 24 blocks along X and 24 along Z
        // gives 1152, above 576, and is skipped.
        double radiusSquared = SACRIFICE_KNOCKDOWN_RADIUS * SACRIFICE_KNOCKDOWN_RADIUS;
        for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class,
                entity.m_20191_().m_82400_(SACRIFICE_KNOCKDOWN_RADIUS),
                candidate -> candidate != entity && candidate.m_6084_() && !candidate.m_5833_())) {
            if (target.m_20280_(entity) > radiusSquared) {
                continue;
            }

            BloodSeekerForcedStagger.applyKnockdown(target, 5.0F);
        }
    }

    /**
     * Set.remove returns false when nothing is pending, so a second call, or a call after an
     * interrupt, applies no damage or effects.
     */
    public static void completeSacrifice(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        UUID entityId = entity.m_20148_();
        if (!PENDING_SACRIFICES.remove(entityId) || !(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The completed mark is set before the effects so finishSacrifice can later tell success
        // from failure.
        COMPLETED_SACRIFICES.add(entityId);
        hurtWithSelfMagic(entity, SACRIFICE_SUCCESS_DAMAGE_RATIO);
        activateRedBlade(entityPatch);
        createSacrificeGroundFracture(entity, serverLevel);
        serverLevel.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12090_,
                SoundSource.WEATHER, 4.0F, 0.85F);
        serverLevel.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), BloodSeekerSounds.LAUGH.get(),
                SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * Consuming the success mark means finishSacrifice rewards at most once; without a mark it
     * falls to interruptSacrifice, which applies the failure penalty only if the sacrifice is
     * still pending.
     */
    public static void finishSacrifice(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        if (!COMPLETED_SACRIFICES.remove(entity.m_20148_())) {
            interruptSacrifice(entityPatch);
            return;
        }

        // The red background is sent only to the acting player, not to tracking clients.
        if (entity instanceof ServerPlayer player) {
            BSEffek.sendToPlayer(BSEffek.RED_BACKGROUND, player,
                    entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5D, entity.m_20189_(), 1.5F);
        }
    }

    public static void drawSacrificeBlade(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        EpicFightParticles.EVISCERATE.get().spawnParticleWithArgument(serverLevel, entity, entity);
    }

    /**
     * The completed mark is cleared first so a later finishSacrifice cannot treat an interrupted
     * run as a success; the penalty needs a pending entry, so interrupting after completeSacrifice
     * costs nothing.
     */
    public static void interruptSacrifice(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        UUID entityId = entity.m_20148_();
        COMPLETED_SACRIFICES.remove(entityId);
        if (!PENDING_SACRIFICES.remove(entityId) || !(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        hurtWithSelfMagic(entity, SACRIFICE_FAILURE_DAMAGE_RATIO);
        // Blood spread scales with the entity's m_20205_ and m_20206_ values, so larger entities
        // get a wider burst of 160 particles.
        serverLevel.m_8767_(EpicFightParticles.BLOOD.get(), entity.m_20185_(),
                entity.m_20186_() + entity.m_20206_() * 0.5D, entity.m_20189_(), FAILURE_BLOOD_PARTICLE_COUNT,
                entity.m_20205_() * 0.9D, entity.m_20206_() * 0.55D, entity.m_20205_() * 0.9D, 0.35D);
        serverLevel.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_12557_,
                SoundSource.PLAYERS, 1.35F, 0.55F);
        serverLevel.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundEvents.f_11738_,
                SoundSource.PLAYERS, 1.1F, 0.7F);
    }

    /**
     * Clears positions left by an earlier run so a new judgement never strikes at a stale attack
     * point.
     */
    public static void beginBloodJudgement(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        if (!(entity.m_9236_() instanceof ServerLevel)) {
            return;
        }

        clearBloodJudgementState(entity.m_20148_());
        BloodSeekerInnateSkill.setBloodJudgementActive(entityPatch, true);
        BloodSeekerEyeEntity.setMaximumAttackSpeed(entityPatch, true);
    }

    /**
     * The start position is stored only on a ServerLevel, but the leg-bound fracture is requested
     * on either side.
     */
    public static void captureBloodJudgementStart(LivingEntityPatch<?> entityPatch,
                                                  AssetAccessor<? extends StaticAnimation> animation) {
        LivingEntity entity = entityPatch.getOriginal();
        if (entity.m_9236_() instanceof ServerLevel) {
            BLOOD_JUDGEMENT_START_POSITIONS.put(entity.m_20148_(), entity.m_20182_());
        }

        JointGroundFracture.spawnBSJoint(entityPatch, animation.get(), Armatures.BIPED.get().legR, 4.1F, 0.5D, 5.0D);
    }

    public static void captureBloodJudgementEnd(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        if (!(entity.m_9236_() instanceof ServerLevel)) {
            return;
        }

        UUID entityId = entity.m_20148_();
        // Removing the start makes it one-use; a second end capture without a new start stores the
        // end position alone.
        Vec3 startPosition = BLOOD_JUDGEMENT_START_POSITIONS.remove(entityId);
        // With a start of (0, 64, 0) and an end of (10, 64, 4), the stored attack point is their
        // sum scaled by 0.5, namely (5, 64, 2).
        Vec3 endPosition = entity.m_20182_();
        // Attack point is the midpoint between start and end, or the end if no start was captured
        BLOOD_JUDGEMENT_ATTACK_POINTS.put(entityId, startPosition == null
                ? endPosition
                : startPosition.m_82549_(endPosition).m_82490_(0.5D));
    }

    /**
     * Repeated cut field: 6 damage, radius 5, a 4-tick damage interval, 40 ticks of life, HOLD
     * stun and blood tears.
     */
    public static void strikeBloodJudgementCut(LivingEntityPatch<?> entityPatch) {
        spawnBloodJudgementDamageField(entityPatch, 6.0F);
    }

    /**
     * The finishing field must spawn before clearBloodJudgementState, since the builder reads the
     * stored attack point; clearing first would move the field to the entity's current m_20182_
     * result.
     */
    public static void completeBloodJudgement(LivingEntityPatch<?> entityPatch) {
        BloodSeekerEyeEntity.setMaximumAttackSpeed(entityPatch, false);
        spawnBloodJudgementFinishDamageField(entityPatch, 2.0F);
        BloodSeekerInnateSkill.setSpiritLevelState(entityPatch, BloodSeekerInnateSkill.SpiritLevel.WHITE);
        BloodSeekerInnateSkill.setSheathedState(entityPatch, true);
        BloodSeekerInnateSkill.setBloodJudgementActive(entityPatch, false);
        clearBloodJudgementState(entityPatch.getOriginal().m_20148_());
    }

    /**
     * Restores the same flags as a completion but spawns no field and leaves the spirit level and
     * sheathed state untouched.
     */
    public static void interruptBloodJudgement(LivingEntityPatch<?> entityPatch) {
        BloodSeekerEyeEntity.setMaximumAttackSpeed(entityPatch, false);
        BloodSeekerInnateSkill.setBloodJudgementActive(entityPatch, false);
        clearBloodJudgementState(entityPatch.getOriginal().m_20148_());
    }

    // Deals magic damage as a share of max health, never dropping the entity below 1 health
    private static void hurtWithSelfMagic(LivingEntity entity, float healthRatio) {
        // With m_21233_ at 20, m_21223_ at 10 and ratio 0.66, the request is 13.2 but only 9 is
        // allowed, so 9 damage is dealt and 1 remains.
        float requestedDamage = Math.max(0.0F, entity.m_21233_() * healthRatio);
        float allowedDamage = Math.max(0.0F, entity.m_21223_() - 1.0F);
        // Returns early when the ratio or m_21233_ value is non-positive or m_21223_ is already at
        // or below 1, so no zero-damage hurt call is made.
        if (requestedDamage <= 0.0F || allowedDamage <= 0.0F) {
            return;
        }

        entity.m_6469_(entity.m_269291_().m_269425_(), Math.min(requestedDamage, allowedDamage));
        // Damage modifiers may still take the value below 1, so a live entity is set back to
        // exactly 1.
        if (entity.m_6084_() && entity.m_21223_() < 1.0F) {
            entity.m_21153_(1.0F);
        }
    }

    private static void createSacrificeGroundFracture(LivingEntity entity, ServerLevel serverLevel) {
        // The slam is centred one block below the entity's m_20182_ result with radius 3.5.
        Vec3 impactPosition = entity.m_20182_().m_82492_(0.0D, 1.0D, 0.0D);
        LevelUtil.circleSlamFracture(entity, serverLevel, impactPosition,
                SACRIFICE_GROUND_FRACTURE_RADIUS, false, false, false);
    }

    private static void spawnBloodJudgementDamageField(LivingEntityPatch<?> entityPatch, float damage) {
        BloodSeekerDamageFieldEntity.Builder field = createBloodJudgementDamageField(entityPatch, damage, 5.0F, 4, 40);
        if (field == null) {
            return;
        }

        field.stunType(StunType.HOLD)
                .bloodTears(4, 2)
                .spawn();
    }

    /**
     * Finishing field: damage is passed in, radius 4, damage every tick for 50 ticks, HOLD stun,
     * and the tall cylinder set above.
     */
    private static void spawnBloodJudgementFinishDamageField(LivingEntityPatch<?> entityPatch, float damage) {
        BloodSeekerDamageFieldEntity.Builder field = createBloodJudgementDamageField(entityPatch, damage, 4.0F, 1, 50);
        if (field == null) {
            return;
        }

        field.cylinderHalfHeight(BLOOD_JUDGEMENT_FINISH_CYLINDER_HALF_HEIGHT)
                .stunType(StunType.HOLD)
                .spawn();
    }

    /**
     * Returns null off a ServerLevel, which both spawn helpers check; without a stored attack
     * point the field spawns at the entity's current m_20182_ result.
     */
    private static BloodSeekerDamageFieldEntity.Builder createBloodJudgementDamageField(LivingEntityPatch<?> entityPatch,
                                                                                        float damage, float radius,
                                                                                        int damageIntervalTicks,
                                                                                        int lifetimeTicks) {
        LivingEntity entity = entityPatch.getOriginal();
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }

        Vec3 attackPoint = BLOOD_JUDGEMENT_ATTACK_POINTS.getOrDefault(entity.m_20148_(), entity.m_20182_());
        return BloodSeekerDamageFieldEntity.builder(serverLevel, entity)
                .pos(attackPoint)
                .radius(radius)
                .damageIntervalTicks(damageIntervalTicks)
                .lifetimeTicks(lifetimeTicks)
                .damage(damage);
    }

    /**
     * Clears both maps for the entity; called on begin, completion and interrupt, so a judgement
     * never inherits another run's positions.
     */
    private static void clearBloodJudgementState(UUID entityId) {
        BLOOD_JUDGEMENT_START_POSITIONS.remove(entityId);
        BLOOD_JUDGEMENT_ATTACK_POINTS.remove(entityId);
    }

    /**
     * Only player patches hold skill containers here; the red blade is activated only when the
     * weapon innate slot holds a BloodSeekerInnateSkill.
     */
    private static void activateRedBlade(LivingEntityPatch<?> entityPatch) {
        if (!(entityPatch instanceof PlayerPatch<?> playerPatch)) {
            return;
        }

        SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
        if (container.getSkill() instanceof BloodSeekerInnateSkill skill) {
            skill.activateRedBlade(container);
        }
    }
}
