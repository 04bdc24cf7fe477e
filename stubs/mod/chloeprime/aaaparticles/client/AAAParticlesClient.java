// Stand-in for AAA Particles' client side (mod.chloeprime.aaaparticles.client): plays emitters in the client level and ticks them.
package mod.chloeprime.aaaparticles.client;

import java.util.LinkedHashMap;
import java.util.Map;

import mod.chloeprime.aaaparticles.api.client.EffectDefinition;
import mod.chloeprime.aaaparticles.api.client.EffectRegistry;
import mod.chloeprime.aaaparticles.api.client.effekseer.ParticleEmitter;
import mod.chloeprime.aaaparticles.api.common.ParticleEmitterInfo;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import standin.Journal;

@Mod.EventBusSubscriber(modid = "aaa_particles", value = Dist.CLIENT)
public final class AAAParticlesClient {
	/** Without the effect asset its real length is unknown: an anonymous (fire-and-forget) effect plays this long. */
	private static final int ONE_SHOT_TICKS = 100;

	private AAAParticlesClient() {
	}

	/** Named emitters are meant to be looked up and stopped by their owner, so they play until stopped. */
	public static void play(Level level, ParticleEmitterInfo info) {
		ParticleEmitter emitter = new ParticleEmitter(info.effek, info.emitter, info.position(), info.scale(), info.boundEntity(),
				info.emitter != null ? 0 : ONE_SHOT_TICKS);
		emitter.follow(level);
		if (!emitter.exists()) {
			return;
		}
		EffectRegistry.definition(info.effek).emitters().add(emitter);
		Journal.add("vfx", emitter.describe() + info.describeRotation());
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		Level level = Minecraft.m_91087_().f_91073_;
		for (EffectDefinition definition : EffectRegistry.definitions()) {
			if (level == null) {
				definition.emitters().forEach(ParticleEmitter::stop);
			} else {
				definition.emitters().forEach(emitter -> emitter.tick(level));
			}
			definition.emitters().removeIf(emitter -> !emitter.exists());
		}
	}

	/** Live emitters per effect id (read by VIX to post-process them). */
	public static Map<ResourceLocation, Integer> liveEmitters() {
		Map<ResourceLocation, Integer> live = new LinkedHashMap<>();
		for (EffectDefinition definition : EffectRegistry.definitions()) {
			if (!definition.emitters().isEmpty()) {
				live.put(definition.getId(), definition.emitters().size());
			}
		}
		return live;
	}
}
