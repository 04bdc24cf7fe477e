// Stand-in for Forge's ForgeEventFactory (net.minecraftforge.event.ForgeEventFactory): helpers that post Forge events.
package net.minecraftforge.event;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.CapabilityDispatcher;

import javax.annotation.Nullable;

public final class ForgeEventFactory {
	private ForgeEventFactory() {
	}

	/**
	 * Unlike Forge, this stub takes no parent provider, so when no listener attached a provider
	 * the result is always null.
	 */
	@Nullable
	public static <T> CapabilityDispatcher gatherCapabilities(Class<? extends T> type, T provider) {
		@SuppressWarnings("unchecked")
		AttachCapabilitiesEvent<T> event = new AttachCapabilitiesEvent<>((Class<T>) type, provider);
		MinecraftForge.EVENT_BUS.post(event);
		return event.getCapabilities().isEmpty() ? null : new CapabilityDispatcher(event.getCapabilities());
	}
}
