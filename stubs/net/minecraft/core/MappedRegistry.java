// Stand-in for Minecraft's MappedRegistry (net.minecraft.core.MappedRegistry): the writable registry, entries kept in order.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import javax.annotation.Nullable;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class MappedRegistry<T> implements Registry<T> {
	private final ResourceKey<? extends Registry<T>> key;
	private final Map<ResourceLocation, Holder.Reference<T>> byLocation = new LinkedHashMap<>();
	private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

	public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
		this.key = key;
	}

	/** Adds an entry (WritableRegistry.register); a second value under the same id is an error, as in Minecraft. */
	public Holder.Reference<T> register(ResourceKey<T> key, T value) {
		// No frozen check is made, so entries can be added at any time; Minecraft's registry
		// throws once frozen.
		if (this.byLocation.containsKey(key.m_135782_())) {
			throw new IllegalStateException("Adding duplicate key '" + key + "' to registry");
		}
		if (this.byValue.containsKey(value)) {
			throw new IllegalStateException("Adding duplicate value '" + value + "' to registry");
		}
		Holder.Reference<T> holder = new Holder.Reference<>(key, value);
		this.byLocation.put(key.m_135782_(), holder);
		this.byValue.put(value, holder);
		return holder;
	}

	@Override
	public ResourceKey<? extends Registry<T>> m_123023_() {
		return this.key;
	}

	@Nullable
	@Override
	public ResourceLocation m_7981_(T value) {
		Holder.Reference<T> holder = this.byValue.get(value);
		return holder == null ? null : holder.m_205785_().m_135782_();
	}

	@Override
	public Optional<ResourceKey<T>> m_7854_(T value) {
		return Optional.ofNullable(this.byValue.get(value)).map(Holder.Reference::m_205785_);
	}

	@Nullable
	@Override
	public T m_7745_(@Nullable ResourceLocation location) {
		Holder.Reference<T> holder = location == null ? null : this.byLocation.get(location);
		return holder == null ? null : holder.m_203334_();
	}

	@Override
	public boolean m_7804_(ResourceLocation location) {
		return this.byLocation.containsKey(location);
	}

	@Override
	public Set<ResourceLocation> m_6566_() {
		return Collections.unmodifiableSet(this.byLocation.keySet());
	}

	@Override
	public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
		return Optional.ofNullable(this.byLocation.get(key.m_135782_()));
	}

	@Override
	public Iterator<T> iterator() {
		// Values come in IdentityHashMap order, not in the registration order Minecraft's registry
		// iterates.
		return this.byValue.keySet().stream().iterator();
	}
}
