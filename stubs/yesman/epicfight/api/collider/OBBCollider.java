// Stand-in for Epic Fight's OBBCollider: a box (half sizes, center offset) fixed to a joint, turned with the entity's body.
package yesman.epicfight.api.collider;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class OBBCollider extends Collider {
	protected final Vec3f halfSize;
	protected final Vec3f center;

	public OBBCollider(double vertexX, double vertexY, double vertexZ, double centerX, double centerY, double centerZ) {
		this.halfSize = new Vec3f((float)vertexX, (float)vertexY, (float)vertexZ);
		this.center = new Vec3f((float)centerX, (float)centerY, (float)centerZ);
	}

	/** The box at one animation time: joint pose in model space, body yaw, then the entity position. */
	protected AABB boxAt(LivingEntityPatch<?> entitypatch, AttackAnimation animation, float time, Joint joint) {
		LivingEntity entity = entitypatch.getOriginal();
		Pose pose = animation == null ? new Pose() : animation.getPoseByTime(entitypatch, time, 1.0F);
		OpenMatrix4f world = OpenMatrix4f.createTranslation((float)entity.m_20185_(), (float)entity.m_20186_(), (float)entity.m_20189_())
			.rotateDeg(-(entitypatch.getYRot() + 180.0F), Vec3f.Y_AXIS);
		if (joint != null) {
			world.mulBack(entitypatch.getArmature().getBoundTransformFor(pose, joint));
		}
		world.translate(this.center);
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
		for (int corner = 0; corner < 8; corner++) {
			Vec3f local = new Vec3f((corner & 1) == 0 ? -this.halfSize.x : this.halfSize.x, (corner & 2) == 0 ? -this.halfSize.y : this.halfSize.y, (corner & 4) == 0 ? -this.halfSize.z : this.halfSize.z);
			Vec3f point = OpenMatrix4f.transform3v(world, local, null);
			minX = Math.min(minX, point.x); minY = Math.min(minY, point.y); minZ = Math.min(minZ, point.z);
			maxX = Math.max(maxX, point.x); maxY = Math.max(maxY, point.y); maxZ = Math.max(maxZ, point.z);
		}
		// The axis-aligned box around the eight turned corners can hold more than the turned box,
		// so more entities can be hit than with Epic Fight, whose OBBCollider tests the oriented
		// box itself.
		return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
	}

	@Override
	public AABB getWorldBox(LivingEntityPatch<?> entitypatch, AttackAnimation attackAnimation, float pastTime, float nextTime, Joint joint) {
		return this.boxAt(entitypatch, attackAnimation, nextTime, joint);
	}
}
