// Stand-in for Forge's CapabilityDispatcher (net.minecraftforge.common.capabilities.CapabilityDispatcher): the providers
// attached to one holder; asks them in order and saves the serializable ones under their keys.
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

import javax.annotation.Nullable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Forge's dispatcher also takes a parent provider and invalidation listeners; this stub has
 * neither and only asks the attached providers in map order.
 */
public final class CapabilityDispatcher implements INBTSerializable<CompoundTag>, ICapabilityProvider {
	private final List<ICapabilityProvider> caps = new ArrayList<>();
	private final Map<String, INBTSerializable<Tag>> writers = new LinkedHashMap<>();

	@SuppressWarnings("unchecked")
	public CapabilityDispatcher(Map<ResourceLocation, ICapabilityProvider> list) {
		list.forEach((key, provider) -> {
			this.caps.add(provider);
			if (provider instanceof INBTSerializable<?> serializable) {
				this.writers.put(key.toString(), (INBTSerializable<Tag>) serializable);
			}
		});
	}

	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
		for (ICapabilityProvider provider : this.caps) {
			LazyOptional<T> found = provider.getCapability(cap, side);
			if (found == null) {
				throw new RuntimeException(String.format("Provider %s.getCapability() returned null; return LazyOptional.empty() instead!", provider.getClass().getName()));
			}
			if (found.isPresent()) {
				return found;
			}
		}
		return LazyOptional.empty();
	}

	@Override
	public CompoundTag serializeNBT() {
		CompoundTag nbt = new CompoundTag();
		this.writers.forEach((name, writer) -> nbt.m_128365_(name, writer.serializeNBT()));
		return nbt;
	}

	@Override
	public void deserializeNBT(CompoundTag nbt) {
		this.writers.forEach((name, writer) -> {
			if (nbt.m_128441_(name)) {
				writer.deserializeNBT(nbt.m_128423_(name));
			}
		});
	}
}
