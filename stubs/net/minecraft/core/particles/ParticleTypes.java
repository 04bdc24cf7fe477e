// Stand-in for Minecraft's ParticleTypes (net.minecraft.core.particles.ParticleTypes): the vanilla particles the code names,
// registered in BuiltInRegistries.PARTICLE_TYPE under their ids.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
	/**
	 * These types are built from the limiter flag alone, while Minecraft's block and dust particle
	 * types also carry a deserializer and codec for their parameters.
	 */
	public static final ParticleType<BlockParticleOption> f_123794_ = register("block", new ParticleType<>(false));
	public static final SimpleParticleType f_123796_ = register("cloud", false);
	public static final SimpleParticleType f_123797_ = register("crit", false);
	public static final SimpleParticleType f_123798_ = register("damage_indicator", true);
	public static final ParticleType<DustParticleOptions> f_123805_ = register("dust", new ParticleType<>(false));
	public static final SimpleParticleType f_123808_ = register("enchanted_hit", false);
	public static final SimpleParticleType f_123809_ = register("enchant", false);
	public static final SimpleParticleType f_123810_ = register("end_rod", false);
	public static final SimpleParticleType f_123813_ = register("explosion", true);
	public static final SimpleParticleType f_235898_ = register("sculk_soul", false);
	public static final SimpleParticleType f_123746_ = register("soul", false);
	public static final SimpleParticleType f_123747_ = register("flash", false);
	public static final SimpleParticleType f_123755_ = register("large_smoke", false);
	public static final SimpleParticleType f_123762_ = register("smoke", false);
	public static final SimpleParticleType f_123766_ = register("sweep_attack", true);
	public static final SimpleParticleType f_123783_ = register("ash", false);
	public static final SimpleParticleType f_123784_ = register("crimson_spore", false);
	public static final SimpleParticleType f_175830_ = register("electric_spark", true);

	private static SimpleParticleType register(String name, boolean overrideLimiter) {
		return register(name, new SimpleParticleType(overrideLimiter));
	}

	private static <T extends ParticleType<?>> T register(String name, T type) {
		return Registry.m_122961_(BuiltInRegistries.f_257034_, new ResourceLocation(name), type);
	}
}
