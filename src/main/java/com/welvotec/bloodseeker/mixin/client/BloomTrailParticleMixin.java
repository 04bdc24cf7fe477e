/*
 * Wraps the render call of every Epic Fight trail particle so that bloom trails owned by a player
 * whose weapon innate skill is the Blood Seeker skill are drawn only while that player's spirit
 * level is RED or YELLOW. All other trails go straight to the original render unchanged. This
 * includes bloom trails owned by non-players and bloom trails of players with a different innate
 * skill.
 */
package com.welvotec.bloodseeker.mixin.client;

import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.fancy_trail.client.particle.flow.FlowingBloomTrailParticle;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

@Mixin(value = AbstractTrailParticle.class, remap = false)
public abstract class BloomTrailParticleMixin {
    @Shadow
    @Final
    protected EntityPatch<?> owner;

    /**
     * Returning without calling original only suppresses drawing for this one invocation, and the
     * check runs again on every render call.
     */
    @WrapMethod(method = "render", remap = true)
    private void bloodseeker$renderBloomTrail(VertexConsumer vertexConsumer, Camera camera, float partialTick, Operation<Void> original) {
        // Bloom trails of the Blood Seeker innate skill only render at the red or yellow spirit level
        if (this.bloodseeker$isBloomTrailParticle()
                && this.owner instanceof PlayerPatch<?> playerPatch) {
            SkillContainer container = playerPatch.getSkill(SkillSlots.WEAPON_INNATE);
            // The spirit level is consulted only when the innate slot holds the Blood Seeker
            // skill; with any other skill the bloom trail renders normally.
            if (container.getSkill() instanceof BloodSeekerInnateSkill) {
                BloodSeekerInnateSkill.SpiritLevel spiritLevel = BloodSeekerInnateSkill.getSpiritLevel(playerPatch);
                if (spiritLevel != BloodSeekerInnateSkill.SpiritLevel.RED
                        && spiritLevel != BloodSeekerInnateSkill.SpiritLevel.YELLOW) {
                    return;
                }
            }
        }

        original.call(vertexConsumer, camera, partialTick);
    }

    @Unique
    private boolean bloodseeker$isBloomTrailParticle() {
        // The test uses the runtime class because the mixin is applied to AbstractTrailParticle,
        // so it is true for FlowingBloomTrailParticle and its subclasses and false for every other
        // trail particle.
        return FlowingBloomTrailParticle.class.isAssignableFrom(this.getClass());
    }
}
