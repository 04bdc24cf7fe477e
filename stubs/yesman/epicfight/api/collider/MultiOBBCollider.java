// Stand-in for Epic Fight's MultiOBBCollider: a joint-bound box swept through several steps between two animation times.
package yesman.epicfight.api.collider;

import net.minecraft.world.phys.AABB;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class MultiOBBCollider extends OBBCollider {
	protected final int numberOfColliders;

	public MultiOBBCollider(int arrayLength, double vertexX, double vertexY, double vertexZ, double centerX, double centerY, double centerZ) {
		super(vertexX, vertexY, vertexZ, centerX, centerY, centerZ);
		this.numberOfColliders = Math.max(1, arrayLength);
	}

	/** The union of the boxes at evenly spaced times from pastTime to nextTime. */
	@Override
	public AABB getWorldBox(LivingEntityPatch<?> entitypatch, AttackAnimation attackAnimation, float pastTime, float nextTime, Joint joint) {
		AABB union = this.boxAt(entitypatch, attackAnimation, nextTime, joint);
		for (int i = 0; i < this.numberOfColliders - 1; i++) {
			float time = pastTime + (nextTime - pastTime) * i / (this.numberOfColliders - 1);
			AABB box = this.boxAt(entitypatch, attackAnimation, time, joint);
			union = new AABB(Math.min(union.f_82288_, box.f_82288_), Math.min(union.f_82289_, box.f_82289_), Math.min(union.f_82290_, box.f_82290_),
				Math.max(union.f_82291_, box.f_82291_), Math.max(union.f_82292_, box.f_82292_), Math.max(union.f_82293_, box.f_82293_));
		}
		return union;
	}
}
