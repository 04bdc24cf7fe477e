/*
 * Runs the parent multi-OBB collider's per-update entity selection with two guards. Attack speeds
 * that are zero, negative or not finite are replaced by a small positive value. A
 * NullPointerException thrown during the update produces an empty hit list instead of propagating.
 * A warning is logged once per animation name, using a static set shared by all instances.
 */
package com.welvotec.bloodseeker.api.collider;

import com.welvotec.bloodseeker.BloodSeeker;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.collider.MultiOBBCollider;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class SafeMultiOBBCollider extends MultiOBBCollider {
	/**
	 * Holds animation names already warned about. It is never cleared, so each name logs at most
	 * once while the class is loaded.
	 */
	private static final Set<String> WARNED_ANIMATIONS = ConcurrentHashMap.newKeySet();

	public SafeMultiOBBCollider(int arrayLength, double vertexX, double vertexY, double vertexZ, double centerX, double centerY, double centerZ) {
		super(arrayLength, vertexX, vertexY, vertexZ, centerX, centerY, centerZ);
	}

	@Override
	public List<Entity> updateAndSelectCollideEntity(LivingEntityPatch<?> entitypatch, AttackAnimation attackAnimation, float pastTime, float nextTime, Joint joint, float attackSpeed) {
		try {
			return super.updateAndSelectCollideEntity(entitypatch, attackAnimation, pastTime, nextTime, joint, safeAttackSpeed(attackSpeed));
		} catch (NullPointerException exception) {
			// Warn only once per animation, then skip this collider update
			String animationName = String.valueOf(attackAnimation.getAccessor().registryName());
			// add returns true only for a name not yet present.
			if (WARNED_ANIMATIONS.add(animationName)) {
				BloodSeeker.LOGGER.warn("Skipped invalid Blood Seeker attack collider update for {} at {} -> {}", animationName, pastTime, nextTime, exception);
			}
			// An empty list means this update hits no entities.
			return List.of();
		}
	}

	/**
	 * For example, NaN, infinity, 0 or -1.5 all become 0.001, while 1.2 passes through unchanged.
	 */
	private static float safeAttackSpeed(float attackSpeed) {
		return Float.isFinite(attackSpeed) && attackSpeed > 0.0F ? attackSpeed : 0.001F;
	}
}
