/*
 * Holds the camera still while a Blood Seeker attack animation is in its move-root phase. init
 * hooks Epic Fight's camera build, and on each call resolveFrozenCameraPosition either records the
 * camera's position or returns a frozen one. The hook then writes that position back through
 * BloodSeekerCameraAccessor, and the two static fields carry this state between calls.
 */
package com.welvotec.bloodseeker.client;

import com.welvotec.bloodseeker.api.animation.BloodSeekerAnimationModifiers;
import com.welvotec.bloodseeker.api.animation.types.bloodseeker.BloodSeekerAttackAnimation;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.client.event.EpicFightClientHooks;
import yesman.epicfight.api.client.event.types.BuildCameraTransform;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class BloodSeekerCameraLockController {
	/**
	 * Position from the most recent unfrozen call; it becomes the frozen position when a lock
	 * starts.
	 */
	private static Vec3 lastCameraPosition;
	private static Vec3 frozenCameraPosition;

	private BloodSeekerCameraLockController() {
	}

	public static void init() {
		EpicFightClientHooks.Camera.BUILD_TRANSFORM_POST.registerEvent(
				BloodSeekerCameraLockController::handleEpicFightCameraPost,
				"bloodseeker:move_root_camera_lock",
				Integer.MIN_VALUE
		);
	}

	/**
	 * True only for the local player whose Epic Fight animation player runs a
	 * BloodSeekerAttackAnimation with a MOVE_ROOT_PHASE that contains the elapsed time; any
	 * missing piece gives false.
	 */
	public static boolean shouldFreezeCameraPosition(Entity entity) {
		if (entity instanceof LocalPlayer localPlayer) {
			LivingEntityPatch<?> entityPatch = EpicFightCapabilities.getEntityPatch(localPlayer, LivingEntityPatch.class);

			if (entityPatch == null) {
				return false;
			}

			AnimationPlayer animationPlayer = entityPatch.getAnimator().getPlayerFor(null);

			if (animationPlayer != null && animationPlayer.getRealAnimation().get() instanceof BloodSeekerAttackAnimation animation) {
				return animation.getProperty(BloodSeekerAnimationModifiers.MOVE_ROOT_PHASE)
						.map(timePairs -> timePairs.isTimeInPairs(animationPlayer.getElapsedTime()))
						.orElse(false);
			}
		}

		return false;
	}

	public static Vec3 resolveFrozenCameraPosition(Camera camera, Vec3 currentPosition) {
		if (!shouldFreezeCameraPosition(camera.m_90592_())) {
			frozenCameraPosition = null;
			lastCameraPosition = currentPosition;
			return null;
		}

		// The lock uses the previous unfrozen position: unlocked at A, then locked while at B,
		// returns A, and keeps doing so until the phase ends.
		if (frozenCameraPosition == null) {
			frozenCameraPosition = lastCameraPosition == null ? currentPosition : lastCameraPosition;
		}

		return frozenCameraPosition;
	}

	private static void handleEpicFightCameraPost(BuildCameraTransform.Post event) {
		Camera camera = event.getCamera();
		Vec3 frozenPosition = resolveFrozenCameraPosition(camera, camera.m_90583_());

		if (frozenPosition != null && camera instanceof BloodSeekerCameraAccessor cameraAccessor) {
			cameraAccessor.bloodseeker$setLockedPosition(frozenPosition);
		}
	}

	/**
	 * With no local player both positions are cleared, so a later lock cannot start from a
	 * position left over from an earlier session.
	 */
	public static void resetIfNoPlayer() {
		if (Minecraft.m_91087_().f_91074_ == null) {
			frozenCameraPosition = null;
			lastCameraPosition = null;
		}
	}
}
