// Stand-in for Minecraft's NoRenderParticle (net.minecraft.client.particle.NoRenderParticle): a particle that draws nothing.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public class NoRenderParticle extends Particle {
	protected NoRenderParticle(ClientLevel level, double x, double y, double z) {
		super(level, x, y, z);
	}

	@Override
	public final void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
	}

	@Override
	public ParticleRenderType m_7556_() {
		return ParticleRenderType.f_107434_;
	}
}
