// Stand-in for Forge's ServerStoppedEvent (net.minecraftforge.event.server.ServerStoppedEvent): the server is stopped.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppedEvent extends ServerLifecycleEvent {
	public ServerStoppedEvent(MinecraftServer server) {
		super(server);
	}
}
