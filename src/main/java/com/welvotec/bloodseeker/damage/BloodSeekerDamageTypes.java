/*
 * Builds the mod's DamageSource objects and tests sources by their type. It holds a key for the
 * blood flame damage type, makes a source credited to an owner, and wraps sources in a marker
 * subclass so parried hits can be told apart later. Type holders are looked up in the level's
 * registry access on each call, so every factory needs a live level.
 */
package com.welvotec.bloodseeker.damage;

import com.welvotec.bloodseeker.BloodSeeker;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class BloodSeekerDamageTypes {
    /**
     * Key in the damage type registry. A damage type with this id must be registered, or the
     * holder lookup below throws.
     */
    public static final ResourceKey<DamageType> BLOOD_FLAME = ResourceKey.m_135785_(
            Registries.f_268580_,
            BloodSeeker.rl("blood_flame")
    );

    private BloodSeekerDamageTypes() {
    }

    public static DamageSource ownerDirectMagic(Level level, LivingEntity owner) {
        return new DamageSource(damageTypeHolder(level, DamageTypes.f_268530_), owner);
    }

    public static DamageSource precisionParry(DamageSource source) {
        return new PrecisionParryDamageSource(source);
    }

    public static boolean isPrecisionParry(DamageSource source) {
        return source instanceof PrecisionParryDamageSource;
    }

    /**
     * True only when the source has that type and its direct and causing entity are both the given
     * owner. A projectile, or a hit from any other entity, fails the check.
     */
    public static boolean isOwnerDirectMagic(DamageSource source, LivingEntity owner) {
        return source.m_276093_(DamageTypes.f_268530_) && source.m_7640_() == owner && source.m_7639_() == owner;
    }

    public static DamageSource bloodFlame(ServerLevel level, @Nullable Entity source) {
        Holder<DamageType> type = damageTypeHolder(level, BLOOD_FLAME);
        // With no source entity the flame damage has no attacker. Otherwise the entity is both the
        // direct and the causing attacker.
        return source == null ? new DamageSource(type) : new DamageSource(type, source, source);
    }

    private static Holder<DamageType> damageTypeHolder(Level level, ResourceKey<DamageType> damageType) {
        return level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(damageType);
    }

    // Marker subclass: copies the original source so parried hits can be recognised by type.
    private static final class PrecisionParryDamageSource extends DamageSource {
        private PrecisionParryDamageSource(DamageSource source) {
            // Copies the type, both entities and the source position, so only the runtime class
            // differs from the original.
            super(source.m_269150_(), source.m_7640_(), source.m_7639_(), source.m_269181_());
        }
    }
}
