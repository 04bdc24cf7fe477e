// Stand-in for Minecraft's SingleQuadParticle (net.minecraft.client.particle.SingleQuadParticle): a camera-facing quad.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
	protected float f_107663_ = 0.1F * (this.f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;

	protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
		super(level, x, y, z);
	}

	// render: four corners around the interpolated position, turned to face the camera
	@Override
	public void m_5744_(VertexConsumer buffer, Camera camera, float partialTick) {
		Vec3 cameraPosition = camera.m_90583_();
		float x = (float) (Mth.m_14139_(partialTick, this.f_107209_, this.f_107212_) - cameraPosition.f_82479_);
		float y = (float) (Mth.m_14139_(partialTick, this.f_107210_, this.f_107213_) - cameraPosition.f_82480_);
		float z = (float) (Mth.m_14139_(partialTick, this.f_107211_, this.f_107214_) - cameraPosition.f_82481_);
		Quaternionf rotation = new Quaternionf(camera.m_253121_());
		if (this.f_107231_ != 0.0F) {
			rotation.rotateZ(Mth.m_14179_(partialTick, this.f_107204_, this.f_107231_));
		}
		float size = this.m_5902_(partialTick);
		float[][] corners = {{-1.0F, -1.0F}, {-1.0F, 1.0F}, {1.0F, 1.0F}, {1.0F, -1.0F}};
		float[][] uvs = {{this.m_5952_(), this.m_5950_()}, {this.m_5952_(), this.m_5951_()}, {this.m_5970_(), this.m_5951_()}, {this.m_5970_(), this.m_5950_()}};
		int light = this.m_6355_(partialTick);
		for (int i = 0; i < 4; i++) {
			Vector3f corner = new Vector3f(corners[i][0], corners[i][1], 0.0F).rotate(rotation).mul(size).add(x, y, z);
			buffer.m_5483_(corner.x(), corner.y(), corner.z()).m_7421_(uvs[i][0], uvs[i][1])
					.m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_85969_(light).m_5752_();
		}
	}

	// getQuadSize
	public float m_5902_(float partialTick) {
		return this.f_107663_;
	}

	// getU0, getU1, getV0, getV1
	protected abstract float m_5970_();

	protected abstract float m_5952_();

	protected abstract float m_5951_();

	protected abstract float m_5950_();
}
