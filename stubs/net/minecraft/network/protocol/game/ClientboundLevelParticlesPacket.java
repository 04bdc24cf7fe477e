// Stand-in for Minecraft's ClientboundLevelParticlesPacket (net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket):
// particles the server spawns for one client; spreads and speed travel as floats, as in Minecraft.
package net.minecraft.network.protocol.game;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public record ClientboundLevelParticlesPacket(ParticleOptions particle, boolean overrideLimiter, double x, double y, double z, float xDist, float yDist,
		float zDist, float maxSpeed, int count) implements Packet<ClientGamePacketListener> {
	@Override
	public void m_5779_(FriendlyByteBuf buf) {
		buf.m_130070_(this.particle.m_5942_());
		buf.writeBoolean(this.overrideLimiter);
		buf.writeDouble(this.x);
		buf.writeDouble(this.y);
		buf.writeDouble(this.z);
		buf.writeFloat(this.xDist);
		buf.writeFloat(this.yDist);
		buf.writeFloat(this.zDist);
		buf.writeFloat(this.maxSpeed);
		buf.writeInt(this.count);
	}

	@Override
	public void m_5797_(ClientGamePacketListener listener) {
		listener.handleParticleEvent(this);
	}
}
