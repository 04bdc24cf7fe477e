/*
 * Lets BloodSeekerCameraLockController push a locked position into a camera.
 */
package com.welvotec.bloodseeker.client;

import net.minecraft.world.phys.Vec3;

public interface BloodSeekerCameraAccessor {
	void bloodseeker$setLockedPosition(Vec3 position);
}
