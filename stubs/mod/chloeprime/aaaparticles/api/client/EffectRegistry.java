// Stand-in for AAA Particles' EffectRegistry (mod.chloeprime.aaaparticles.api.client): effect definitions by id.
package mod.chloeprime.aaaparticles.api.client;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.resources.ResourceLocation;

public final class EffectRegistry {
	/**
	 * Definitions are made on first use of an id. The Effekseer asset itself (art) is not read here, so loading
	 * always succeeds, and at once.
	 */
	private static final Map<ResourceLocation, EffectDefinition> DEFINITIONS = new LinkedHashMap<>();

	private EffectRegistry() {
	}

	public static CompletableFuture<EffectDefinition> load(ResourceLocation id) {
		return CompletableFuture.completedFuture(definition(id));
	}

	public static EffectDefinition definition(ResourceLocation id) {
		return DEFINITIONS.computeIfAbsent(id, EffectDefinition::new);
	}

	public static Collection<EffectDefinition> definitions() {
		return DEFINITIONS.values();
	}
}
