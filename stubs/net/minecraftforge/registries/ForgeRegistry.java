// Stand-in for Forge's ForgeRegistry (net.minecraftforge.registries.ForgeRegistry): the registry store. It is also the
// vanilla (Mapped)Registry of the same key, as Forge's vanilla registries are backed by the Forge ones.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ForgeRegistry<V> extends MappedRegistry<V> implements IForgeRegistry<V> {
	private final ResourceKey<Registry<V>> key;
	private final Set<ResourceLocation> order = new LinkedHashSet<>();

	ForgeRegistry(ResourceKey<Registry<V>> key) {
		super(key);
		this.key = key;
	}

	@Override
	public ResourceKey<Registry<V>> getRegistryKey() {
		return this.key;
	}

	@Override
	public ResourceLocation getRegistryName() {
		return this.key.m_135782_();
	}

	@Override
	public void register(String key, V value) {
		this.register(new ResourceLocation(key), value);
	}

	@Override
	public void register(ResourceLocation key, V value) {
		this.register(ResourceKey.m_135785_(this.key, key), value);
		this.order.add(key);
	}

	@Override
	public boolean containsKey(ResourceLocation key) {
		return this.m_7804_(key);
	}

	@Override
	public boolean containsValue(V value) {
		return this.m_7981_(value) != null;
	}

	@Override
	public boolean isEmpty() {
		return this.order.isEmpty();
	}

	@Override
	public V getValue(ResourceLocation key) {
		return this.m_7745_(key);
	}

	@Override
	public ResourceLocation getKey(V value) {
		return this.m_7981_(value);
	}

	@Override
	public Optional<ResourceKey<V>> getResourceKey(V value) {
		return this.m_7854_(value);
	}

	@Override
	public Set<ResourceLocation> getKeys() {
		return this.m_6566_();
	}

	@Override
	public Collection<V> getValues() {
		Collection<V> values = new ArrayList<>();
		this.m_6566_().forEach(k -> values.add(this.m_7745_(k)));
		return values;
	}

	@Override
	public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
		Set<Map.Entry<ResourceKey<V>, V>> entries = new LinkedHashSet<>();
		this.m_6566_().forEach(k -> entries.add(new AbstractMap.SimpleImmutableEntry<>(ResourceKey.m_135785_(this.key, k), this.m_7745_(k))));
		return entries;
	}
}
