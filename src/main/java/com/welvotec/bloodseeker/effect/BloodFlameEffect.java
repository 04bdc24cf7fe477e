/*
 * Damage-over-time effect. ignite writes the igniting player's UUID into the target's persistent
 * data and adds the effect. Each damage tick turns that UUID back into an online player and hurts
 * the target with blood flame damage credited to them. A static set marks a target only while that
 * damage is being applied, and the knockback handler reads the set to cancel knockback from these
 * ticks.
 */
package com.welvotec.bloodseeker.effect;

import com.welvotec.bloodseeker.damage.BloodSeekerDamageTypes;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class BloodFlameEffect extends MobEffect {
    public static final int DURATION_TICKS = 200;

    private static final String SOURCE_TAG = "BloodSeekerBloodFlameSource";
    /**
     * Holds a UUID only for the span of one hurt call. The set is shared by all levels.
     */
    private static final Set<UUID> ACTIVE_DAMAGE_TARGETS = new HashSet<>();

    public BloodFlameEffect() {
        super(MobEffectCategory.HARMFUL, 0xB40016);
    }

    public static void ignite(LivingEntity target, ServerPlayer source) {
        ignite(target, source, DURATION_TICKS);
    }

    public static void ignite(LivingEntity target, ServerPlayer source, int durationTicks) {
        // Overwrites any earlier igniter, so the last player to ignite gets the credit.
        target.getPersistentData().m_128362_(SOURCE_TAG, source.m_20148_());
        target.m_147207_(new MobEffectInstance(
                BloodSeekerEffects.BLOOD_FLAME.get(),
                Math.max(1, durationTicks),
                0,
                false,
                false,
                false
        ), source);
        // Blood flame replaces regular burning.
        target.m_20095_();
    }

    public static void clearSource(LivingEntity entity) {
        entity.getPersistentData().m_128473_(SOURCE_TAG);
    }

    public static boolean isApplyingDamage(LivingEntity entity) {
        return ACTIVE_DAMAGE_TARGETS.contains(entity.m_20148_());
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        // Damage is applied only on the server side.
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        CompoundTag data = entity.getPersistentData();
        ServerPlayer source = null;
        if (data.m_128403_(SOURCE_TAG)) {
            UUID sourceId = data.m_128342_(SOURCE_TAG);
            // Null when the igniter is offline, in which case the damage has no attacker.
            source = level.m_7654_().m_6846_().m_11259_(sourceId);
        }

        // Damage ticks bypass invulnerability frames and leave the target's motion untouched.
        Vec3 previousMovement = entity.m_20184_();
        boolean previousImpulse = entity.f_19812_;
        // Zeroing the invulnerability timer lets this hit land even if the target was hurt moments
        // ago.
        entity.f_19802_ = 0;

        ACTIVE_DAMAGE_TARGETS.add(entity.m_20148_());
        try {
            // Amplifier 0 deals 1 damage and amplifier 1 deals 2.
            entity.m_6469_(BloodSeekerDamageTypes.bloodFlame(level, source), 1.0F + amplifier);
        } finally {
            ACTIVE_DAMAGE_TARGETS.remove(entity.m_20148_());
            entity.f_19802_ = 0;
            entity.m_20256_(previousMovement);
            entity.f_19812_ = previousImpulse;
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // Fires at remaining durations 181, 161 and so on down to 1, which is once per second. The
        // default 200 ticks gives ten hits.
        return duration % 20 == 1;
    }
}
