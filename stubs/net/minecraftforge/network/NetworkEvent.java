// Stand-in for Forge's NetworkEvent (net.minecraftforge.network.NetworkEvent): network events; its Context is what a packet
// handler gets: the direction, the sending player (on the server) and a work queue on the receiving side's main thread.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

import javax.annotation.Nullable;
import java.util.concurrent.CompletableFuture;

public class NetworkEvent extends Event {
	public static class Context {
		private final NetworkDirection networkDirection;
		private final ServerPlayer sender;
		private boolean packetHandled;

		public Context(NetworkDirection networkDirection, @Nullable ServerPlayer sender) {
			this.networkDirection = networkDirection;
			this.sender = sender;
		}

		public void setPacketHandled(boolean packetHandled) {
			this.packetHandled = packetHandled;
		}

		public boolean getPacketHandled() {
			return this.packetHandled;
		}

		/** Runs the work on the receiving side's main thread, at its next task drain (NetworkRegistry.runQueuedWork). */
		public CompletableFuture<Void> enqueueWork(Runnable runnable) {
			// Always queued here; Forge runs the work at once when already on that thread.
			return NetworkRegistry.enqueue(this.networkDirection.getReceptionSide(), runnable);
		}

		/** The player who sent a packet to the server; null on the client. */
		@Nullable
		public ServerPlayer getSender() {
			return this.sender;
		}
	}
}
