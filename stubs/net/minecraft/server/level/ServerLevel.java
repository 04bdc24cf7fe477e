// Stand-in for Minecraft's ServerLevel (net.minecraft.server.level.ServerLevel), with Forge's hooks: the server's world. Adding an
// entity posts EntityJoinLevelEvent, removing one EntityLeaveLevelEvent; each tick advances game time and ticks entities and block
// entities; players track the entities within range (Forge's PlayerEvent.StartTracking / StopTracking); sounds and particles
// are recorded as what players would hear and see.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import standin.Journal;

public class ServerLevel extends Level {
	// The server's view distance, in chunks; tracking stops at the nearer of it and the entity type's range.
	private static final int VIEW_DISTANCE = 10;
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();
	private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();

	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
		super(dimension, server.m_206579_(), false);
		this.server = server;
	}

	@Override
	public MinecraftServer m_7654_() {
		return this.server;
	}

	@Override
	public List<ServerPlayer> m_6907_() {
		return this.players;
	}

	/** getAllEntities */
	public Iterable<Entity> m_8583_() {
		return this.m_142646_().m_142273_();
	}

	/** getEntity(uuid) */
	@Nullable
	public Entity m_8791_(UUID uuid) {
		return this.m_142646_().m_142694_(uuid);
	}

	/** addFreshEntity: false when the entity is removed, its UUID taken, or Forge's EntityJoinLevelEvent is cancelled */
	public boolean m_7967_(Entity entity) {
		return this.addEntity(entity);
	}

	/** addNewPlayer */
	public void m_8834_(ServerPlayer player) {
		this.addEntity(player);
	}

	private boolean addEntity(Entity entity) {
		if (entity.m_213877_() || this.m_142646_().m_142694_(entity.m_20148_()) != null) {
			return false;
		}
		if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
			return false;
		}
		if (!this.addEntityToStore(entity)) {
			return false;
		}
		if (entity instanceof ServerPlayer player) {
			this.players.add(player);
		}
		Journal.add("spawn", entity + " at " + at(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
		this.updateTracking(entity);
		return true;
	}

	@Override
	protected void onEntityRemoved(Entity entity, Entity.RemovalReason reason) {
		Set<ServerPlayer> watchers = this.seenBy.remove(entity);
		if (watchers != null) {
			for (ServerPlayer player : watchers) {
				MinecraftForge.EVENT_BUS.post(new PlayerEvent.StopTracking(player, entity));
			}
		}
		if (entity instanceof ServerPlayer player) {
			this.players.remove(player);
			this.seenBy.values().forEach(set -> set.remove(player));
		}
		MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
		Journal.add("remove", entity + " (" + reason.name().toLowerCase(java.util.Locale.ROOT) + ")");
	}

	/** tick: game time, entities, block entities, then which players see which entities */
	public void m_8793_(BooleanSupplier hasTimeLeft) {
		// Only game time, entities and block entities tick here; real ServerLevel also runs
		// weather, day time, chunks and scheduled ticks.
		++this.gameTime;
		for (Entity entity : this.m_142646_().m_142273_()) {
			if (!entity.m_213877_()) {
				this.tickEntity(entity);
			}
		}
		this.tickBlockEntities();
		for (Entity entity : this.m_142646_().m_142273_()) {
			this.updateTracking(entity);
		}
	}

	// ChunkMap.TrackedEntity.updatePlayers: pairs players within horizontal range, unpairs the others.
	private void updateTracking(Entity entity) {
		if (entity.m_213877_()) {
			return;
		}
		// A tracking range of 8 gives min(8, 10) * 16 = 128 blocks. Real tracking also needs the
		// entity's chunk sent to the player and broadcastToPlayer.
		double range = Math.min(entity.m_6095_().m_20681_(), VIEW_DISTANCE) * 16.0D;
		Set<ServerPlayer> watchers = this.seenBy.computeIfAbsent(entity, e -> new LinkedHashSet<>());
		for (ServerPlayer player : List.copyOf(this.players)) {
			if (player == entity) {
				continue;
			}
			double dx = player.m_20185_() - entity.m_20185_();
			double dz = player.m_20189_() - entity.m_20189_();
			boolean inRange = dx * dx + dz * dz <= range * range && !player.m_213877_();
			if (inRange && watchers.add(player)) {
				MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
			} else if (!inRange && watchers.remove(player)) {
				MinecraftForge.EVENT_BUS.post(new PlayerEvent.StopTracking(player, entity));
			}
		}
	}

	@Override
	public void m_262808_(@Nullable Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
		// Only recorded; real ServerLevel sends the sound to nearby players other than except.
		Journal.add("sound", String.format(java.util.Locale.ROOT, "%s at %s (%s) vol %.2f pitch %.2f%s", sound.m_203334_().m_11660_(), at(x, y, z), source.m_12676_(), volume, pitch, except == null ? "" : " except " + except));
	}

	/** sendParticles: returns how many players (within 32 blocks) it was sent to */
	public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
		Journal.add("particle", particle.m_5942_() + " x" + count + " at " + at(x, y, z));
		ClientboundLevelParticlesPacket packet = new ClientboundLevelParticlesPacket(particle, false, x, y, z, (float) xDist, (float) yDist, (float) zDist, (float) speed, count);
		int sent = 0;
		for (ServerPlayer player : List.copyOf(this.players)) {
			if (player.m_20275_(x, y, z) < 32.0D * 32.0D) {
				if (player.f_8906_ != null) {
					player.f_8906_.m_9829_(packet);
				}
				++sent;
			}
		}
		return sent;
	}
}
