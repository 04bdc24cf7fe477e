// Stand-in for Epic Fight's EpicFightSounds: Epic Fight's sound events.
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class EpicFightSounds {
	public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "epicfight");
	/**
	 * Only these five of Epic Fight's sound events are registered in this stub.
	 */
	public static final RegistryObject<SoundEvent> WHOOSH = register("sfx.whoosh");
	public static final RegistryObject<SoundEvent> SWORD_IN = register("sfx.sword_in");
	public static final RegistryObject<SoundEvent> BLUNT_HIT = register("sfx.blunt_hit");
	public static final RegistryObject<SoundEvent> BLADE_HIT = register("sfx.blade_hit");
	public static final RegistryObject<SoundEvent> GROUND_SLAM = register("sfx.ground_slam");

	private EpicFightSounds() {
	}

	private static RegistryObject<SoundEvent> register(String name) {
		return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("epicfight", name)));
	}
}
