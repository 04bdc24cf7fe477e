// Stand-in for AAA Particles' EffectDefinition (mod.chloeprime.aaaparticles.api.client): a loaded effect and its playing emitters.
package mod.chloeprime.aaaparticles.api.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mod.chloeprime.aaaparticles.api.client.effekseer.ParticleEmitter;

import net.minecraft.resources.ResourceLocation;

public class EffectDefinition {
	private final ResourceLocation id;
	private final List<ParticleEmitter> emitters = new ArrayList<>();

	EffectDefinition(ResourceLocation id) {
		this.id = id;
	}

	public ResourceLocation getId() {
		return this.id;
	}

	/** The latest live emitter of this effect with that name. */
	public Optional<ParticleEmitter> getNamedEmitter(ParticleEmitter.Type type, ResourceLocation name) {
		for (int index = this.emitters.size() - 1; index >= 0; index--) {
			ParticleEmitter emitter = this.emitters.get(index);
			if (emitter.exists() && name.equals(emitter.name())) {
				return Optional.of(emitter);
			}
		}
		return Optional.empty();
	}

	/** The live emitters (stand-in plumbing: AAA Particles' client plays, ticks and prunes them). */
	public List<ParticleEmitter> emitters() {
		return this.emitters;
	}
}
