/*
 * Makes the camera position overridable by a lock controller. After setup, and after each
 * setPosition(Vec3) call, it asks BloodSeekerCameraLockController for a frozen position. When one
 * is returned, it overwrites the camera's stored position fields with it. The same writer is
 * exposed through BloodSeekerCameraAccessor so other code can set a locked position directly.
 */
package com.welvotec.bloodseeker.mixin.client;

import com.welvotec.bloodseeker.client.BloodSeekerCameraAccessor;
import com.welvotec.bloodseeker.client.BloodSeekerCameraLockController;

import net.minecraft.client.Camera;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class CameraMixin implements BloodSeekerCameraAccessor {
    @Shadow private Vec3 f_90552_;
    @Shadow private BlockPos.MutableBlockPos f_90553_;

    /**
     * Injecting at TAIL lets vanilla compute its normal position first, so the freeze replaces the
     * final result instead of being overwritten by later steps of setup.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void bloodseeker$freezeCameraPosition(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick, CallbackInfo callbackInfo) {
        Camera camera = (Camera) (Object) this;
        this.bloodseeker$applyCameraPositionFreeze(camera, camera.m_90583_());
    }

    @Inject(method = "setPosition(Lnet/minecraft/world/phys/Vec3;)V", at = @At("TAIL"))
    private void bloodseeker$freezeCameraSetPosition(Vec3 position, CallbackInfo callbackInfo) {
        Camera camera = (Camera) (Object) this;
        this.bloodseeker$applyCameraPositionFreeze(camera, camera.m_90583_());
    }

    @Unique
    private void bloodseeker$applyCameraPositionFreeze(Camera camera, Vec3 currentPosition) {
        Vec3 frozenPosition = BloodSeekerCameraLockController.resolveFrozenCameraPosition(camera, currentPosition);
        // A null result means no freeze applies, and the camera keeps the position vanilla just
        // computed.
        if (frozenPosition != null) {
            this.bloodseeker$setLockedPosition(frozenPosition);
        }
    }

    @Override
    @Unique
    public void bloodseeker$setLockedPosition(Vec3 position) {
        // Both fields are written together: the vector goes into f_90552_ and its three components
        // go to m_122169_ on f_90553_, so the two never hold different coordinates.
        this.f_90552_ = position;
        this.f_90553_.m_122169_(position.f_82479_, position.f_82480_, position.f_82481_);
    }
}
