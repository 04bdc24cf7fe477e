// Stand-in for Epic Fight's EpicFightParticles: Epic Fight's particle types.
package yesman.epicfight.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Real Epic Fight registers many more particle types in this registry; this stub registers only
 * these six.
 */
public final class EpicFightParticles {
	public static final DeferredRegister<ParticleType<?>> PARTICLES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "epicfight");
	public static final RegistryObject<SimpleParticleType> BLOOD = PARTICLES.register("blood", () -> new SimpleParticleType(true));
	public static final RegistryObject<SimpleParticleType> FORCE_FIELD = PARTICLES.register("force_field", () -> new SimpleParticleType(true));
	public static final RegistryObject<SimpleParticleType> FORCE_FIELD_END = PARTICLES.register("force_field_end", () -> new SimpleParticleType(true));
	public static final RegistryObject<HitParticleType> EVISCERATE = PARTICLES.register("eviscerate", () -> new HitParticleType(true, HitParticleType.RANDOM_WITHIN_BOUNDING_BOX, HitParticleType.ZERO));
	public static final RegistryObject<HitParticleType> HIT_BLADE = PARTICLES.register("blade", () -> new HitParticleType(true, HitParticleType.RANDOM_WITHIN_BOUNDING_BOX, HitParticleType.ZERO));
	public static final RegistryObject<HitParticleType> HIT_BLUNT = PARTICLES.register("blunt", () -> new HitParticleType(true, HitParticleType.RANDOM_WITHIN_BOUNDING_BOX, HitParticleType.ZERO));

	private EpicFightParticles() {
	}
}
