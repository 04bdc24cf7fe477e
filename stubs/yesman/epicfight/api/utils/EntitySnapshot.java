// Stand-in for Epic Fight's EntitySnapshot: an entity's pose, position and yaw captured at one moment (for afterimages).
package yesman.epicfight.api.utils;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class EntitySnapshot<T extends LivingEntity> {
	private final T entity;
	private final Armature armature;
	private final Pose pose;
	private final Vec3 position;
	private final float yRot;

	public EntitySnapshot(LivingEntityPatch<T> entitypatch) {
		this.entity = entitypatch.getOriginal();
		this.armature = entitypatch.getArmature();
		this.pose = entitypatch.getAnimator().getPose(1.0F);
		this.position = this.entity.m_20182_();
		this.yRot = entitypatch.getYRot();
	}

	public T getEntity() {
		return this.entity;
	}

	public Pose getPose() {
		return this.pose;
	}
}
