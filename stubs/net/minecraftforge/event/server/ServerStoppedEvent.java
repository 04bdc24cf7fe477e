// Stand-in for Forge's ServerStoppedEvent (net.minecraftforge.event.server.ServerStoppedEvent): the server is stopped.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppedEvent extends Event {
}
