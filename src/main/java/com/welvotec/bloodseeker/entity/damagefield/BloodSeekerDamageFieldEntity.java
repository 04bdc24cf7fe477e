/*
 * A stationary entity that, on the server, damages living entities around its position every few
 * ticks on behalf of an owner looked up by UUID, and can also send periodic blood-tear burst
 * packets. Radius, lifetime, interval, damage and cylinder half-height live in synced entity data,
 * so size and shape are known on both sides. Stun type, the five damage-filter flags and the
 * blood-tear settings are plain fields used only by server logic and saving. Each server tick
 * advances the age, may send a burst, checks the owner, then damages on interval ticks and
 * discards itself at the lifetime. The Builder creates the entity at the owner, applies settings
 * through the same clamping setters the load path uses, and either returns it or adds it to the
 * level.
 */
package com.welvotec.bloodseeker.entity.damagefield;

import com.welvotec.bloodseeker.entity.BloodSeekerEntities;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.server.SPBloodTearBurst;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.EpicFightDamageSources;
import yesman.epicfight.world.damagesource.EpicFightDamageTypeTags;
import yesman.epicfight.world.damagesource.StunType;

public final class BloodSeekerDamageFieldEntity extends Entity {
    public static final int DEFAULT_DAMAGE_INTERVAL_TICKS = 4;
    public static final float DEFAULT_RADIUS = 3.0f;
    public static final int DEFAULT_LIFETIME_TICKS = 100;
    public static final float DEFAULT_DAMAGE = 10.0f;

    public static final boolean DEFAULT_BYPASS_ARMOR = true;
    public static final boolean DEFAULT_BYPASS_SHIELD = true;
    public static final boolean DEFAULT_UNBLOCKABLE = true;
    public static final boolean DEFAULT_GUARD_PUNCTURE = true;
    public static final boolean DEFAULT_BYPASS_DODGE = true;

    /**
     * Consecutive server ticks the owner may be unresolved or fail m_6084_ before the field
     * discards itself; the count restarts whenever the owner is available again.
     */
    private static final int OWNER_MISSING_GRACE_TICKS = 20;

    private static final String OWNER_TAG = "Owner";
    private static final String RADIUS_TAG = "Radius";
    private static final String LIFETIME_TAG = "Lifetime";
    private static final String DAMAGE_INTERVAL_TAG = "DamageInterval";
    private static final String DAMAGE_TAG = "Damage";
    private static final String CYLINDER_HALF_HEIGHT_TAG = "CylinderHalfHeight";
    private static final String AGE_TAG = "Age";
    private static final String STUN_TYPE_TAG = "StunType";
    private static final String BLOOD_TEAR_INTERVAL_TAG = "BloodTearInterval";
    private static final String BLOOD_TEARS_PER_BURST_TAG = "BloodTearsPerBurst";

    // A negative value marks using the owner's attack damage.
    public static final float OWNER_ATTACK_DAMAGE = -1.0f;

    private static final String BYPASS_ARMOR_TAG = "BypassArmor";
    private static final String BYPASS_SHIELD_TAG = "BypassShield";
    private static final String UNBLOCKABLE_TAG = "Unblockable";
    private static final String GUARD_PUNCTURE_TAG = "GuardPuncture";
    private static final String BYPASS_DODGE_TAG = "BypassDodge";

    /**
     * Starting values are registered in m_8097_: damage starts at OWNER_ATTACK_DAMAGE, and
     * half-height starts at -1, which isCylinderShape reads as the cube shape.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(BloodSeekerDamageFieldEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(BloodSeekerDamageFieldEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.m_135353_(BloodSeekerDamageFieldEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DAMAGE_INTERVAL = SynchedEntityData.m_135353_(BloodSeekerDamageFieldEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.m_135353_(BloodSeekerDamageFieldEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> CYLINDER_HALF_HEIGHT = SynchedEntityData.m_135353_(BloodSeekerDamageFieldEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Incremented once per server tick before any check, so the first tick sees 1; it is saved and
     * restored, so a reloaded field keeps its remaining lifetime.
     */
    private int ageTicks;
    /**
     * Not saved, so a reloaded field starts its owner grace count from zero.
     */
    private int missingOwnerTicks;
    /**
     * Both are zero by default, which hasBloodTears treats as no bursts; setBloodTears raises each
     * to at least one.
     */
    private int bloodTearIntervalTicks;
    private int bloodTearsPerBurst;
    /**
     * Unsynced settings, read when building the damage source and when saving; loaded values
     * override these defaults only when their keys are present.
     */
    private StunType stunType = StunType.HOLD;
    private boolean bypassArmor = DEFAULT_BYPASS_ARMOR;
    private boolean bypassShield = DEFAULT_BYPASS_SHIELD;
    private boolean unblockable = DEFAULT_UNBLOCKABLE;
    private boolean guardPuncture = DEFAULT_GUARD_PUNCTURE;
    private boolean bypassDodge = DEFAULT_BYPASS_DODGE;

    /**
     * Applies the same two settings that maintainPhysicsState re-applies each tick, then calls
     * m_6210_, the call also made when radius or half-height change, so the size from m_6972_
     * follows the synced defaults.
     */
    public BloodSeekerDamageFieldEntity(EntityType<? extends BloodSeekerDamageFieldEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_6210_();
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(RADIUS, DEFAULT_RADIUS);
        this.f_19804_.m_135372_(LIFETIME, DEFAULT_LIFETIME_TICKS);
        this.f_19804_.m_135372_(DAMAGE_INTERVAL, DEFAULT_DAMAGE_INTERVAL_TICKS);
        this.f_19804_.m_135372_(DAMAGE, OWNER_ATTACK_DAMAGE);
        this.f_19804_.m_135372_(CYLINDER_HALF_HEIGHT, -1.0f);
    }

    /**
     * The cube spans plus and minus radius on every axis; the cylinder uses the half-height
     * vertically. With radius 3 at Y 64, the cube spans Y 61 to 67, while a half-height of 1 spans
     * 63 to 65.
     */
    @Override
    protected AABB m_142242_() {
        return this.isCylinderShape() ? this.createCylinderBoundingBox() : this.createCubeBoundingBox();
    }

    /**
     * Width is the diameter; height is the cylinder's full height or, for the cube, the diameter
     * again. Each is floored at 0.01, so a zero radius still yields a positive size. Radius 3 with
     * half-height 1.5 gives 6 by 3, and the cube gives 6 by 6.
     */
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        float diameter = Math.max(0.01f, this.getRadius() * 2.0f);
        float height = this.isCylinderShape() ? Math.max(0.01f, this.getCylinderHalfHeight() * 2.0f) : diameter;

        return EntityDimensions.m_20398_(diameter, height);
    }

    private AABB createCubeBoundingBox() {
        float radius = this.getRadius();

        return new AABB(
            this.m_20185_() - radius,
            this.m_20186_() - radius,
            this.m_20189_() - radius,
            this.m_20185_() + radius,
            this.m_20186_() + radius,
            this.m_20189_() + radius
        );
    }

    private AABB createCylinderBoundingBox() {
        float radius = this.getRadius();
        float halfHeight = this.getCylinderHalfHeight();

        return new AABB(
            this.m_20185_() - radius,
            this.m_20186_() - halfHeight,
            this.m_20189_() - radius,
            this.m_20185_() + radius,
            this.m_20186_() + halfHeight,
            this.m_20189_() + radius
        );
    }

    /**
     * Radius and half-height also arrive by sync on the client, so the size is recomputed here
     * rather than only in the setters; other keys need no resize.
     */
    @Override
    public void m_7350_(EntityDataAccessor<?> key) {
        super.m_7350_(key);

        if (RADIUS.equals(key) || CYLINDER_HALF_HEIGHT.equals(key)) {
            this.m_6210_();
        }
    }

    /**
     * Each setting is read only when its key exists, so absent keys keep the defaults. Radius,
     * lifetime and interval go through their clamping setters. Damage is written raw so that a
     * saved OWNER_ATTACK_DAMAGE sentinel survives, which the setDamage clamp to zero would
     * otherwise erase.
     */
    @Override
    protected void m_7378_(@NotNull CompoundTag tag) {
        if (tag.m_128403_(OWNER_TAG)) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_(OWNER_TAG)));
        }

        if (tag.m_128441_(RADIUS_TAG)) this.setRadius(tag.m_128457_(RADIUS_TAG));
        if (tag.m_128441_(LIFETIME_TAG)) this.setLifetimeTicks(tag.m_128451_(LIFETIME_TAG));

        if (tag.m_128441_(DAMAGE_INTERVAL_TAG)) this.setDamageIntervalTicks(tag.m_128451_(DAMAGE_INTERVAL_TAG));

        if (tag.m_128441_(DAMAGE_TAG)) this.f_19804_.m_135381_(DAMAGE, tag.m_128457_(DAMAGE_TAG));

        // A missing key leaves the -1 default, matching m_7380_, which writes this key only for
        // the cylinder shape.
        if (tag.m_128441_(CYLINDER_HALF_HEIGHT_TAG)) {
            this.setCylinderHalfHeight(tag.m_128457_(CYLINDER_HALF_HEIGHT_TAG));
        }

        // An unknown enum name falls back to HOLD instead of failing the whole load.
        if (tag.m_128441_(STUN_TYPE_TAG)) {
            try {
                this.setStunType(StunType.valueOf(tag.m_128461_(STUN_TYPE_TAG)));
            } catch (IllegalArgumentException ignored) {
                this.setStunType(StunType.HOLD);
            }
        }

        if (tag.m_128441_(BYPASS_ARMOR_TAG)) this.bypassArmor = tag.m_128471_(BYPASS_ARMOR_TAG);
        if (tag.m_128441_(BYPASS_SHIELD_TAG)) this.bypassShield = tag.m_128471_(BYPASS_SHIELD_TAG);
        if (tag.m_128441_(UNBLOCKABLE_TAG)) this.unblockable = tag.m_128471_(UNBLOCKABLE_TAG);
        if (tag.m_128441_(GUARD_PUNCTURE_TAG)) this.guardPuncture = tag.m_128471_(GUARD_PUNCTURE_TAG);
        if (tag.m_128441_(BYPASS_DODGE_TAG)) this.bypassDodge = tag.m_128471_(BYPASS_DODGE_TAG);

        // Unlike the keys above, these are read without a presence check and clamped to
        // non-negative; m_7380_ writes the blood-tear keys only when hasBloodTears holds.
        this.bloodTearIntervalTicks = Math.max(0, tag.m_128451_(BLOOD_TEAR_INTERVAL_TAG));
        this.bloodTearsPerBurst = Math.max(0, tag.m_128451_(BLOOD_TEARS_PER_BURST_TAG));
        this.ageTicks = Math.max(0, tag.m_128451_(AGE_TAG));
    }

    /**
     * Writes the counterpart of every key m_7378_ reads. The owner is written only when a UUID is
     * set, and the half-height only for a cylinder, so its absence restores the cube default on
     * load.
     */
    @Override
    protected void m_7380_(@NotNull CompoundTag tag) {
        this.getOwnerUUID().ifPresent(uuid -> tag.m_128362_(OWNER_TAG, uuid));

        tag.m_128350_(RADIUS_TAG, this.getRadius());
        tag.m_128405_(LIFETIME_TAG, this.getLifetimeTicks());
        tag.m_128405_(DAMAGE_INTERVAL_TAG, this.getDamageIntervalTicks());
        tag.m_128350_(DAMAGE_TAG, this.getDamage());

        if (this.isCylinderShape()) tag.m_128350_(CYLINDER_HALF_HEIGHT_TAG, this.getCylinderHalfHeight());

        tag.m_128405_(AGE_TAG, this.ageTicks);
        tag.m_128359_(STUN_TYPE_TAG, this.getStunType().name());
        tag.m_128379_(BYPASS_ARMOR_TAG, this.bypassArmor);
        tag.m_128379_(BYPASS_SHIELD_TAG, this.bypassShield);
        tag.m_128379_(UNBLOCKABLE_TAG, this.unblockable);
        tag.m_128379_(GUARD_PUNCTURE_TAG, this.guardPuncture);
        tag.m_128379_(BYPASS_DODGE_TAG, this.bypassDodge);

        if (this.hasBloodTears()) {
            tag.m_128405_(BLOOD_TEAR_INTERVAL_TAG, this.bloodTearIntervalTicks);
            tag.m_128405_(BLOOD_TEARS_PER_BURST_TAG, this.bloodTearsPerBurst);
        }
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_7337_(@NotNull Entity entity) {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    /**
     * Uses the Forge spawn packet helper so the entity can be created on clients.
     */
    @Override
    public @NotNull Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * The super tick and the physics reset run on both sides. Bursts, owner checks, damage and
     * discarding run only once the f_46443_ check is passed.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        this.maintainPhysicsState();

        if (this.m_9236_().f_46443_) return;

        this.tickServer();
    }

    /**
     * Re-applies the constructor's two settings every tick and sets movement to the zero vector
     * through m_20256_, the same setter hurtWithoutKnockback uses, so the field stays where it was
     * placed.
     */
    private void maintainPhysicsState() {
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_20256_(Vec3.f_82478_);
    }

    /**
     * Order matters: age increments first, and bursts come before the owner check so they keep
     * firing during the grace period. Damage precedes the lifetime check, so a damage tick falling
     * on the final age still lands. With interval 4 and lifetime 100, damage lands at ages 4, 8
     * and so on up to 100, 25 times, and the field is discarded at age 100.
     */
    private void tickServer() {
        this.ageTicks++;

        this.tickBloodTears();

        LivingEntity owner = this.resolveOwner();

        if (!this.ensureOwnerAvailable(owner)) return;

        if (this.isDamageTick()) this.damageEntitiesInside(owner);
        if (this.hasReachedLifetime()) this.m_146870_();
    }

    /**
     * The subtraction aligns bursts to the first tick: with interval 5, bursts go out at ages 1,
     * 6, 11 and so on. hasBloodTears is checked first, so the modulo never sees a zero interval.
     */
    private void tickBloodTears() {
        if (this.hasBloodTears() && (this.ageTicks - 1) % this.bloodTearIntervalTicks == 0) {
            this.spawnBloodTears();
        }
    }

    /**
     * Returns false when the owner is absent or fails m_6084_, which skips the lifetime check in
     * tickServer. The lifetime test is therefore repeated here, so a field with a missing owner
     * still ends on time. Example: with the owner missing from age 90 and a lifetime of 100, the
     * field ends at age 100 rather than after the 20-tick grace.
     */
    private boolean ensureOwnerAvailable(LivingEntity owner) {
        if (owner != null && owner.m_6084_()) {
            this.missingOwnerTicks = 0;

            return true;
        }

        this.missingOwnerTicks++;

        if (this.missingOwnerTicks >= OWNER_MISSING_GRACE_TICKS || this.hasReachedLifetime()) this.m_146870_();

        return false;
    }

    /**
     * The setters and the load path clamp the interval to at least one, and the default is 4, so
     * the modulo never divides by zero.
     */
    private boolean isDamageTick() {
        return this.ageTicks % this.getDamageIntervalTicks() == 0;
    }

    private boolean hasReachedLifetime() {
        return this.ageTicks >= this.getLifetimeTicks();
    }

    /**
     * Targets come from the current bounding box, which for the cube is the whole shape. They are
     * narrowed by isDamageTarget and, for the cylinder, by the horizontal distance test. One
     * damage source is built per damage tick and shared across all targets. A zero radius or a
     * non-positive resolved damage skips the tick.
     */
    private void damageEntitiesInside(LivingEntity owner) {
        float radius = this.getRadius();
        float damage = this.resolveDamage(owner);

        if (radius <= 0.0f || damage <= 0.0f) return;

        AABB damageArea = this.m_20191_();
        EpicFightDamageSource damageSource = this.createDamageSource(owner);
        double radiusSq = radius * radius;
        List<LivingEntity> targets = this.m_9236_().m_6443_(
            LivingEntity.class,
            damageArea,
            target -> isDamageTarget(owner, target) && this.isInsideDamageShape(target, radiusSq)
        );

        for (LivingEntity target : targets) hurtWithoutKnockback(target, damageSource, damage);
    }

    /**
     * Player owners get a player-attack source and any other owner a mob-attack source. The stun
     * type and the field's own position are attached, then the enabled filter tags are added.
     */
    private EpicFightDamageSource createDamageSource(LivingEntity owner) {
        EpicFightDamageSource damageSource = owner instanceof Player player
            ? EpicFightDamageSources.playerAttack(player)
            : EpicFightDamageSources.mobAttack(owner);

        damageSource.setStunType(this.getStunType())
            .setInitialPosition(this.m_20182_());

        this.addConfiguredDamageTags(damageSource);

        return damageSource;
    }

    /**
     * Each enabled flag adds one runtime tag to this tick's source only; disabled flags add
     * nothing.
     */
    private void addConfiguredDamageTags(EpicFightDamageSource damageSource) {
        if (this.bypassArmor) damageSource.addRuntimeTag(DamageTypeTags.f_268490_);
        if (this.bypassShield) damageSource.addRuntimeTag(DamageTypeTags.f_276146_);
        if (this.unblockable) damageSource.addRuntimeTag(EpicFightDamageTypeTags.UNBLOCKALBE);
        if (this.guardPuncture) damageSource.addRuntimeTag(EpicFightDamageTypeTags.GUARD_PUNCTURE);
        if (this.bypassDodge) damageSource.addRuntimeTag(EpicFightDamageTypeTags.BYPASS_DODGE);
    }

    /**
     * The cube accepts everything the box query returned. For the cylinder, the target box's
     * nearest point is found by clamping the centre's X and Z into that box, and the target counts
     * if that point lies within the radius; height is already limited by the box query. Example:
     * centre (0,0), radius 3, target X 2.5 to 3.1 and Z 2.0 to 2.6 gives nearest point (2.5, 2.0)
     * and distance squared 10.25 against 9. The target is excluded although its box touches the
     * query box.
     */
    private boolean isInsideDamageShape(LivingEntity target, double radiusSq) {
        if (!this.isCylinderShape()) return true;

        AABB targetBox = target.m_20191_();
        double closestX = Math.max(targetBox.f_82288_, Math.min(this.m_20185_(), targetBox.f_82291_));
        double closestZ = Math.max(targetBox.f_82290_, Math.min(this.m_20189_(), targetBox.f_82293_));
        double dx = closestX - this.m_20185_();
        double dz = closestZ - this.m_20189_();

        return dx * dx + dz * dz <= radiusSq;
    }

    /**
     * Non-players, and players without an Epic Fight player patch, go to resolveNonPlayerDamage.
     * For a patched player, a negative configured value returns the patch's attack-damage
     * attribute for the main-hand item; a non-negative value goes to
     * resolveConfiguredPlayerDamage. This runs on every damage tick, so equipment or attribute
     * changes apply mid-lifetime.
     */
    private float resolveDamage(LivingEntity owner) {
        float configuredDamage = this.getDamage();

        if (!(owner instanceof Player player)) return resolveNonPlayerDamage(owner, configuredDamage);

        PlayerPatch<?> playerPatch = EpicFightCapabilities.getPlayerPatch(player);

        if (playerPatch == null) return resolveNonPlayerDamage(owner, configuredDamage);

        if (configuredDamage < 0.0f) {
            return (float) playerPatch.getWeaponAttribute(Attributes.f_22281_, player.m_21205_());
        }

        return resolveConfiguredPlayerDamage(player, playerPatch, configuredDamage);
    }

    /**
     * A non-negative configured value is returned unchanged. Otherwise the owner's attack-damage
     * attribute value is used, or DEFAULT_DAMAGE of 10 when the owner has no such attribute.
     */
    private static float resolveNonPlayerDamage(LivingEntity owner, float configuredDamage) {
        if (configuredDamage >= 0.0f) return configuredDamage;

        AttributeInstance attackDamage = owner.m_21051_(Attributes.f_22281_);

        return attackDamage == null ? DEFAULT_DAMAGE : (float) attackDamage.m_22135_();
    }

    /**
     * Builds a local attribute instance whose base is the configured damage. It copies in every
     * attack-damage modifier the player has except those the main-hand item contributes, so other
     * modifiers scale the field's damage but the held weapon's bonus does not. Example: configured
     * 8, a +3 addition modifier from another source and a weapon modifier in the main-hand set
     * gives 8 + 3 = 11.
     */
    private static float resolveConfiguredPlayerDamage(Player player, PlayerPatch<?> playerPatch, float configuredDamage) {
        AttributeInstance playerAttackDamage = player.m_21051_(Attributes.f_22281_);

        if (playerAttackDamage == null) return configuredDamage;

        Set<AttributeModifier> mainHandModifiers = Set.copyOf(CapabilityItem.getAttributeModifiers(
            Attributes.f_22281_,
            EquipmentSlot.MAINHAND,
            player.m_21205_(),
            playerPatch
        ));
        AttributeInstance adjustedAttackDamage = new AttributeInstance(Attributes.f_22281_, ignored -> {});
        adjustedAttackDamage.m_22100_(configuredDamage);
        for (AttributeModifier modifier : playerAttackDamage.m_22122_()) {
            if (!mainHandModifiers.contains(modifier)) adjustedAttackDamage.m_22118_(modifier);
        }

        return (float) adjustedAttackDamage.m_22135_();
    }

    /**
     * Rejects the owner itself and any target for which m_6084_ fails, m_5833_ holds or
     * owner.m_7307_ holds. It also requires owner.m_6779_ to accept the target.
     */
    private static boolean isDamageTarget(LivingEntity owner, LivingEntity target) {
        return target != owner && target.m_6084_() && !target.m_5833_() && !owner.m_7307_(target) && owner.m_6779_(target);
    }

    // Apply damage while restoring the target's movement state so the hit's knockback is discarded.
    private static void hurtWithoutKnockback(LivingEntity target, DamageSource source, float damage) {
        // Movement and both flags are captured before the hit and restored in finally, so the
        // restore also happens if m_6469_ throws.
        Vec3 previousMovement = target.m_20184_();
        boolean previousImpulse = target.f_19812_;
        boolean previousHurtMarked = target.f_19864_;

        target.f_19802_ = 0;

        try {
            target.m_6469_(source, damage);
        } finally {
            target.m_20256_(previousMovement);
            target.f_19812_ = previousImpulse;
            target.f_19864_ = previousHurtMarked;
        }
    }

    public Optional<UUID> getOwnerUUID() {
        return this.f_19804_.m_135370_(OWNER_UUID);
    }

    /**
     * Stores only the UUID; the owner entity is looked up again through resolveOwner on every
     * server tick.
     */
    public void setOwner(LivingEntity owner) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(owner.m_20148_()));
    }

    /**
     * Returns null in these cases: the level isn't a ServerLevel, no UUID is set, no entity with
     * that UUID is in this field's level, or the entity found isn't living. tickServer treats each
     * of these as a missing owner.
     */
    @Nullable
    public LivingEntity resolveOwner() {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return null;

        Entity owner = this.getOwnerUUID().map(serverLevel::m_8791_).orElse(null);

        return owner instanceof LivingEntity livingOwner ? livingOwner : null;
    }

    public float getRadius() {
        return this.f_19804_.m_135370_(RADIUS);
    }

    /**
     * Negative radii are clamped to zero, which damageEntitiesInside treats as no damage while the
     * field keeps ageing.
     */
    public void setRadius(float radius) {
        this.f_19804_.m_135381_(RADIUS, Math.max(0.0f, radius));
    }

    public int getLifetimeTicks() {
        return this.f_19804_.m_135370_(LIFETIME);
    }

    /**
     * Clamped to at least one tick, so the field gets at least one server tick before
     * hasReachedLifetime discards it.
     */
    public void setLifetimeTicks(int lifetimeTicks) {
        this.f_19804_.m_135381_(LIFETIME, Math.max(1, lifetimeTicks));
    }

    public int getDamageIntervalTicks() {
        return this.f_19804_.m_135370_(DAMAGE_INTERVAL);
    }

    public void setDamageIntervalTicks(int damageIntervalTicks) {
        this.f_19804_.m_135381_(DAMAGE_INTERVAL, Math.max(1, damageIntervalTicks));
    }

    public float getDamage() {
        return this.f_19804_.m_135370_(DAMAGE);
    }

    /**
     * Clamps negatives to zero, so this cannot select owner-damage mode; use useOwnerAttackDamage
     * for that. For a non-player owner, a stored zero makes every damage tick a no-op.
     */
    public void setDamage(float damage) {
        this.f_19804_.m_135381_(DAMAGE, Math.max(0.0f, damage));
    }

    public void useOwnerAttackDamage() {
        this.f_19804_.m_135381_(DAMAGE, OWNER_ATTACK_DAMAGE);
    }

    public boolean usesOwnerAttackDamage() {
        return this.getDamage() < 0.0f;
    }

    public int getAgeTicks() {
        return this.ageTicks;
    }

    /**
     * Raises both values to at least one, so any call enables bursts.
     */
    public void setBloodTears(int intervalTicks, int tearsPerBurst) {
        this.bloodTearIntervalTicks = Math.max(1, intervalTicks);
        this.bloodTearsPerBurst = Math.max(1, tearsPerBurst);
    }

    private boolean hasBloodTears() {
        return this.bloodTearIntervalTicks > 0 && this.bloodTearsPerBurst > 0;
    }

    /**
     * Sends one packet with the centre and a horizontal extent of 1.6 times the radius. The
     * vertical extent is the half-height for the cylinder, or the same 1.6 times radius for the
     * cube. It also carries the burst count and a random value from f_19796_. Radius 3 in cube
     * shape sends 4.8 for both extents.
     */
    private void spawnBloodTears() {
        BloodSeekerNetwork.sendToTrackingAndSelf(this, new SPBloodTearBurst(
            this.m_20185_(),
            this.m_20186_(),
            this.m_20189_(),
            this.getRadius() * 1.6f,
            this.isCylinderShape() ? this.getCylinderHalfHeight() : this.getRadius() * 1.6f,
            this.bloodTearsPerBurst,
            this.f_19796_.m_188505_()
        ));
    }

    /**
     * Any positive stored half-height means cylinder; the -1 default or any other non-positive
     * value means cube.
     */
    public boolean isCylinderShape() {
        return this.f_19804_.m_135370_(CYLINDER_HALF_HEIGHT) > 0.0f;
    }

    /**
     * Never negative, so the -1 cube marker reads as zero to callers.
     */
    public float getCylinderHalfHeight() {
        return Math.max(0.0f, this.f_19804_.m_135370_(CYLINDER_HALF_HEIGHT));
    }

    /**
     * Non-positive input is stored as -1, switching back to the cube shape. m_6210_ is called
     * directly here as well as from m_7350_ when the key changes.
     */
    public void setCylinderHalfHeight(float cylinderHalfHeight) {
        this.f_19804_.m_135381_(CYLINDER_HALF_HEIGHT, cylinderHalfHeight > 0.0f ? cylinderHalfHeight : -1.0f);
        this.m_6210_();
    }

    public StunType getStunType() {
        return this.stunType;
    }

    /**
     * Null falls back to HOLD, so getStunType never returns null.
     */
    public void setStunType(@Nullable StunType stunType) {
        this.stunType = stunType == null ? StunType.HOLD : stunType;
    }

    public boolean isBypassArmor() {
        return this.bypassArmor;
    }

    public void setBypassArmor(boolean bypassArmor) {
        this.bypassArmor = bypassArmor;
    }

    public boolean isBypassShield() {
        return this.bypassShield;
    }

    public void setBypassShield(boolean bypassShield) {
        this.bypassShield = bypassShield;
    }

    public boolean isUnblockable() {
        return this.unblockable;
    }

    public void setUnblockable(boolean unblockable) {
        this.unblockable = unblockable;
    }

    public boolean isGuardPuncture() {
        return this.guardPuncture;
    }

    public void setGuardPuncture(boolean guardPuncture) {
        this.guardPuncture = guardPuncture;
    }

    public boolean isBypassDodge() {
        return this.bypassDodge;
    }

    public void setBypassDodge(boolean bypassDodge) {
        this.bypassDodge = bypassDodge;
    }

    /**
     * Sets all five filter flags at once; builder(level, owner, bypassAll) relies on this.
     */
    public void setBypassAll(boolean bypassAll) {
        this.bypassArmor = bypassAll;
        this.bypassShield = bypassAll;
        this.unblockable = bypassAll;
        this.guardPuncture = bypassAll;
        this.bypassDodge = bypassAll;
    }

    /**
     * Each overload starts from a fresh Builder, so each call creates a new entity.
     */
    public static Builder builder(ServerLevel level, LivingEntity owner) {
        return new Builder(level, owner);
    }

    // Convenience entry point for the common toggle case: bypass nothing, or bypass every supported damage filter.
    public static Builder builder(ServerLevel level, LivingEntity owner, boolean bypassAll) {
        return builder(level, owner).bypassAll(bypassAll);
    }

    // Use when each damage filter should be controlled independently.
    public static Builder builder(ServerLevel level, LivingEntity owner, boolean bypassArmor, boolean bypassShield, boolean unblockable, boolean guardPuncture, boolean bypassDodge) {
        return builder(level, owner)
            .bypassArmor(bypassArmor)
            .bypassShield(bypassShield)
            .unblockable(unblockable)
            .guardPuncture(guardPuncture)
            .bypassDodge(bypassDodge);
    }

    // Convenience entry point for setting interval, radius, lifetime and damage together.
    public static Builder builder(ServerLevel level, LivingEntity owner, int damageIntervalTicks, float radius, int lifetimeTicks, float damage) {
        // Values pass through the same clamping setters as the individual builder methods.
        return builder(level, owner)
            .damageIntervalTicks(damageIntervalTicks)
            .radius(radius)
            .lifetimeTicks(lifetimeTicks)
            .damage(damage);
    }

    /**
     * Wraps an entity created up front. Each call mutates that entity immediately, so call order
     * matters only when two calls set the same value, and the last one wins.
     */
    public static final class Builder {
        private final ServerLevel level;
        private final BloodSeekerDamageFieldEntity entity;

        /**
         * Rejects an owner from another level, since resolveOwner searches only the field's own
         * level. The new entity records the owner and is placed at the owner's position until pos
         * overrides it.
         */
        private Builder(ServerLevel level, LivingEntity owner) {
            if (owner.m_9236_() != level) throw new IllegalArgumentException("Damage field owner must be in the same level");

            this.level = level;
            this.entity = BloodSeekerEntities.BLOOD_SEEKER_DAMAGE_FIELD.get().m_20615_(level);

            if (this.entity == null) throw new IllegalStateException("Unable to create BloodSeeker damage field entity");

            this.entity.setOwner(owner);
            this.entity.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
        }

        public Builder pos(double x, double y, double z) {
            this.entity.m_6034_(x, y, z);
            return this;
        }

        public Builder pos(Vec3 pos) {
            return this.pos(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        }

        public Builder radius(float radius) {
            this.entity.setRadius(radius);
            return this;
        }

        public Builder lifetimeTicks(int lifetimeTicks) {
            this.entity.setLifetimeTicks(lifetimeTicks);
            return this;
        }

        // Number of ticks between damage ticks. Values below one are clamped to one.
        public Builder damageIntervalTicks(int damageIntervalTicks) {
            this.entity.setDamageIntervalTicks(damageIntervalTicks);
            return this;
        }

        // Damage used by each damage tick. Negative values are clamped to zero; use ownerAttackDamage() for the owner's damage.
        public Builder damage(float damage) {
            this.entity.setDamage(damage);
            return this;
        }

        // Use the owner's attack damage, resolved on every damage tick.
        public Builder ownerAttackDamage() {
            this.entity.useOwnerAttackDamage();
            return this;
        }

        /**
         * A non-positive half-height switches to the cube shape rather than being rejected.
         */
        public Builder cylinderHalfHeight(float halfHeight) {
            this.entity.setCylinderHalfHeight(halfHeight);
            return this;
        }

        public Builder stunType(StunType stunType) {
            this.entity.setStunType(stunType);
            return this;
        }

        public Builder bypassArmor(boolean bypassArmor) {
            this.entity.setBypassArmor(bypassArmor);
            return this;
        }

        public Builder bypassShield(boolean bypassShield) {
            this.entity.setBypassShield(bypassShield);
            return this;
        }

        public Builder unblockable(boolean unblockable) {
            this.entity.setUnblockable(unblockable);
            return this;
        }

        public Builder guardPuncture(boolean guardPuncture) {
            this.entity.setGuardPuncture(guardPuncture);
            return this;
        }

        public Builder bypassDodge(boolean bypassDodge) {
            this.entity.setBypassDodge(bypassDodge);
            return this;
        }

        public Builder bypassAll(boolean bypassAll) {
            this.entity.setBypassAll(bypassAll);
            return this;
        }

        /**
         * Both values are raised to at least one, so calling this always enables bursts.
         */
        public Builder bloodTears(int intervalTicks, int tearsPerBurst) {
            this.entity.setBloodTears(intervalTicks, tearsPerBurst);
            return this;
        }

        /**
         * Returns the configured entity without adding it to the level; spawn adds it.
         */
        public BloodSeekerDamageFieldEntity build() {
            return this.entity;
        }

        /**
         * Adds the entity to the builder's level and returns it. The builder keeps the same
         * instance, so later setter calls still affect the spawned field.
         */
        public BloodSeekerDamageFieldEntity spawn() {
            this.level.m_7967_(this.entity);

            return this.entity;
        }
    }
}
