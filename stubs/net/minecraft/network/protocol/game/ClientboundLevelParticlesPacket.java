// Stand-in for Minecraft's ClientboundLevelParticlesPacket (net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket):
// particles the server spawns for one client; spreads and speed travel as floats, as in Minecraft.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.Packet;

public record ClientboundLevelParticlesPacket(ParticleOptions particle, boolean overrideLimiter, double x, double y, double z, float xDist, float yDist,
		float zDist, float maxSpeed, int count) implements Packet<ClientGamePacketListener> {
	@Override
	public void m_5797_(ClientGamePacketListener listener) {
		listener.handleParticleEvent(this);
	}
}
