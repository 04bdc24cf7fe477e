package com.welvotec.bloodseeker.client;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.utils.LevelUtil;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * Ground fracture under a joint at a given time of an animation. Used from server code, so it must
 * stay loadable on a dedicated server.
 */
public final class JointGroundFracture {
    /**
     * The ground ray starts this far above the joint, so a joint sunk slightly into the floor
     * still finds it.
     */
    private static final double RAY_START_HEIGHT = 0.5D;

    private JointGroundFracture() {
    }

    public static boolean spawnBSJoint(LivingEntityPatch<?> entityPatch, StaticAnimation animation, Joint joint,
                                       float timeSec, double rayDepth, double radius) {
        // All three LevelUtil flags default to false.
        return spawnBSJoint(entityPatch, animation, joint, timeSec, rayDepth, radius, false, false, false);
    }

    /**
     * Casts from just above the joint to rayDepth below it and breaks the ground where the ray
     * hits. The three flags are passed to LevelUtil.circleSlamFracture. Returns false on the
     * client, for a non-finite joint position, or when no block is hit.
     */
    public static boolean spawnBSJoint(LivingEntityPatch<?> entityPatch, StaticAnimation animation, Joint joint,
                                       float timeSec, double rayDepth, double radius,
                                       boolean noSound, boolean noParticle, boolean hurtEntities) {
        LivingEntity entity = entityPatch.getOriginal();
        // Ground is only broken on a server level; the pattern also binds it for the ray cast.
        if (!(entity.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        Vec3 jointPosition = getJointWorldPosition(entityPatch, animation, joint, timeSec);
        // Any NaN or infinite coordinate from the pose ends here, before it reaches the ray.
        if (!Double.isFinite(jointPosition.f_82479_) || !Double.isFinite(jointPosition.f_82480_) || !Double.isFinite(jointPosition.f_82481_)) {
            return false;
        }

        // Ray from 0.5 above the joint to rayDepth below: a joint at y 64.2 with rayDepth 1 casts
        // 64.7 to 63.2. Fluids are ignored, so water does not stop it.
        BlockHitResult ground = level.m_45547_(new ClipContext(
                jointPosition.m_82520_(0.0D, RAY_START_HEIGHT, 0.0D),
                jointPosition.m_82520_(0.0D, -rayDepth, 0.0D),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                entity
        ));
        if (ground.m_6662_() != HitResult.Type.BLOCK) {
            return false;
        }

        // The centre keeps the hit's horizontal position; its height comes from the hit block,
        // raised by 0.01.
        LevelUtil.circleSlamFracture(entity, level,
                new Vec3(ground.m_82450_().f_82479_, ground.m_82425_().m_123342_() + 0.01D, ground.m_82450_().f_82481_),
                radius, noSound, noParticle, hurtEntities);
        return true;
    }

    /**
     * The joint's world position in the animation's pose at timeSec seconds, with the same
     * model-to-world transform as the current-pose helpers (body yaw plus 180 degrees about Y).
     */
    public static Vec3 getJointWorldPosition(LivingEntityPatch<?> entityPatch, StaticAnimation animation, Joint joint, float timeSec) {
        LivingEntity entity = entityPatch.getOriginal();
        Pose pose = animation.getPoseByTime(entityPatch, timeSec, 1.0F);
        OpenMatrix4f transformMatrix = entityPatch.getArmature().getBoundTransformFor(pose, joint);
        // The angle is minus (yaw + 180) degrees: a body yaw of 90 turns the model by -270 degrees
        // about Y.
        OpenMatrix4f rotation = new OpenMatrix4f().rotate(-(float) Math.toRadians(entity.f_20884_ + 180.0F), new Vec3f(0.0F, 1.0F, 0.0F));
        // Rotation is the left factor, and the product is written back into transformMatrix.
        OpenMatrix4f.mul(rotation, transformMatrix, transformMatrix);
        // The translation column gives the model-space offset, added to the entity's position.
        return new Vec3(
                transformMatrix.m30 + entity.m_20185_(),
                transformMatrix.m31 + entity.m_20186_(),
                transformMatrix.m32 + entity.m_20189_());
    }
}
