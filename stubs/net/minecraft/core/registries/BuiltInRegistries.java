// Stand-in for Minecraft's BuiltInRegistries (net.minecraft.core.registries.BuiltInRegistries): the static registries the code
// names. As in Forge, each is the Forge registry of the same key, so vanilla and mod entries live together.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class BuiltInRegistries {
	/** SOUND_EVENT, PARTICLE_TYPE */
	public static final Registry<SoundEvent> f_256894_ = (Registry<SoundEvent>) ForgeRegistries.SOUND_EVENTS;
	public static final Registry<ParticleType<?>> f_257034_ = (Registry<ParticleType<?>>) ForgeRegistries.PARTICLE_TYPES;

	private BuiltInRegistries() {
	}
}
