// Stand-in for Forge's DeferredRegister (net.minecraftforge.registries.DeferredRegister): collects a mod's entries for one
// registry and registers them when that registry's RegisterEvent is posted on the mod bus.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

public class DeferredRegister<T> {
	private final ResourceKey<? extends Registry<T>> registryKey;
	private final String modid;
	private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
	private boolean seenRegisterEvent;
	private boolean registeredEventBus;

	private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
		this.registryKey = registryKey;
		this.modid = modid;
	}

	public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
		return new DeferredRegister<>(registry.getRegistryKey(), modid);
	}

	public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
		return new DeferredRegister<>(key, modid);
	}

	public static <B> DeferredRegister<B> create(ResourceLocation registryName, String modid) {
		return new DeferredRegister<>(ResourceKey.m_135788_(registryName), modid);
	}

	@SuppressWarnings("unchecked")
	public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
		if (this.seenRegisterEvent) {
			throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
		}
		Objects.requireNonNull(name);
		Objects.requireNonNull(sup);
		RegistryObject<I> object = RegistryObject.create(new ResourceLocation(this.modid, name), this.registryKey, this.modid);
		if (this.entries.putIfAbsent((RegistryObject<T>) object, sup) != null) {
			throw new IllegalArgumentException("Duplicate registration " + name);
		}
		return object;
	}

	public void register(IEventBus bus) {
		if (this.registeredEventBus) {
			throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
		}
		this.registeredEventBus = true;
		bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
	}

	private void addEntries(RegisterEvent event) {
		if (event.getRegistryKey().equals(this.registryKey)) {
			this.seenRegisterEvent = true;
			for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> entry : this.entries.entrySet()) {
				// Forge also fills each RegistryObject right after it is registered. This stub
				// leaves the objects untouched, so each one finds its value later by looking its
				// name up in the registry.
				event.register(this.registryKey, entry.getKey().getId(), () -> entry.getValue().get());
			}
		}
	}
}
