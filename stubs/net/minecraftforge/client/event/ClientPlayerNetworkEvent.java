// Stand-in for Forge's ClientPlayerNetworkEvent (net.minecraftforge.client.event.ClientPlayerNetworkEvent): the local player
// logged in to or out of a (here: the integrated) server.
package net.minecraftforge.client.event;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraftforge.eventbus.api.Event;

import javax.annotation.Nullable;

public abstract class ClientPlayerNetworkEvent extends Event {
	private final MultiPlayerGameMode multiPlayerGameMode;
	private final LocalPlayer player;
	private final Connection connection;

	protected ClientPlayerNetworkEvent(MultiPlayerGameMode multiPlayerGameMode, LocalPlayer player, Connection connection) {
		this.multiPlayerGameMode = multiPlayerGameMode;
		this.player = player;
		this.connection = connection;
	}

	public MultiPlayerGameMode getMultiPlayerGameMode() {
		return this.multiPlayerGameMode;
	}

	public LocalPlayer getPlayer() {
		return this.player;
	}

	public Connection getConnection() {
		return this.connection;
	}

	public static class LoggingIn extends ClientPlayerNetworkEvent {
		public LoggingIn(MultiPlayerGameMode controller, LocalPlayer player, Connection networkManager) {
			super(controller, player, networkManager);
		}
	}

	public static class LoggingOut extends ClientPlayerNetworkEvent {
		public LoggingOut(@Nullable MultiPlayerGameMode controller, @Nullable LocalPlayer player, @Nullable Connection networkManager) {
			super(controller, player, networkManager);
		}
	}
}
