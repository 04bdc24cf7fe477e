// Stand-in for Minecraft's PacketListener (net.minecraft.network.PacketListener): the side that handles received packets.
package net.minecraft.network;

public interface PacketListener {
}
