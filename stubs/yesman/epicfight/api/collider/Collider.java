// Stand-in for Epic Fight's Collider: a hit volume bound to a joint; selects the living entities it touches.
package yesman.epicfight.api.collider;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public abstract class Collider {
	/** The world box the collider covers between two animation times. */
	public abstract AABB getWorldBox(LivingEntityPatch<?> entitypatch, AttackAnimation attackAnimation, float pastTime, float nextTime, Joint joint);

	/** The living entities other than the attacker whose bounding boxes meet the collider. */
	public List<Entity> updateAndSelectCollideEntity(LivingEntityPatch<?> entitypatch, AttackAnimation attackAnimation, float pastTime, float nextTime, Joint joint, float attackSpeed) {
		LivingEntity attacker = entitypatch.getOriginal();
		AABB box = this.getWorldBox(entitypatch, attackAnimation, pastTime, nextTime, joint);
		return new ArrayList<>(attacker.m_9236_().m_6443_(LivingEntity.class, box, target -> target != attacker && target.m_6084_()));
	}
}
