// Stand-in for Minecraft's ServerGamePacketListenerImpl (net.minecraft.server.network.ServerGamePacketListenerImpl): a logged-in
// player's connection. Packets sent to the player go straight to the local client's listener once one is connected
// (single player's in-memory connection); with none connected they are recorded.
package net.minecraft.server.network;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerPlayer;
import standin.Journal;

public class ServerGamePacketListenerImpl {
	/** player */
	public final ServerPlayer f_9743_;
	@Nullable
	private ClientGamePacketListener client;

	public ServerGamePacketListenerImpl(ServerPlayer player) {
		this.f_9743_ = player;
		player.f_8906_ = this;
	}

	/** Connects the local client's packet listener to this player's connection. */
	public void connectClient(@Nullable ClientGamePacketListener client) {
		this.client = client;
	}

	/** send(packet) */
	@SuppressWarnings("unchecked")
	public void m_9829_(Packet<?> packet) {
		if (this.client != null) {
			((Packet<ClientGamePacketListener>) packet).m_5797_(this.client);
		} else {
			Journal.add("packet", "server -> " + this.f_9743_ + ": " + packet.getClass().getSimpleName());
		}
	}
}
