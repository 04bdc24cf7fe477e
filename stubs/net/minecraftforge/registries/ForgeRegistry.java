// Stand-in for Forge's ForgeRegistry (net.minecraftforge.registries.ForgeRegistry): the registry store. It is also the
// vanilla (Mapped)Registry of the same key, as Forge's vanilla registries are backed by the Forge ones.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Set;

public class ForgeRegistry<V> extends MappedRegistry<V> implements IForgeRegistry<V> {
	private final ResourceKey<Registry<V>> key;

	ForgeRegistry(ResourceKey<Registry<V>> key) {
		super(key);
		this.key = key;
	}

	@Override
	public ResourceKey<Registry<V>> getRegistryKey() {
		return this.key;
	}

	public ResourceLocation getRegistryName() {
		return this.key.m_135782_();
	}

	@Override
	public void register(String key, V value) {
		// Unprefixed names land in minecraft here; Forge prefixes the active mod id.
		this.register(new ResourceLocation(key), value);
	}

	public void register(ResourceLocation key, V value) {
		this.register(ResourceKey.m_135785_(this.key, key), value);
	}

	@Override
	public boolean containsKey(ResourceLocation key) {
		return this.m_7804_(key);
	}

	@Override
	public V getValue(ResourceLocation key) {
		return this.m_7745_(key);
	}

	@Override
	public ResourceLocation getKey(V value) {
		return this.m_7981_(value);
	}

	public Set<ResourceLocation> getKeys() {
		return this.m_6566_();
	}
}
