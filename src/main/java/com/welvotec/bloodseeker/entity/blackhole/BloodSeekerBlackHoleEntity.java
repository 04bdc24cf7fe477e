/*
 * Runs a short-lived entity that grows, holds and collapses over a fixed age of 400 steps. It also
 * pulls and damages living entities chosen relative to an owner, and sends a one-time visual
 * packet. Each m_8119_ call advances the age and scale, tries the start sound, and then runs
 * tickServer unless the level's f_46443_ flag is set. tickServer resolves the owner by UUID on
 * every call, sends the laser visual at age 4, pulls and hits targets, and calls m_146870_ once
 * the age reaches TOTAL_LIFETIME. Owner, size, range and tilt live in synced data, and
 * m_7380_/m_7378_ store them with age and scale in a tag. Builder assembles an instance and
 * rejects an owner or visual target from another level.
 */
package com.welvotec.bloodseeker.entity.blackhole;

import com.welvotec.bloodseeker.combat.ExecutionDamageGuard;
import com.welvotec.bloodseeker.damage.BloodSeekerDamageTypes;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.server.SPExecutionVisual;
import com.welvotec.bloodseeker.sound.BloodSeekerSounds;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

public final class BloodSeekerBlackHoleEntity extends Entity {

    public static final float DEFAULT_SIZE = 3.0F;
    public static final float DEFAULT_DETECTION_RANGE = 32.0F;
    public static final int FADE_IN_TICKS = 20;
    public static final int STAY_TICKS = 360;
    public static final int FADE_OUT_TICKS = 20;
    /**
     * 20 + 360 + 20 = 400 age steps in total.
     */
    public static final int TOTAL_LIFETIME = FADE_IN_TICKS + STAY_TICKS + FADE_OUT_TICKS;
    /**
     * The opacity windows are shorter than the scale windows, so alpha reaches 1 after 12 steps
     * while scale takes 20.
     */
    private static final int OPACITY_FADE_IN_TICKS = 12;
    private static final int OPACITY_FADE_OUT_TICKS = 10;
    /**
     * Only the last 10 of the 20 fade-out steps shrink the scale, so scale stays at 1 for ages 381
     * to 390.
     */
    private static final int COLLAPSE_TICKS = 10;
    /**
     * Applied on every pass where contact holds, because applyContactDamage zeroes f_19802_ before
     * each hit.
     */
    private static final float CONTACT_DAMAGE = 350.0F;
    /**
     * Compared with ==, so the visual fires only on the pass where the age equals 4. An entity
     * loaded from a tag with a higher age never sends it.
     */
    private static final int EXECUTION_LASER_DELAY_TICKS = 4;

    /**
     * Keys for the optional values; the other values use literal keys that m_7378_ and m_7380_
     * must spell identically.
     */
    private static final String OWNER_TAG = "Owner";
    private static final String VISUAL_TARGET_TAG = "VisualTarget";
    private static final String VISUAL_SKY_X_TAG = "VisualSkyX";
    private static final String VISUAL_SKY_Y_TAG = "VisualSkyY";
    private static final String VISUAL_SKY_Z_TAG = "VisualSkyZ";

    /**
     * Defaults for these four synced values are registered in m_8097_.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(
            BloodSeekerBlackHoleEntity.class,
            EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> CUBE_SIZE = SynchedEntityData.m_135353_(
            BloodSeekerBlackHoleEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DETECTION_RANGE = SynchedEntityData.m_135353_(
            BloodSeekerBlackHoleEntity.class,
            EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TILT_ANGLE = SynchedEntityData.m_135353_(
            BloodSeekerBlackHoleEntity.class,
            EntityDataSerializers.f_135029_);

    /**
     * Incremented at the start of each m_8119_ pass, so the first pass already sees 1.
     */
    private int aliveTickCount;
    /**
     * The previous and current scale form the pair that getLerpedScale interpolates between.
     */
    private float previousScale;
    private float currentScale;
    /**
     * Not written to the tag, so a reloaded instance plays the start sound again.
     */
    private boolean soundPlayed;
    @Nullable
    private UUID visualTargetUUID;
    @Nullable
    private Vec3 visualSkyCenter;

    public BloodSeekerBlackHoleEntity(EntityType<? extends BloodSeekerBlackHoleEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19811_ = true;
    }

    public boolean m_5825_() {
        return true;
    }

    public Optional<UUID> getOwnerUUID() {
        return this.f_19804_.m_135370_(OWNER_UUID);
    }

    public void setOwner(LivingEntity owner) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
    }

    public void setVisualTarget(Entity target) {
        this.visualTargetUUID = target.m_20148_();
    }

    public void setVisualSkyCenter(Vec3 skyCenter) {
        this.visualSkyCenter = skyCenter;
    }

    /**
     * Returns null when the level is not a ServerLevel, when no owner UUID is set, when the lookup
     * finds nothing, or when the found entity is not living.
     */
    @Nullable
    public LivingEntity resolveOwner() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        Entity owner = this.getOwnerUUID()
                .map(serverLevel::m_8791_)
                .orElse(null);
        return owner instanceof LivingEntity livingOwner ? livingOwner : null;
    }

    public float getCubeSize() {
        return this.f_19804_.m_135370_(CUBE_SIZE);
    }

    /**
     * The argument is stored only after BlackHolePhysics.coreSize transforms it, so getCubeSize
     * can return a different number.
     */
    public void setCubeSize(float size) {
        this.f_19804_.m_135381_(CUBE_SIZE, BlackHolePhysics.coreSize(size));
    }

    public float getDetectionRange() {
        return this.f_19804_.m_135370_(DETECTION_RANGE);
    }

    public void setDetectionRange(float range) {
        this.f_19804_.m_135381_(DETECTION_RANGE, range);
    }

    public float getTiltAngle() {
        return this.f_19804_.m_135370_(TILT_ANGLE);
    }

    public void setTiltAngle(float angle) {
        this.f_19804_.m_135381_(TILT_ANGLE, angle);
    }

    public int getAliveTickCount() {
        return this.aliveTickCount;
    }

    /**
     * Linear blend: with previous 0.5, current 0.9375 and partialTick 0.5, the result is 0.71875.
     */
    public float getLerpedScale(float partialTick) {
        return Mth.m_14179_(partialTick, this.previousScale, this.currentScale);
    }

    public float getLerpedLifecycleAlpha(float partialTick) {
        // Render age lags the counter by one step and is clamped at zero. For example, age 7 with
        // partialTick 0.5 gives 6.5.
        float renderAge = Math.max(0.0F, this.aliveTickCount - 1.0F + partialTick);
        if (renderAge < OPACITY_FADE_IN_TICKS) {
            // Continuing that example, 6.5 / 12 ≈ 0.5417, and smoothStep turns it into about
            // 0.562.
            return smoothStep(renderAge / OPACITY_FADE_IN_TICKS);
        }

        // fadeOutStart is 390. At render age 395, (395 - 390) / 10 = 0.5, smoothStep gives 0.5,
        // and alpha is 0.5. Past 400 the clamp yields 0.
        float fadeOutStart = TOTAL_LIFETIME - OPACITY_FADE_OUT_TICKS;
        if (renderAge < fadeOutStart) {
            return 1.0F;
        }

        return 1.0F - smoothStep((renderAge - fadeOutStart) / OPACITY_FADE_OUT_TICKS);
    }

    /**
     * Boundaries are inclusive: ages 0 to 20 are FADE_IN, 21 to 380 STAY, 381 to 400 FADE_OUT, and
     * anything above 400 DEAD.
     */
    public LifecyclePhase getCurrentPhase() {
        if (this.aliveTickCount <= FADE_IN_TICKS) {
            return LifecyclePhase.FADE_IN;
        }
        if (this.aliveTickCount <= FADE_IN_TICKS + STAY_TICKS) {
            return LifecyclePhase.STAY;
        }
        if (this.aliveTickCount <= TOTAL_LIFETIME) {
            return LifecyclePhase.FADE_OUT;
        }
        return LifecyclePhase.DEAD;
    }

    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(CUBE_SIZE, DEFAULT_SIZE);
        this.f_19804_.m_135372_(DETECTION_RANGE, DEFAULT_DETECTION_RANGE);
        // The random value is scaled by 30 and shifted by -15. For a value in [0, 1), the tilt
        // falls in [-15, 15).
        this.f_19804_.m_135372_(TILT_ANGLE, (this.f_19796_.m_188501_() * 30.0F) - 15.0F);
    }

    /**
     * Bounds depend on the current position and synced size, both passed to
     * BlackHolePhysics.coreBounds.
     */
    protected AABB m_142242_() {
        return BlackHolePhysics.coreBounds(this.m_20182_(), this.getCubeSize());
    }

    @Override
    public void m_7350_(EntityDataAccessor<?> accessor) {
        super.m_7350_(accessor);
        // When the size changes, including through a synced update, the freshly computed box is
        // handed to m_20011_ so the bounds follow the size.
        if (CUBE_SIZE.equals(accessor)) {
            this.m_20011_(this.m_142242_());
        }
    }

    protected void m_7378_(@NotNull CompoundTag tag) {
        // The owner is overwritten only when the tag holds one; otherwise the current synced value
        // is kept.
        if (tag.m_128403_(OWNER_TAG)) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_(OWNER_TAG)));
        }
        this.visualTargetUUID = tag.m_128403_(VISUAL_TARGET_TAG) ? tag.m_128342_(VISUAL_TARGET_TAG) : null;
        // A sky center is rebuilt only when all three coordinates are present; a partial set
        // yields null.
        this.visualSkyCenter = tag.m_128441_(VISUAL_SKY_X_TAG)
                && tag.m_128441_(VISUAL_SKY_Y_TAG)
                && tag.m_128441_(VISUAL_SKY_Z_TAG)
                ? new Vec3(
                tag.m_128459_(VISUAL_SKY_X_TAG),
                tag.m_128459_(VISUAL_SKY_Y_TAG),
                tag.m_128459_(VISUAL_SKY_Z_TAG))
                : null;
        // Passing through setCubeSize runs coreSize again on the already stored size.
        this.setCubeSize(tag.m_128457_("CubeSize"));
        this.setDetectionRange(tag.m_128457_("DetectionRange"));
        this.setTiltAngle(tag.m_128457_("TiltAngle"));
        this.aliveTickCount = tag.m_128451_("AliveTickCount");
        this.currentScale = tag.m_128457_("CurrentScale");
        this.previousScale = tag.m_128457_("PrevScale");
    }

    protected void m_7380_(@NotNull CompoundTag tag) {
        // Optional values are written only when present, matching the presence checks in m_7378_.
        this.getOwnerUUID().ifPresent(ownerId -> tag.m_128362_(OWNER_TAG, ownerId));
        if (this.visualTargetUUID != null) {
            tag.m_128362_(VISUAL_TARGET_TAG, this.visualTargetUUID);
        }
        if (this.visualSkyCenter != null) {
            tag.m_128347_(VISUAL_SKY_X_TAG, this.visualSkyCenter.f_82479_);
            tag.m_128347_(VISUAL_SKY_Y_TAG, this.visualSkyCenter.f_82480_);
            tag.m_128347_(VISUAL_SKY_Z_TAG, this.visualSkyCenter.f_82481_);
        }
        tag.m_128350_("CubeSize", this.getCubeSize());
        tag.m_128350_("DetectionRange", this.getDetectionRange());
        tag.m_128350_("TiltAngle", this.getTiltAngle());
        tag.m_128405_("AliveTickCount", this.aliveTickCount);
        tag.m_128350_("CurrentScale", this.currentScale);
        tag.m_128350_("PrevScale", this.previousScale);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The lifecycle advances before anything else, so tickServer and the sound check see the
        // new age.
        this.advanceLifecycle();
        this.playInitialSoundIfNeeded();
        // On a level with f_46443_ set, only the shared lifecycle step and the sound check run;
        // the sound check returns early there too.
        if (this.m_9236_().f_46443_) {
            return;
        }

        this.tickServer();
    }

    private void advanceLifecycle() {
        this.aliveTickCount++;
        this.previousScale = this.currentScale;
        this.currentScale = resolveLifecycleScale(this.aliveTickCount);
    }

    private static float resolveLifecycleScale(int age) {
        if (age <= FADE_IN_TICKS) {
            // Example: age 10 gives 0.5, and 4 × 0.5³ = 0.5. Age 15 gives 0.75, and 1 + 0.5 ×
            // (−0.5)³ = 0.9375.
            return easeInOutCubic((float) age / FADE_IN_TICKS);
        }
        if (age <= FADE_IN_TICKS + STAY_TICKS) {
            return 1.0F;
        }
        if (age <= TOTAL_LIFETIME) {
            return resolveFadeOutScale(age);
        }
        return 0.0F;
    }

    // The collapse only takes up the last COLLAPSE_TICKS of the fade-out phase.
    private static float resolveFadeOutScale(int age) {
        // fadeOutTick counts from 1 at age 381. Progress is (fadeOutTick − 10) / 10, clamped to
        // [0, 1]. Age 395 gives 0.5 and scale 0.5; age 400 gives 1 and scale 0.
        int fadeOutTick = age - FADE_IN_TICKS - STAY_TICKS;
        float collapseProgress = Mth.m_14036_((float) (fadeOutTick - (FADE_OUT_TICKS - COLLAPSE_TICKS)) / COLLAPSE_TICKS, 0.0F, 1.0F);
        return 1.0F - easeInOutCubic(collapseProgress);
    }

    private void playInitialSoundIfNeeded() {
        // Plays at most once per instance, because the flag is set only after the sound is issued.
        if (this.soundPlayed || this.m_9236_().f_46443_) {
            return;
        }

        this.m_9236_().m_5594_(null, this.m_20183_(), BloodSeekerSounds.BLOOD_SEEKER_BLACK_HOLE.get(),
                SoundSource.WEATHER, 3.0F, 0.8F + this.f_19796_.m_188501_() * 0.4F);
        this.soundPlayed = true;
    }

    private void tickServer() {
        // May be null. affectNearbyEnemies then does nothing, but the visual is still sent.
        LivingEntity owner = this.resolveOwner();

        if (this.aliveTickCount == EXECUTION_LASER_DELAY_TICKS) {
            this.sendExecutionLaserVisual(owner);
        }

        this.affectNearbyEnemies(owner);

        // This check comes after the damage step, so the final age still pulls and hits before
        // m_146870_ is called.
        if (this.aliveTickCount >= TOTAL_LIFETIME) {
            this.m_146870_();
        }
    }

    /**
     * Sends even when the owner or target is null; both the center and the sky point fall back to
     * positions derived from this entity.
     */
    private void sendExecutionLaserVisual(@Nullable LivingEntity owner) {
        Entity target = this.resolveVisualTarget();
        Vec3 center = resolveVisualTargetCenter(target);
        Vec3 skyCenter = this.resolveVisualSkyCenter(owner);
        this.playExecutionLaserSound();
        BloodSeekerNetwork.sendToTrackingAndSelf(this,
                SPExecutionVisual.blackHoleAppearance(owner, target, center, skyCenter));
    }

    private Vec3 resolveVisualTargetCenter(@Nullable Entity target) {
        // A null target, or one for which m_213877_ is true, makes the center this entity's own
        // position; otherwise the center is the target box's middle.
        return target == null || target.m_213877_()
                ? this.m_20182_()
                : target.m_20191_().m_82399_();
    }

    // Without an explicit sky center, the laser origin sits 64 blocks above the owner (or this entity).
    private Vec3 resolveVisualSkyCenter(@Nullable LivingEntity owner) {
        // Example: an owner at (10, 70, −5) with no stored center gives (10, 134, −5).
        return this.visualSkyCenter != null ? this.visualSkyCenter : (owner == null
                ? this.m_20182_() : owner.m_20182_()).m_82520_(0.0, 64.0, 0.0);
    }

    private void playExecutionLaserSound() {
        this.m_9236_().m_5594_(null, this.m_20183_(), BloodSeekerSounds.BIG_LASER_2.get(),
                SoundSource.WEATHER, 3.0F, 1.0F);
    }

    @Nullable
    private Entity resolveVisualTarget() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel) || this.visualTargetUUID == null) {
            return null;
        }
        return serverLevel.m_8791_(this.visualTargetUUID);
    }

    private void affectNearbyEnemies(@Nullable LivingEntity owner) {
        // No owner means no damage source and no target filter, so pulling and damage are skipped
        // entirely.
        if (owner == null || owner.m_213877_()) {
            return;
        }

        DamageSource source = this.createOwnerDamageSource(owner);
        // The box is inflated by 32 on every side of the current bounds.
        AABB searchArea = this.m_20191_().m_82400_(DEFAULT_DETECTION_RANGE);
        for (LivingEntity target : this.m_9236_().m_6443_(
                LivingEntity.class, searchArea, entity -> isValidTarget(owner, entity))) {
            this.affectTarget(target, source);
        }
    }

    private void affectTarget(LivingEntity target, DamageSource source) {
        // The pull runs first, so the contact test uses the target's bounds after it has moved.
        if (!target.m_213877_() && !target.m_21224_()) {
            this.attractTarget(target);
            if (BlackHolePhysics.isContact(this.m_20191_(), target.m_20191_())) {
                applyContactDamage(target, source);
            }
        }
    }

    private DamageSource createOwnerDamageSource(LivingEntity owner) {
        return BloodSeekerDamageTypes.ownerDirectMagic(this.m_9236_(), owner);
    }

    private static boolean isValidTarget(LivingEntity owner, LivingEntity target) {
        // A target must differ from the owner, pass the liveness and state checks, share the
        // owner's level, and not be a player for whom m_7500_ holds. It must also pass m_6779_,
        // have no m_7307_ relation in either direction, and, for player pairs, pass m_7099_.
        return target != owner
                && target.m_6084_()
                && !target.m_213877_()
                && !target.m_5833_()
                && target.m_9236_() == owner.m_9236_()
                && !(target instanceof Player player && player.m_7500_())
                && owner.m_6779_(target)
                && !owner.m_7307_(target)
                && !target.m_7307_(owner)
                && !(owner instanceof Player ownerPlayer
                && target instanceof Player targetPlayer
                && !ownerPlayer.m_7099_(targetPlayer));
    }

    // Moves the target one pull step toward the core; only players keep the resulting motion.
    private void attractTarget(LivingEntity target) {
        // Aims from the target's box center toward this entity's position.
        Vec3 pullStep = BlackHolePhysics.pullStep(this.m_20182_().m_82546_(target.m_20191_().m_82399_()));
        // An identity comparison: a pull step of exactly the Vec3.f_82478_ constant means no
        // movement this pass.
        if (pullStep == Vec3.f_82478_) {
            return;
        }

        // A target for which m_20159_ holds gets m_8127_ called before it is moved.
        if (target.m_20159_()) {
            target.m_8127_();
        }

        Vec3 previousPosition = target.m_20182_();
        // f_19789_ and the motion are cleared first, so m_6478_ applies only the pull step.
        target.f_19789_ = 0.0F;
        target.m_20256_(Vec3.f_82478_);
        // MoverType.SELF goes through collision, so walls can shorten the step. That is why the
        // step actually taken is measured afterwards.
        target.m_6478_(MoverType.SELF, pullStep);

        Vec3 actualStep = target.m_20182_().m_82546_(previousPosition);
        // Players get the measured step as motion; all other targets are left with zero motion.
        target.m_20256_(target instanceof Player ? actualStep : Vec3.f_82478_);
        // Cleared again because the move itself can change f_19789_.
        target.f_19789_ = 0.0F;
        target.f_19812_ = true;
        target.f_19864_ = true;
    }

    // Restores the pull motion afterwards so the hit's knockback does not override it.
    private static void applyContactDamage(LivingEntity target, DamageSource source) {
        if (target.m_213877_() || target.m_21224_()) {
            return;
        }

        // The pull's motion and flags are saved before the hit, because the damage call can change
        // them.
        Vec3 pulledMovement = target.m_20184_();
        boolean pulledImpulse = target.f_19812_;
        boolean pulledHurtMarked = target.f_19864_;
        ExecutionDamageGuard.withFinisherDamage(target, source, () -> {
            // Zeroing f_19802_ lets the hit land on every contact pass.
            target.f_19802_ = 0;
            try {
                target.m_6469_(source, CONTACT_DAMAGE);
            } finally {
                target.m_20256_(pulledMovement);
                target.f_19812_ = pulledImpulse;
                target.f_19864_ = pulledHurtMarked;
            }
        });
    }

    /**
     * Cubic ease-in-out: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with the steepest change at the
     * middle.
     */
    private static float easeInOutCubic(float value) {
        if (value < 0.5F) {
            return 4.0F * value * value * value;
        }

        float shifted = (2.0F * value) - 2.0F;
        return 1.0F + (0.5F * shifted * shifted * shifted);
    }

    private static float smoothStep(float value) {
        // Inputs are clamped, so values outside [0, 1] map to 0 or 1. Example: 0.5 gives 0.25 × 2
        // = 0.5.
        float clamped = Mth.m_14036_(value, 0.0F, 1.0F);
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    public boolean m_7337_(@NotNull Entity entity) {
        return false;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    @NotNull
    public Packet<ClientGamePacketListener> m_5654_() {
        // The spawn packet is built by NetworkHooks so the client can create this entity.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    public static Builder builder(EntityType<BloodSeekerBlackHoleEntity> type, Level level) {
        return new Builder(type, level);
    }

    public enum LifecyclePhase {
        FADE_IN,
        STAY,
        FADE_OUT,
        DEAD
    }

    /**
     * Wraps one instance created in the constructor. build returns that same object every time, so
     * later setter calls on the builder still change it.
     */
    public static final class Builder {
        private final BloodSeekerBlackHoleEntity entity;

        private Builder(EntityType<BloodSeekerBlackHoleEntity> type, Level level) {
            this.entity = new BloodSeekerBlackHoleEntity(type, level);
        }

        public Builder pos(double x, double y, double z) {
            this.entity.m_6034_(x, y, z);
            return this;
        }

        public Builder cubeSize(float size) {
            this.entity.setCubeSize(size);
            return this;
        }

        public Builder detectionRange(float range) {
            this.entity.setDetectionRange(range);
            return this;
        }

        public Builder tiltAngle(float angle) {
            this.entity.setTiltAngle(angle);
            return this;
        }

        public Builder owner(LivingEntity owner) {
            // Levels are compared by identity; a mismatch throws IllegalArgumentException before
            // the owner is set.
            if (owner.m_9236_() != this.entity.m_9236_()) {
                throw new IllegalArgumentException("Black hole owner must be in the same level");
            }
            this.entity.setOwner(owner);
            return this;
        }

        public Builder visualTarget(Entity target) {
            if (target.m_9236_() != this.entity.m_9236_()) {
                throw new IllegalArgumentException("Black hole visual target must be in the same level");
            }
            this.entity.setVisualTarget(target);
            return this;
        }

        /**
         * Unlike owner and visualTarget, no level check is made here.
         */
        public Builder visualSkyCenter(Vec3 skyCenter) {
            this.entity.setVisualSkyCenter(skyCenter);
            return this;
        }

        public BloodSeekerBlackHoleEntity build() {
            return this.entity;
        }
    }
}
