// Stand-in for Forge's GameData (net.minecraftforge.registries.GameData): fires the registry events on the mod buses in
// Forge's order: NewRegistryEvent, then one RegisterEvent per registry (vanilla registries in vanilla order, then the
// others by namespace and path).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class GameData {
	// The vanilla registries in BuiltInRegistries order (those a mod here can register into).
	private static final List<String> VANILLA_ORDER = List.of("game_event", "sound_event", "fluid", "mob_effect", "block", "enchantment",
			"entity_type", "item", "potion", "particle_type", "block_entity_type", "painting_variant", "custom_stat", "menu", "recipe_type",
			"recipe_serializer", "attribute", "command_argument_type", "stat_type", "villager_type", "villager_profession",
			"creative_mode_tab");

	private GameData() {
	}

	/** Host: posts the registry events to each mod bus, in mod order. */
	public static void postRegisterEvents(List<IEventBus> modBuses) {
		for (IEventBus bus : modBuses) {
			// Each bus gets its own event, filled at once; Forge posts one event to all mods, then
			// fills it.
			NewRegistryEvent event = new NewRegistryEvent();
			bus.post(event);
			event.fill();
		}
		Set<ResourceLocation> ordered = new LinkedHashSet<>();
		VANILLA_ORDER.forEach(name -> ordered.add(new ResourceLocation(name)));
		List<ResourceLocation> others = new ArrayList<>();
		RegistryManager.ACTIVE.all().forEach(registry -> others.add(registry.getRegistryName()));
		others.sort(Comparator.comparing(ResourceLocation::m_135827_).thenComparing(ResourceLocation::m_135815_));
		ordered.addAll(others);
		for (ResourceLocation name : ordered) {
			ResourceKey<Registry<Object>> key = ResourceKey.m_135788_(name);
			RegisterEvent event = new RegisterEvent(key, RegistryManager.ACTIVE.getOrCreate(key));
			modBuses.forEach(bus -> bus.post(event));
		}
	}
}
