// Stand-in for Forge's CapabilityProvider (net.minecraftforge.common.capabilities.CapabilityProvider): the base that gives a
// game object (Entity) its capabilities, gathered by posting AttachCapabilitiesEvent<B> when the object is built.
package net.minecraftforge.common.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.ForgeEventFactory;

import javax.annotation.Nullable;

/**
 * Unlike Forge's CapabilityProvider, this stub has no invalidateCaps or reviveCaps, so a gathered
 * dispatcher keeps answering for the holder's whole life.
 */
public abstract class CapabilityProvider<B> implements ICapabilityProvider {
	private final Class<B> baseClass;
	private CapabilityDispatcher capabilities;

	protected CapabilityProvider(Class<B> baseClass) {
		this.baseClass = baseClass;
	}

	@SuppressWarnings("unchecked")
	protected final void gatherCapabilities() {
		this.capabilities = ForgeEventFactory.gatherCapabilities(this.baseClass, (B) this);
	}

	@Nullable
	protected final CompoundTag serializeCaps() {
		return this.capabilities == null ? null : this.capabilities.serializeNBT();
	}

	protected final void deserializeCaps(CompoundTag tag) {
		if (this.capabilities != null) {
			this.capabilities.deserializeNBT(tag);
		}
	}

	@Override
	public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
		return this.capabilities == null ? LazyOptional.empty() : this.capabilities.getCapability(cap, side);
	}
}
