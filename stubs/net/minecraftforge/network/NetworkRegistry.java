// Stand-in for Forge's NetworkRegistry (net.minecraftforge.network.NetworkRegistry): creates channels. Here it also holds
// the in-process "connection" between the integrated server and the one local client: the queues of encoded packets per
// direction and the main-thread work queues of both sides, which the host drains.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.simple.SimpleChannel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class NetworkRegistry {
	private record Pending(SimpleChannel channel, FriendlyByteBuf data, ServerPlayer player) {
	}

	private static final Map<NetworkDirection, Queue<Pending>> PACKETS = new EnumMap<>(NetworkDirection.class);
	private static final Map<LogicalSide, Queue<Runnable>> WORK = new EnumMap<>(LogicalSide.class);

	/**
	 * The version predicates decide, in Forge, whether a peer may connect; client and server here are the same build, so
	 * they are only checked once against the channel's own version.
	 */
	public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
			Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
		String version = networkProtocolVersion.get();
		if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
			throw new IllegalStateException("Channel " + name + " refuses its own protocol version " + version);
		}
		return new SimpleChannel(name);
	}

	/** Called by SimpleChannel: queues an encoded packet for one receiver (player is the receiver or, to the server, the sender). */
	public static synchronized void queue(NetworkDirection direction, SimpleChannel channel, FriendlyByteBuf data, ServerPlayer player) {
		PACKETS.computeIfAbsent(direction, d -> new ArrayDeque<>()).add(new Pending(channel, data, player));
	}

	/** Host: decodes and handles every packet waiting in that direction. */
	public static void deliverPending(NetworkDirection direction) {
		List<Pending> batch;
		synchronized (NetworkRegistry.class) {
			Queue<Pending> queue = PACKETS.computeIfAbsent(direction, d -> new ArrayDeque<>());
			batch = new ArrayList<>(queue);
			queue.clear();
		}
		for (Pending packet : batch) {
			packet.channel.receive(direction, packet.data, direction == NetworkDirection.PLAY_TO_SERVER ? packet.player : null);
		}
	}

	static synchronized CompletableFuture<Void> enqueue(LogicalSide side, Runnable work) {
		CompletableFuture<Void> future = new CompletableFuture<>();
		WORK.computeIfAbsent(side, s -> new ArrayDeque<>()).add(() -> {
			work.run();
			future.complete(null);
		});
		return future;
	}

	/** Host: runs the work that packet handlers queued for that side (including work queued meanwhile), as its main thread would. */
	public static void runQueuedWork(LogicalSide side) {
		while (true) {
			Runnable next;
			synchronized (NetworkRegistry.class) {
				next = WORK.computeIfAbsent(side, s -> new ArrayDeque<>()).poll();
			}
			if (next == null) {
				return;
			}
			next.run();
		}
	}
}
