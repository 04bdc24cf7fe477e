/*
 * Declares the mod's particle types in a deferred register under the bloodseeker namespace: eight
 * simple particle types and two Epic Fight hit particle types. The RegistryObject fields are
 * created when the class loads, but each type is built only when PARTICLE_TYPES runs its
 * registration. The objects therefore resolve only after PARTICLE_TYPES has been registered to the
 * mod event bus.
 */
package com.welvotec.bloodseeker.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import yesman.epicfight.particle.HitParticleType;

public final class BloodSeekerParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "bloodseeker");

    public static final RegistryObject<SimpleParticleType> BLOOD_FLAME_TRAIL = register("blood_flame_trail", true);
    public static final RegistryObject<SimpleParticleType> BLOOD_BLADE_FLAME = register("blood_blade_flame", true);
    public static final RegistryObject<SimpleParticleType> BLOOD_FIRE_FLAME = register("blood_fire_flame", true);
    public static final RegistryObject<SimpleParticleType> BLOOD_SEEKER_BLADE_TRAIL = register("blood_seeker_blade_trail", true);
    public static final RegistryObject<SimpleParticleType> EXECUTION_DARK_RED_LASER = register("execution_dark_red_laser", true);
    public static final RegistryObject<SimpleParticleType> EXECUTION_BLACK_LASER = register("execution_black_laser", true);
    public static final RegistryObject<SimpleParticleType> RED_AFTERIMAGE = register("red_afterimage", true);
    public static final RegistryObject<SimpleParticleType> IAI_COUNTER_LASER = register("iai_counter_laser", true);

    public static final RegistryObject<HitParticleType> BS_ATTACK = registerHitParticle("bs_attack");
    public static final RegistryObject<HitParticleType> BS_BIG_ATTACK = registerHitParticle("bs_big_attack");

    private BloodSeekerParticles() {
    }

    /**
     * Every simple type here passes true for alwaysShow, and the supplier builds the type lazily
     * when the register fires.
     */
    private static RegistryObject<SimpleParticleType> register(String name, boolean alwaysShow) {
        return PARTICLE_TYPES.register(name, () -> new SimpleParticleType(alwaysShow));
    }

    /**
     * Both hit particles use the same settings: a true flag,
     * HitParticleType.RANDOM_WITHIN_BOUNDING_BOX for placement and HitParticleType.ZERO as the
     * third argument, so they differ only by name.
     */
    private static RegistryObject<HitParticleType> registerHitParticle(String name) {
        return PARTICLE_TYPES.register(name, () -> new HitParticleType(
                true,
                HitParticleType.RANDOM_WITHIN_BOUNDING_BOX,
                HitParticleType.ZERO
        ));
    }
}
