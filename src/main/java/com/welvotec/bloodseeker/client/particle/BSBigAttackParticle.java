/*
 * Plays the BLOOD_BURST effect at the requested point and throws eight Epic Fight blood particles
 * sideways from a randomly shifted spot nearby, drawing nothing itself. Its nested provider maps a
 * spawn request onto the constructor.
 */
package com.welvotec.bloodseeker.client.particle;

import com.welvotec.bloodseeker.client.effeks.BSEffek;

import java.util.Random;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.NoRenderParticle;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

import yesman.epicfight.particle.EpicFightParticles;

@OnlyIn(Dist.CLIENT)
public class BSBigAttackParticle extends NoRenderParticle {
    public BSBigAttackParticle(ClientLevel world, double x, double y, double z, double sizeScale, double rotationBias) {
        super(world, x, y, z);
        // Width applies to the x and z offsets and height to the y offset, each multiplied by
        // sizeScale, so a sizeScale of 0 leaves the spawn point unshifted.
        double baseWidth = 0.95D * sizeScale;
        double baseHeight = 0.55D * sizeScale;
        this.f_107212_ = x + (this.f_107223_.m_188500_() - 0.5D) * baseWidth;
        this.f_107213_ = y + (this.f_107223_.m_188500_() - 0.5D) * baseHeight;
        this.f_107214_ = z + (this.f_107223_.m_188500_() - 0.5D) * baseWidth;

        double motionScale = 0.20000000298023224D;
        // This takes its last argument from [0.5, 0.6), above the normal attack variant's range,
        // and still anchors the effect at the unshifted x, y, z.
        BSEffek.play(BSEffek.BLOOD_BURST, this.f_107208_, x, y, z, new Random().nextFloat(0.5F, 0.6F));
        for (int i = 0; i < 8; i++) {
            double particleMotionX = this.f_107223_.m_188500_() * motionScale;
            // Each component's sign is re-rolled between draws, so the blood spreads in random
            // horizontal directions and gets no vertical speed.
            motionScale *= this.f_107223_.m_188499_() ? 1.0D : -1.0D;
            double particleMotionZ = this.f_107223_.m_188500_() * motionScale;
            motionScale *= this.f_107223_.m_188499_() ? 1.0D : -1.0D;
            this.f_107208_.m_7106_(EpicFightParticles.BLOOD.get(), this.f_107212_, this.f_107213_, this.f_107214_, particleMotionX, 0.0D, particleMotionZ);
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(@NotNull SimpleParticleType typeIn, @NotNull ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // The request's xSpeed becomes sizeScale and ySpeed becomes rotationBias, and zSpeed
            // is dropped.
            return new BSBigAttackParticle(worldIn, x, y, z, xSpeed, ySpeed);
        }

    }
}
