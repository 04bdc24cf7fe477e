// Stand-in for Minecraft's ClientGamePacketListener (net.minecraft.network.protocol.game.ClientGamePacketListener): the client's
// handler of play packets (only the packets that exist here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
	/** handleSoundEvent */
	void m_8068_(ClientboundSoundPacket packet);

	void handleParticleEvent(ClientboundLevelParticlesPacket packet);

	void handlePlayerAbilities(ClientboundPlayerAbilitiesPacket packet);
}
