/*
 * Harmful effect lasting 60 ticks, which is three seconds at 20 ticks per second. apply adds a
 * level-one instance credited to the optional source; it shows the effect icon but no particles.
 */
package com.welvotec.bloodseeker.effect;

import javax.annotation.Nullable;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class AttackInvalidationEffect extends MobEffect {
    public static final int DURATION_TICKS = 60;

    public AttackInvalidationEffect() {
        super(MobEffectCategory.HARMFUL, 0x3A0008);
    }

    public static void apply(LivingEntity target, @Nullable LivingEntity source) {
        target.m_147207_(new MobEffectInstance(
                BloodSeekerEffects.ATTACK_INVALIDATION.get(),
                DURATION_TICKS,
                0,
                false,
                false,
                true
        ), source);
    }
}
