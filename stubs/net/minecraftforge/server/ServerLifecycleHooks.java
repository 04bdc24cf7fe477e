// Stand-in for Forge's ServerLifecycleHooks (net.minecraftforge.server.ServerLifecycleHooks): knows the running server and
// posts the server lifecycle events (the host calls the handle methods where the server starts and stops).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class ServerLifecycleHooks {
	private static MinecraftServer currentServer;

	public static MinecraftServer getCurrentServer() {
		return currentServer;
	}

	public static boolean handleServerAboutToStart(MinecraftServer server) {
		// Forge also posts ServerAboutToStartEvent; this only records.
		currentServer = server;
		return true;
	}

	public static void handleServerStopped(MinecraftServer server) {
		MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
		currentServer = null;
	}
}
