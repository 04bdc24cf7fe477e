// Stand-in for Minecraft's ClientLevel (net.minecraft.client.multiplayer.ClientLevel): the client's copy of the level: the client copies
// of the server's entities (kept by ClientPacketListener), ticked on the client; local sounds and particles.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ClientLevel extends Level {
	private final Minecraft f_104565_ = Minecraft.m_91087_();
	private final List<AbstractClientPlayer> f_104566_ = new ArrayList<>();

	public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
		super(dimension, registryAccess, true);
	}

	// entitiesForRendering
	public Iterable<Entity> m_104735_() {
		return this.m_142646_().m_142273_();
	}

	// addEntity(id, entity): replaces an entity with that id; Forge's EntityJoinLevelEvent may refuse it
	public void m_104627_(int id, Entity entity) {
		this.m_171642_(id, Entity.RemovalReason.DISCARDED);
		if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
			return;
		}
		if (this.addEntityToStore(entity) && entity instanceof AbstractClientPlayer player) {
			this.f_104566_.add(player);
		}
	}

	// removeEntity(id, reason)
	public void m_171642_(int id, Entity.RemovalReason reason) {
		Entity entity = this.m_6815_(id);
		if (entity != null) {
			entity.m_142467_(reason);
		}
	}

	@Override
	protected void onEntityRemoved(Entity entity, Entity.RemovalReason reason) {
		this.f_104566_.remove(entity);
	}

	// tickEntities: every entity that is not riding another
	public void m_104804_() {
		for (Entity entity : this.m_104735_()) {
			if (!entity.m_213877_() && !entity.m_20159_()) {
				this.tickEntity(entity);
			}
		}
		this.tickBlockEntities();
	}

	// setGameTime
	public void m_104637_(long gameTime) {
		this.gameTime = gameTime;
	}

	@Override
	public List<AbstractClientPlayer> m_6907_() {
		return this.f_104566_;
	}

	// playSeededSound: on the client only the local player's own sounds play here (the others come from the server)
	@Override
	public void m_262808_(@Nullable Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
		if (except == this.f_104565_.f_91074_) {
			this.m_7785_(x, y, z, sound.m_203334_(), source, volume, pitch, false);
		}
	}

	// playLocalSound
	@Override
	public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
		// distanceDelay is ignored here; vanilla delays sounds more than 10 blocks away by their
		// distance.
		this.f_104565_.m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, x, y, z, false));
	}

	@Override
	public void m_7106_(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		this.m_6493_(particle, particle.m_6012_().m_123742_(), x, y, z, xSpeed, ySpeed, zSpeed);
	}

	// addParticle(force): unless forced, particles more than 32 blocks from the camera are dropped
	@Override
	public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
		Camera camera = this.f_104565_.f_91063_.m_109153_();
		// The particles option is not consulted here, unlike vanilla.
		if (!force && camera.m_90593_() && camera.m_90583_().m_82531_(x, y, z) > 1024.0D) {
			return;
		}
		this.f_104565_.f_91061_.m_107370_(particle, x, y, z, xSpeed, ySpeed, zSpeed);
	}
}
