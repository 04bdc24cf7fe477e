// Stand-in for Epic Fight's AnimationTrailParticle: a weapon trail bound to a joint while an animation plays within the trail's time window.
package yesman.epicfight.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationTrailParticle extends AbstractTrailParticle<LivingEntityPatch<?>> {
	protected final Joint joint;
	protected final AssetAccessor<? extends StaticAnimation> animation;

	public AnimationTrailParticle(ClientLevel level, LivingEntityPatch<?> owner, Joint joint, AssetAccessor<? extends StaticAnimation> animation, TrailInfo trailInfo) {
		super(level, owner, trailInfo);
		this.joint = joint;
		this.animation = animation;
		this.f_107225_ = Math.max(this.f_107225_, (int)Math.ceil((trailInfo.endTime() - trailInfo.startTime()) / AnimationPlayer.A_TICK) + trailInfo.trailLifetime());
	}

	/** Adds the blade segment at the joint's current world pose while the animation is inside the trail window. */
	@Override
	protected void createNextCurve() {
		AnimationPlayer player = this.owner.getAnimator().getPlayerFor(this.animation);
		if (player == null || player.getElapsedTime() < this.trailInfo.startTime() || player.getElapsedTime() > this.trailInfo.endTime()) {
			return;
		}
		Vec3 position = this.owner.getOriginal().m_20182_();
		OpenMatrix4f transform = OpenMatrix4f.createTranslation((float)position.f_82479_, (float)position.f_82480_, (float)position.f_82481_)
				.rotateDeg(-(this.owner.getYRot() + 180.0F), Vec3f.Y_AXIS)
				.mulBack(this.owner.getArmature().getBoundTransformFor(this.owner.getAnimator().getPose(1.0F), this.joint));
		this.visibleTrailEdges.add(new Vec3[] {OpenMatrix4f.transform(transform, this.trailInfo.start()), OpenMatrix4f.transform(transform, this.trailInfo.end())});
	}
}
