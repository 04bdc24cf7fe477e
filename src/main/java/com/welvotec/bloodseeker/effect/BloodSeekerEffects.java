/*
 * Deferred register for the mod's three mob effects: blood flame, attack invalidation and
 * execution lock. The entries are registered only once the register is attached to the mod event
 * bus. A RegistryObject's get works only after that registration.
 */
package com.welvotec.bloodseeker.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class BloodSeekerEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "bloodseeker");

    public static final RegistryObject<MobEffect> BLOOD_FLAME = MOB_EFFECTS.register(
            "blood_flame",
            BloodFlameEffect::new
    );

    public static final RegistryObject<MobEffect> ATTACK_INVALIDATION = MOB_EFFECTS.register(
            "attack_invalidation",
            AttackInvalidationEffect::new
    );

    public static final RegistryObject<MobEffect> EXECUTION_LOCK = MOB_EFFECTS.register(
            "execution_lock",
            ExecutionLockEffect::new
    );

    private BloodSeekerEffects() {
    }
}
