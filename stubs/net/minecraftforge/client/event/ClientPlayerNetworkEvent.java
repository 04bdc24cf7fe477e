// Stand-in for Forge's ClientPlayerNetworkEvent (net.minecraftforge.client.event.ClientPlayerNetworkEvent): the local player
// logged in to or out of a (here: the integrated) server.
package net.minecraftforge.client.event;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraftforge.eventbus.api.Event;

import javax.annotation.Nullable;

public abstract class ClientPlayerNetworkEvent extends Event {
	public static class LoggingIn extends ClientPlayerNetworkEvent {
		/**
		 * The arguments are dropped here; Forge keeps them for its getters.
		 */
		public LoggingIn(MultiPlayerGameMode controller, LocalPlayer player, Connection networkManager) {
		}
	}

	public static class LoggingOut extends ClientPlayerNetworkEvent {
		public LoggingOut(@Nullable MultiPlayerGameMode controller, @Nullable LocalPlayer player, @Nullable Connection networkManager) {
		}
	}
}
