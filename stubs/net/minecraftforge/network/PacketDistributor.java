// Stand-in for Forge's PacketDistributor (net.minecraftforge.network.PacketDistributor): the receivers of a packet, resolved
// against the integrated server's players (the one local client sits behind every ServerPlayer).
package net.minecraftforge.network;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Receivers resolve to a list of ServerPlayers that SimpleChannel queues packets for, whereas
 * Forge sends each packet over the player's own network connection.
 */
public class PacketDistributor<T> {
	public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("player", player -> List.of(player.get()), NetworkDirection.PLAY_TO_CLIENT);
	public static final PacketDistributor<Void> SERVER = new PacketDistributor<>("server", none -> serverSide(), NetworkDirection.PLAY_TO_SERVER);
	public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>("tracking_entity_and_self",
			entity -> trackingAndSelf(entity.get()), NetworkDirection.PLAY_TO_CLIENT);

	private final String name;
	private final Function<Supplier<T>, List<ServerPlayer>> resolver;
	private final NetworkDirection direction;

	public PacketDistributor(String name, Function<Supplier<T>, List<ServerPlayer>> resolver, NetworkDirection direction) {
		this.name = name;
		this.resolver = resolver;
		this.direction = direction;
	}

	public PacketTarget with(Supplier<T> input) {
		return new PacketTarget(this, input);
	}

	public PacketTarget noArg() {
		return new PacketTarget(this, () -> null);
	}

	// To the server: the packet comes from the local client, whose player on the server is the (first) ServerPlayer.
	private static List<ServerPlayer> serverSide() {
		// Forge sends server-bound packets over the client's own connection; here they target the
		// running server's first player, or nobody when no server is running.
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		List<ServerPlayer> players = server == null ? List.of() : server.m_6846_().m_11314_();
		return players.isEmpty() ? List.of() : List.of(players.get(0));
	}

	// The entity itself if a player, and Minecraft's entity tracking: players in the entity's level within its type's client
	// tracking range (blocks) horizontally.
	private static List<ServerPlayer> trackingAndSelf(Entity entity) {
		List<ServerPlayer> players = new ArrayList<>();
		if (entity instanceof ServerPlayer self) {
			players.add(self);
		}
		if (entity.m_9236_() instanceof ServerLevel level) {
			// Unlike vanilla entity tracking, this range is not capped by the server's view
			// distance.
			double range = entity.m_6095_().m_20681_() * 16.0;
			for (ServerPlayer player : level.m_6907_()) {
				double dx = player.m_20185_() - entity.m_20185_();
				double dz = player.m_20189_() - entity.m_20189_();
				if (player != entity && dx * dx + dz * dz <= range * range) {
					players.add(player);
				}
			}
		}
		return players;
	}

	public static class PacketTarget {
		private final PacketDistributor<?> distributor;
		private final Supplier<?> input;
		private final Supplier<List<ServerPlayer>> receivers;

		<T> PacketTarget(PacketDistributor<T> distributor, Supplier<T> input) {
			this.distributor = distributor;
			this.input = input;
			this.receivers = () -> distributor.resolver.apply(input);
		}

		public List<ServerPlayer> receivers() {
			return this.receivers.get();
		}

		public NetworkDirection getDirection() {
			return this.distributor.direction;
		}

		@Override
		public String toString() {
			Object argument = this.input.get();
			String named = argument instanceof Entity entity ? entity.m_7755_().getString() + "#" + entity.m_19879_() : argument == null ? "" : argument.toString();
			List<String> receivers = this.receivers().stream().map(p -> p.m_7755_().getString()).toList();
			return this.distributor.name + (named.isEmpty() ? "" : "(" + named + ")") + (this.getDirection() == NetworkDirection.PLAY_TO_SERVER ? "" : " " + receivers);
		}
	}
}
