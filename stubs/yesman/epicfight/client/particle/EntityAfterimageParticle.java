// Stand-in for Epic Fight's EntityAfterimageParticle: a fading copy of an entity's captured pose, ticked by a given callback.
package yesman.epicfight.client.particle;

import java.util.function.Consumer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;

import yesman.epicfight.api.utils.EntitySnapshot;

public class EntityAfterimageParticle extends Particle {
	private final Consumer<EntityAfterimageParticle> tickTask;
	public float scale = 1.0F;

	public EntityAfterimageParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, EntitySnapshot<?> entitySnapshot, Consumer<EntityAfterimageParticle> tickTask) {
		super(level, x, y, z, xd, yd, zd);
		this.tickTask = tickTask;
		this.f_107225_ = 20;
	}

	@Override
	public void m_5989_() {
		super.m_5989_();
		this.tickTask.accept(this);
	}

	/** The snapshot's body has no mesh here (models are art), so nothing is emitted. */
	@Override
	public void m_5744_(VertexConsumer vertexConsumer, Camera camera, float partialTick) {
	}

	@Override
	public ParticleRenderType m_7556_() {
		return EpicFightParticleRenderTypes.TRANSLUCENT_GLOWING;
	}
}
