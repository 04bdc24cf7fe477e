// Stand-in for Minecraft's ParticleEngine (net.minecraft.client.particle.ParticleEngine): providers per particle type, and the live
// particles, ticked each client tick and drawn per render type each frame.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

import standin.Journal;

public class ParticleEngine {
	private static final int MAX_PARTICLES_PER_TYPE = 16384;
	private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
	private final Map<ParticleRenderType, Queue<Particle>> particles = new LinkedHashMap<>();
	private final Queue<Particle> particlesToAdd = new ArrayDeque<>();
	private final TextureManager textureManager;
	protected ClientLevel f_107287_;

	public ParticleEngine(ClientLevel level, TextureManager textureManager) {
		this.f_107287_ = level;
		this.textureManager = textureManager;
	}

	// register(type, provider)
	public <T extends ParticleOptions> void m_107381_(ParticleType<T> type, ParticleProvider<T> provider) {
		this.providers.put(type, provider);
	}

	// register(type, registration): the provider gets the type's sprite set (one placeholder sprite: sprite art is not shipped)
	public <T extends ParticleOptions> void m_107378_(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
		TextureAtlasSprite sprite = new TextureAtlasSprite(0.0F, 1.0F, 0.0F, 1.0F);
		this.providers.put(type, registration.m_107419_(new SpriteSet() {
			@Override
			public TextureAtlasSprite m_5819_(int age, int lifetime) {
				return sprite;
			}
		}));
	}

	// setLevel
	public void m_107342_(@Nullable ClientLevel level) {
		this.f_107287_ = level;
		this.particles.clear();
		this.particlesToAdd.clear();
	}

	// createParticle: makes the particle through the type's provider and adds it
	@Nullable
	public Particle m_107370_(ParticleOptions options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		Particle particle = this.makeParticle(options, x, y, z, xSpeed, ySpeed, zSpeed);
		if (particle != null) {
			this.m_107344_(particle);
		}
		return particle;
	}

	@SuppressWarnings("unchecked")
	@Nullable
	private <T extends ParticleOptions> Particle makeParticle(T options, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		ParticleProvider<T> provider = (ParticleProvider<T>) this.providers.get(options.m_6012_());
		String id = idOf(options.m_6012_());
		if (provider == null && id.startsWith("minecraft:")) {
			// vanilla types get a plain sprite particle (Minecraft's own providers are not part of the stand-in)
			TextureAtlasSprite sprite = new TextureAtlasSprite(0.0F, 1.0F, 0.0F, 1.0F);
			provider = (type, level, px, py, pz, vx, vy, vz) -> new PlainParticle(level, px, py, pz, vx, vy, vz, sprite);
		}
		if (provider == null || this.f_107287_ == null) {
			Journal.add("particle", String.format(Locale.ROOT, "%s at %.1f %.1f %.1f (client, no provider)", id, x, y, z));
			return null;
		}
		Particle particle = provider.m_6966_(options, this.f_107287_, x, y, z, xSpeed, ySpeed, zSpeed);
		Journal.add("particle", String.format(Locale.ROOT, "%s at %.1f %.1f %.1f (client%s)", id, x, y, z, particle == null ? ", none made" : ""));
		return particle;
	}

	// add
	public void m_107344_(Particle particle) {
		this.particlesToAdd.add(particle);
	}

	// tick: ticks every particle, drops the dead ones, then takes in the new ones
	public void m_107388_() {
		this.particles.values().forEach(queue -> queue.removeIf(particle -> {
			particle.m_5989_();
			return !particle.m_107276_();
		}));
		Particle particle;
		while ((particle = this.particlesToAdd.poll()) != null) {
			Queue<Particle> queue = this.particles.computeIfAbsent(particle.m_7556_(), type -> new ArrayDeque<>());
			if (queue.size() >= MAX_PARTICLES_PER_TYPE) {
				queue.poll();
			}
			queue.add(particle);
		}
	}

	// render: each render type begins the shared builder, its particles add their vertices, and the type ends (draws) it
	public void m_107336_(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, LightTexture lightTexture, Camera camera, float partialTick) {
		// Unlike Minecraft, this never switches on the light texture's layer. Types draw in the
		// order their first particle arrived, not in Minecraft's fixed render-type order.
		Tesselator tesselator = Tesselator.m_85913_();
		for (Map.Entry<ParticleRenderType, Queue<Particle>> entry : this.particles.entrySet()) {
			ParticleRenderType type = entry.getKey();
			if (type == ParticleRenderType.f_107434_ || entry.getValue().isEmpty()) {
				continue;
			}
			type.m_6505_(tesselator.m_85915_(), this.textureManager);
			for (Particle particle : entry.getValue()) {
				particle.m_5744_(tesselator.m_85915_(), camera, partialTick);
			}
			type.m_6294_(tesselator);
		}
	}

	// countParticles
	public String m_107403_() {
		return String.valueOf(this.particles.values().stream().mapToInt(Queue::size).sum());
	}

	private static String idOf(ParticleType<?> type) {
		ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
		return id == null ? String.valueOf(type) : id.toString();
	}

	// a sprite that moves with the given speed and lives Minecraft's default random lifetime
	private static final class PlainParticle extends TextureSheetParticle {
		PlainParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, TextureAtlasSprite sprite) {
			super(level, x, y, z);
			this.m_172260_(xSpeed, ySpeed, zSpeed);
			this.m_108337_(sprite);
		}

		@Override
		public ParticleRenderType m_7556_() {
			return ParticleRenderType.f_107430_;
		}
	}

	@FunctionalInterface
	public interface SpriteParticleRegistration<T extends ParticleOptions> {
		ParticleProvider<T> m_107419_(SpriteSet sprites);
	}
}
