// Stand-in for Epic Fight's AbstractTrailParticle: a ribbon following two points over time; each tick adds a segment, render draws the strip.
package yesman.epicfight.client.particle;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;

public abstract class AbstractTrailParticle<T extends EntityPatch<?>> extends TextureSheetParticle {
	protected final T owner;
	protected final TrailInfo trailInfo;
	/** Pairs of world points (blade base, blade tip), oldest first. */
	protected final List<Vec3[]> visibleTrailEdges = new ArrayList<>();

	protected AbstractTrailParticle(ClientLevel level, T owner, TrailInfo trailInfo) {
		super(level, owner.getOriginal().m_20185_(), owner.getOriginal().m_20186_(), owner.getOriginal().m_20189_());
		this.owner = owner;
		this.trailInfo = trailInfo;
		this.f_107225_ = Math.max(1, trailInfo.trailLifetime());
		this.f_107219_ = false;
	}

	/** Adds the next segment of the trail. */
	protected abstract void createNextCurve();

	@Override
	public void m_5989_() {
		super.m_5989_();
		if (this.owner.getOriginal().m_213877_()) {
			this.m_107274_();
			return;
		}
		this.createNextCurve();
		while (this.visibleTrailEdges.size() > Math.max(2, this.trailInfo.trailLifetime())) {
			this.visibleTrailEdges.remove(0);
		}
	}

	/** Two triangles per pair of consecutive edges. */
	@Override
	public void m_5744_(VertexConsumer vertexConsumer, Camera camera, float partialTick) {
		Vec3 cameraPosition = camera.m_90583_();
		for (int i = 1; i < this.visibleTrailEdges.size(); i++) {
			Vec3[] from = this.visibleTrailEdges.get(i - 1);
			Vec3[] to = this.visibleTrailEdges.get(i);
			for (Vec3 point : new Vec3[] {from[0], from[1], to[1], from[0], to[1], to[0]}) {
				Vec3 relative = point.m_82546_(cameraPosition);
				vertexConsumer.m_5483_(relative.f_82479_, relative.f_82480_, relative.f_82481_).m_85950_(this.f_107227_, this.f_107228_, this.f_107229_, this.f_107230_).m_7421_(0.0F, 0.0F).m_85969_(15728880).m_5752_();
			}
		}
	}

	@Override
	public ParticleRenderType m_7556_() {
		return ParticleRenderType.f_107431_;
	}
}
