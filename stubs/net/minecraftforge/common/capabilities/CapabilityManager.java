// Stand-in for Forge's CapabilityManager (net.minecraftforge.common.capabilities.CapabilityManager): one Capability per type
// name, whether asked for before or after its registration.
package net.minecraftforge.common.capabilities;

import java.util.HashMap;
import java.util.Map;

public final class CapabilityManager {
	private static final Map<String, Capability<?>> PROVIDERS = new HashMap<>();

	private CapabilityManager() {
	}

	public static <T> Capability<T> get(CapabilityToken<T> type) {
		return get(type.getType());
	}

	@SuppressWarnings("unchecked")
	static synchronized <T> Capability<T> get(String name) {
		return (Capability<T>) PROVIDERS.computeIfAbsent(name, Capability::new);
	}
}
