// Stand-in for Minecraft's Connection (net.minecraft.network.Connection): a network connection (named by Forge's
// ClientPlayerNetworkEvent; the single-player link here is in-process, see NetworkRegistry).
package net.minecraft.network;

/**
 * Empty here; Minecraft's Connection wraps a netty channel.
 */
public class Connection {
}
