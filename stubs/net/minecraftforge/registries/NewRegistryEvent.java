// Stand-in for Forge's NewRegistryEvent (net.minecraftforge.registries.NewRegistryEvent): mod-bus event where mods create
// their own registries; they exist once every mod has handled it.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class NewRegistryEvent extends Event implements IModBusEvent {
	private final List<Runnable> pending = new ArrayList<>();

	public <V> Supplier<IForgeRegistry<V>> create(RegistryBuilder<V> builder) {
		ResourceKey<net.minecraft.core.Registry<V>> key = ResourceKey.m_135788_(builder.getName());
		this.pending.add(() -> RegistryManager.ACTIVE.getOrCreate(key));
		return () -> RegistryManager.ACTIVE.getRegistry(key);
	}

	void fill() {
		this.pending.forEach(Runnable::run);
	}
}
