// Stand-in for Epic Fight's CustomModelParticle: a particle drawn as a mesh, placed by setupPoseStack.
package yesman.epicfight.client.particle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Mesh;

public abstract class CustomModelParticle<M extends Mesh> extends Particle {
	protected final AssetAccessor<M> particleMeshProvider;

	public CustomModelParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, AssetAccessor<M> particleMesh) {
		super(level, x, y, z, xd, yd, zd);
		this.particleMeshProvider = particleMesh;
	}

	@Override
	public void m_5744_(VertexConsumer vertexConsumer, Camera camera, float partialTick) {
		M mesh = this.particleMeshProvider.get();
		if (mesh == null) {
			return;
		}
		PoseStack poseStack = new PoseStack();
		this.setupPoseStack(poseStack, camera, partialTick);
		mesh.drawRaw(poseStack, vertexConsumer, Mesh.DrawingFunction.NEW_ENTITY, this.m_6355_(partialTick), this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_, 0);
		poseStack.m_85849_();
	}

	/** Moves the pose to the particle's interpolated position relative to the camera (subclasses turn and scale it). */
	protected void setupPoseStack(PoseStack poseStack, Camera camera, float partialTick) {
		poseStack.m_85836_();
		Vec3 cameraPosition = camera.m_90583_();
		poseStack.m_252880_((float)(Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cameraPosition.f_82479_),
				(float)(Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cameraPosition.f_82480_),
				(float)(Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cameraPosition.f_82481_));
	}

	@Override
	public ParticleRenderType m_7556_() {
		return EpicFightParticleRenderTypes.TRANSLUCENT_GLOWING;
	}
}
