/*
 * Draws nothing itself: when built, it plays the BLOOD_BURST_NORMAL_ATTACK effect at the requested
 * point and sends eight Epic Fight blood particles out from a randomly shifted spot near it. The
 * nested provider turns a spawn request into this constructor call.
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
public class BSAttackParticle extends NoRenderParticle {
    /**
     * sizeScale scales the random shift of the spawn point. With sizeScale 2 the shift is scaled
     * by 1.9 on x and z and by 1.1 on y.
     */
    public BSAttackParticle(ClientLevel world, double x, double y, double z, double sizeScale, double rotationBias) {
        super(world, x, y, z);
        double baseWidth = 0.95D * sizeScale;
        double baseHeight = 0.55D * sizeScale;
        this.f_107212_ = x + (this.f_107223_.m_188500_() - 0.5D) * baseWidth;
        this.f_107213_ = y + (this.f_107223_.m_188500_() - 0.5D) * baseHeight;
        this.f_107214_ = z + (this.f_107223_.m_188500_() - 0.5D) * baseWidth;

        double motionScale = 0.20000000298023224D;
        // The effect is anchored at the unshifted x, y, z, while the blood below starts from the
        // shifted fields. The last argument is a random float in [0.36, 0.5).
        BSEffek.play(BSEffek.BLOOD_BURST_NORMAL_ATTACK, this.f_107208_, x, y, z, new Random().nextFloat(0.36F, 0.5F));
        for (int i = 0; i < 8; i++) {
            double particleMotionX = this.f_107223_.m_188500_() * motionScale;
            // motionScale's sign is flipped at random after each draw, so every X and Z speed can
            // point either way while its size stays at the starting value.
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
            // xSpeed and ySpeed are reused as sizeScale and rotationBias, and zSpeed is not read.
            return new BSAttackParticle(worldIn, x, y, z, xSpeed, ySpeed);
        }
    }
}
