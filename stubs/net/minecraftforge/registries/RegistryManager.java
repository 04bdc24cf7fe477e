// Stand-in for Forge's RegistryManager (net.minecraftforge.registries.RegistryManager): every registry, by name.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegistryManager {
	public static final RegistryManager ACTIVE = new RegistryManager();
	private final Map<ResourceLocation, ForgeRegistry<?>> registries = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public <V> ForgeRegistry<V> getRegistry(ResourceLocation key) {
		return (ForgeRegistry<V>) this.registries.get(key);
	}

	public <V> ForgeRegistry<V> getRegistry(ResourceKey<? extends Registry<V>> key) {
		return this.getRegistry(key.m_135782_());
	}

	@SuppressWarnings("unchecked")
	synchronized <V> ForgeRegistry<V> getOrCreate(ResourceKey<? extends Registry<V>> key) {
		return (ForgeRegistry<V>) this.registries.computeIfAbsent(key.m_135782_(), k -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
	}

	List<ForgeRegistry<?>> all() {
		return new ArrayList<>(this.registries.values());
	}
}
