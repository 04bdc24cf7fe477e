// Stand-in for Minecraft's Packet (net.minecraft.network.protocol.Packet): a vanilla packet, handled by the receiving side's
// listener (the connection here is in memory, so it is not written to a buffer).
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
	/** handle */
	void m_5797_(T listener);
}
