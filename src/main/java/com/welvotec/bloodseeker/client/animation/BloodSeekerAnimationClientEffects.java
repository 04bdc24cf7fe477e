/*
 * On the client, a lowest-priority listener for the sheath event plays the BS_FLASH effect in the
 * entity's level, at a radius taken from the event's config. playSheathFlash first resolves a
 * world position and then plays the effect there. For humanoid armatures, that position is the
 * left tool joint in the current pose, turned to face the way the entity's body faces. Other
 * armatures use a fixed point above the entity's feet.
 */
package com.welvotec.bloodseeker.client.animation;

import com.welvotec.bloodseeker.api.animation.event.BloodSeekerSheathEvent;
import com.welvotec.bloodseeker.client.effeks.BSEffek;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.model.armature.HumanoidArmature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BloodSeekerAnimationClientEffects {
    private BloodSeekerAnimationClientEffects() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onSheath(BloodSeekerSheathEvent.Client event) {
        playSheathFlash(event.getEntityPatch(), event.getConfig().flashRadius());
    }

    public static void playSheathFlash(LivingEntityPatch<?> entityPatch, float radius) {
        LivingEntity entity = entityPatch.getOriginal();
        Vec3 position = resolveSheathPosition(entityPatch);
        BSEffek.play(BSEffek.BS_FLASH, entity.m_9236_(), position.f_82479_, position.f_82480_, position.f_82481_,
                radius);
    }

    // World position of the left tool joint for humanoids; otherwise a point a little above mid-height.
    private static Vec3 resolveSheathPosition(LivingEntityPatch<?> entityPatch) {
        LivingEntity entity = entityPatch.getOriginal();
        if (entityPatch.getArmature() instanceof HumanoidArmature armature) {
            Joint sheathJoint = armature.toolL;
            // getPlayerFor(null) may yield null. In that case the pose comes from the animator
            // itself at partial tick 1.0.
            AnimationPlayer animationPlayer = entityPatch.getAnimator().getPlayerFor(null);
            Pose pose = animationPlayer == null ? entityPatch.getAnimator().getPose(1.0f)
                    : animationPlayer.getCurrentPose(entityPatch, 1.0f);
            // The bound transform places the joint relative to the entity's origin, before the
            // body yaw is applied.
            OpenMatrix4f transformMatrix = entityPatch.getArmature().getBoundTransformFor(pose, sheathJoint);
            // The Y-axis rotation uses the negated body yaw plus 180 degrees, so the model-space
            // offset lines up with the entity's facing in the world.
            OpenMatrix4f rotation = new OpenMatrix4f().rotate(
                    -(float) Math.toRadians(entity.f_20883_ + 180.0f), new Vec3f(0.0f, 1.0f, 0.0f));
            // The product is written back into transformMatrix, so m30 to m32 hold the rotated
            // offset that the next lines add to the entity's coordinates.
            OpenMatrix4f.mul(rotation, transformMatrix, transformMatrix);
            return new Vec3(transformMatrix.m30 + entity.m_20185_(),
                    transformMatrix.m31 + entity.m_20186_(),
                    transformMatrix.m32 + entity.m_20189_());
        }
        // The point is raised by 55% of the entity's height. For example, a height of 2.0 puts it
        // 1.1 above the feet.
        return entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.55, 0.0);
    }
}
