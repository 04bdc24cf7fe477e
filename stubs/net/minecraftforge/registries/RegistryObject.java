// Stand-in for Forge's RegistryObject (net.minecraftforge.registries.RegistryObject): a reference to a registry entry by
// name, filled once the entry has been registered.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.Objects;
import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
	private final ResourceLocation name;
	private final ResourceKey<? extends Registry<?>> registryKey;
	private T value;

	private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
		this.name = name;
		this.registryKey = registryKey;
	}

	public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey, String modid) {
		return new RegistryObject<>(name, registryKey);
	}

	@SuppressWarnings("unchecked")
	private T lookup() {
		// In Forge the register event fills this value. Here the name is looked up on demand and
		// the result is kept once it is found, while a null result is looked up again on the next
		// call.
		if (this.value == null) {
			ForgeRegistry<?> registry = RegistryManager.ACTIVE.getRegistry(this.registryKey.m_135782_());
			this.value = registry == null ? null : (T) registry.getValue(this.name);
		}
		return this.value;
	}

	@Override
	public T get() {
		return Objects.requireNonNull(this.lookup(), () -> "Registry Object not present: " + this.name);
	}

	public boolean isPresent() {
		return this.lookup() != null;
	}

	public ResourceLocation getId() {
		return this.name;
	}

	@SuppressWarnings("unchecked")
	public ResourceKey<T> getKey() {
		return ResourceKey.m_135785_((ResourceKey<? extends Registry<T>>) this.registryKey, this.name);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof RegistryObject<?> object && object.name.equals(this.name) && object.registryKey == this.registryKey;
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	@Override
	public String toString() {
		return "RegistryObject[" + this.name + "]";
	}
}
