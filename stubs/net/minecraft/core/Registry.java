// Stand-in for Minecraft's Registry (net.minecraft.core.Registry): ids to values and back, with a holder per entry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import javax.annotation.Nullable;
import java.util.Optional;
import java.util.Set;

public interface Registry<T> extends Iterable<T> {
	/** key: this registry's own key */
	ResourceKey<? extends Registry<T>> m_123023_();

	/** getKey(value) */
	@Nullable
	ResourceLocation m_7981_(T value);

	/** getResourceKey(value) */
	Optional<ResourceKey<T>> m_7854_(T value);

	/** get(location) */
	@Nullable
	T m_7745_(@Nullable ResourceLocation location);

	/** containsKey(location) */
	boolean m_7804_(ResourceLocation location);

	/** keySet */
	Set<ResourceLocation> m_6566_();

	/** getHolder(key) */
	Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key);

	/** getHolderOrThrow(key) */
	default Holder.Reference<T> m_246971_(ResourceKey<T> key) {
		return this.m_203636_(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.m_123023_() + ": " + key));
	}

	/** wrapAsHolder(value): the entry's holder, or a direct holder for a value not in the registry */
	default Holder<T> m_263177_(T value) {
		Optional<ResourceKey<T>> key = this.m_7854_(value);
		return key.isPresent() ? this.m_246971_(key.get()) : Holder.m_205709_(value);
	}

	/** register(registry, location, value) */
	static <V, T extends V> T m_122961_(Registry<V> registry, ResourceLocation location, T value) {
		((MappedRegistry<V>) registry).register(ResourceKey.m_135785_(registry.m_123023_(), location), value);
		return value;
	}

}
