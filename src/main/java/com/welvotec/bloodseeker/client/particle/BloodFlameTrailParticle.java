/*
 * Emits blood flame particles along a weapon during an Epic Fight trail, but only while a Blood
 * Seeker with a positive level of Enchantments.f_44981_ is held and the animation is inside the
 * trail's time window. The provider decodes entity, animation, joint and trail index ids from the
 * spawn arguments. It then resolves the trail info through the item renderer and the entity
 * decorations, and builds the particle only if every lookup succeeds. Each createNextCurve call
 * recomputes the joint's world transform from the current pose and spawns flames along the blade,
 * and on some calls one more at the tip.
 */
package com.welvotec.bloodseeker.client.particle;

import com.welvotec.bloodseeker.item.BloodSeekerItems;
import com.welvotec.bloodseeker.particle.BloodSeekerParticles;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public final class BloodFlameTrailParticle extends AnimationTrailParticle {
    private static final int BLADE_PARTICLE_COUNT = 6;

    private BloodFlameTrailParticle(ClientLevel level, LivingEntityPatch<?> owner, Joint joint, AssetAccessor<? extends StaticAnimation> animation, TrailInfo trailInfo) {
        super(level, owner, joint, animation, trailInfo);
    }

    @Override
    protected void createNextCurve() {
        LivingEntity entity = this.owner.getOriginal();
        // Both checks run on every call, so losing the item or the enchantment, or leaving the
        // window mid-swing, stops emission at once.
        if (!this.hasFireAspect(entity) || !this.isInVisibleTrailWindow()) {
            return;
        }

        Pose pose = this.owner.getAnimator().getPose(1.0F);
        Vec3 entityPosition = entity.m_20318_(1.0F);
        // The transform translates to the entity position, turns 180 degrees about Y and then
        // applies the patch's model matrix. The joint's bound transform in the pose is combined
        // with it, so blade-local points map to world positions.
        OpenMatrix4f modelTransform = OpenMatrix4f.createTranslation((float)entityPosition.f_82479_, (float)entityPosition.f_82480_, (float)entityPosition.f_82481_)
                .rotateDeg(180.0F, Vec3f.Y_AXIS)
                .mulBack(this.owner.getModelMatrix(1.0F));
        OpenMatrix4f jointTransform = this.owner.getArmature().getBoundTransformFor(pose, this.joint).mulFront(modelTransform);

        // The trail endpoint with the larger m_82556_ value is taken as bladeTip, and bladeBase is
        // that tip passed through m_82490_ with 0.12.
        Vec3 bladeTip = this.trailInfo.end().m_82556_() >= this.trailInfo.start().m_82556_() ? this.trailInfo.end() : this.trailInfo.start();
        Vec3 bladeBase = bladeTip.m_82490_(0.12D);
        Vec3 bladeVector = bladeTip.m_82546_(bladeBase);
        Vec3 worldBase = OpenMatrix4f.transform(jointTransform, bladeBase);
        Vec3 worldTip = OpenMatrix4f.transform(jointTransform, bladeTip);

        for (int index = 0; index < BLADE_PARTICLE_COUNT; index++) {
            // progress runs 1/6, 2/6 up to 6/6, so no flame uses progress 0 and the last one uses
            // the whole bladeVector.
            double progress = (index + 1.0D) / BLADE_PARTICLE_COUNT;
            Vec3 localPosition = bladeBase.m_82549_(bladeVector.m_82490_(progress));
            // A random offset scaled by 0.035 on each axis keeps the flames from landing on
            // identical points from one call to the next.
            Vec3 particlePosition = OpenMatrix4f.transform(jointTransform, localPosition)
                    .m_82520_((this.f_107223_.m_188500_() - 0.5D) * 0.035D, (this.f_107223_.m_188500_() - 0.5D) * 0.035D, (this.f_107223_.m_188500_() - 0.5D) * 0.035D);

            this.f_107208_.m_6493_(BloodSeekerParticles.BLOOD_BLADE_FLAME.get(), true, particlePosition.f_82479_, particlePosition.f_82480_, particlePosition.f_82481_, 0.0D, 0.006D, 0.0D);
        }

        // The tip flame is gated on a random draw against 0.72. It is launched along the
        // base-to-tip direction, scaled by 0.18, with a small random spread added.
        if (this.f_107223_.m_188501_() < 0.72F) {
            Vec3 direction = worldTip.m_82546_(worldBase);

            // At or below 0.0001 the direction is left as it is rather than passed to m_82541_,
            // and the velocity then comes almost entirely from the random spread.
            if (direction.m_82556_() > 0.0001D) {
                direction = direction.m_82541_();
            }

            Vec3 velocity = direction.m_82490_(0.18D).m_82520_((this.f_107223_.m_188500_() - 0.5D) * 0.045D, this.f_107223_.m_188500_() * 0.035D, (this.f_107223_.m_188500_() - 0.5D) * 0.045D);
            this.f_107208_.m_6493_(BloodSeekerParticles.BLOOD_FIRE_FLAME.get(), true, worldTip.f_82479_, worldTip.f_82480_, worldTip.f_82481_, velocity.f_82479_, velocity.f_82480_, velocity.f_82481_);
        }
    }

    @Override
    @NotNull
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107434_;
    }

    private boolean isInVisibleTrailWindow() {
        // A null player for this trail's animation counts as outside the window.
        AnimationPlayer animationPlayer = this.owner.getAnimator().getPlayerFor(this.animation);

        if (animationPlayer == null) {
            return false;
        }

        float elapsedTime = animationPlayer.getElapsedTime();

        // Both ends of the window are inclusive against the player's elapsed time.
        return elapsedTime >= this.trailInfo.startTime() && elapsedTime <= this.trailInfo.endTime();
    }

    private boolean hasFireAspect(LivingEntity entity) {
        // A trail with no hand is checked against the main hand.
        InteractionHand hand = this.trailInfo.hand() == null ? InteractionHand.MAIN_HAND : this.trailInfo.hand();
        ItemStack stack = entity.m_21120_(hand);

        // This needs both the Blood Seeker item and a positive level of Enchantments.f_44981_, so
        // any other item in that hand yields false.
        return stack.m_150930_(BloodSeekerItems.BLOOD_SEEKER.get()) && EnchantmentHelper.m_44843_(Enchantments.f_44981_, stack) > 0;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {

        @Override
        public Particle m_6966_(@NotNull SimpleParticleType type, @NotNull ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // The ids arrive packed into the raw bits of the position and speed arguments
            int entityId = (int)Double.doubleToRawLongBits(x);
            // y and zSpeed are not decoded, and casting keeps only the low 32 bits of each raw
            // long.
            int animationId = (int)Double.doubleToRawLongBits(z);
            int jointId = (int)Double.doubleToRawLongBits(xSpeed);
            int trailIndex = (int)Double.doubleToRawLongBits(ySpeed);
            Entity rawEntity = level.m_6815_(entityId);

            if (rawEntity == null) {
                return null;
            }

            LivingEntityPatch<?> entityPatch = EpicFightCapabilities.getEntityPatch(rawEntity, LivingEntityPatch.class);
            AnimationManager.AnimationAccessor<? extends StaticAnimation> animation = AnimationManager.byId(animationId);

            if (entityPatch != null && animation != null) {
                Optional<List<TrailInfo>> trailInfos = animation.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT);

                // An animation without TRAIL_EFFECT, or a trailIndex outside that list, yields
                // null instead of throwing.
                if (trailInfos.isEmpty() || trailIndex < 0 || trailIndex >= trailInfos.get().size()) {
                    return null;
                }

                TrailInfo result = trailInfos.get().get(trailIndex);

                // A trail tied to a hand first takes the held item renderer's trail settings
                // through overwrite. This happens before the decorations adjust the result, so the
                // decorations see the item-specific values.
                if (result.hand() != null) {
                    ItemStack stack = entityPatch.getOriginal().m_21120_(result.hand());
                    RenderItemBase itemRenderer = ClientEngine.getInstance().renderEngine.getItemRenderer(stack);

                    if (itemRenderer != null && itemRenderer.trailInfo() != null) {
                        result = itemRenderer.trailInfo().overwrite(result);
                    }
                }

                // A trail with no hand passes CapabilityItem.EMPTY to the decorations instead of
                // querying a held item.
                var capability = result.hand() == null ? CapabilityItem.EMPTY : entityPatch.getAdvancedHoldingItemCapability(result.hand());
                result = entityPatch.getEntityDecorations().getModifiedTrailInfo(result, capability);

                // After all the adjustments, an unplayable result means no particle is built.
                if (!result.playable()) {
                    return null;
                }

                Joint joint = entityPatch.getArmature().searchJointById(jointId);

                // A joint id that the armature cannot resolve also yields null.
                return joint == null ? null : new BloodFlameTrailParticle(level, entityPatch, joint, animation, result);
            }

            return null;
        }
    }
}
