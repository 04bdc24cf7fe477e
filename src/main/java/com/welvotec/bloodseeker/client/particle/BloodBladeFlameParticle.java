package com.welvotec.bloodseeker.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

/**
 * Small full-bright flame that clings to the blade: spawned six per trail step along the blade
 * with a faint upward drift, it plays the flame sprites in order and shrinks and fades over a few
 * ticks, so the flames read as a burning edge rather than a plume.
 */
@OnlyIn(Dist.CLIENT)
public class BloodBladeFlameParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected BloodBladeFlameParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        // The velocity is kept exactly as given (no random spread), so flames stay on the blade.
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;
        this.f_107226_ = 0.0F;
        this.f_172258_ = 0.9F;
        this.f_107219_ = false;
        // 6 to 9 ticks, short enough that a moving blade leaves only a thin burning edge.
        this.f_107225_ = 6 + this.f_107223_.m_188503_(4);
        this.f_107663_ *= 0.45F + this.f_107223_.m_188501_() * 0.2F;
        // Blood red with a little variation in the green channel so neighbouring flames differ.
        this.m_107253_(1.0F, 0.10F + this.f_107223_.m_188501_() * 0.12F, 0.06F);
        // Called here and again every tick, so the particle has a sprite before its first tick.
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        if (!this.f_107220_) {
            this.m_108339_(this.sprites);
            // Linear fade from 1 to 0.35 over the lifetime.
            this.m_107271_(1.0F - 0.65F * this.f_107224_ / (float)this.f_107225_);
        }
    }

    /**
     * Shrinks with the square of life: full size at birth, 40% at the end.
     */
    @Override
    public float m_5902_(float partialTick) {
        // partialTick makes the size change smoothly between ticks. The min holds life at 1 if a
        // frame falls past the last tick.
        float life = Math.min((this.f_107224_ + partialTick) / this.f_107225_, 1.0F);
        // Example: halfway through life, 1 - 0.25 * 0.6 = 0.85 of the base size.
        return this.f_107663_ * (1.0F - life * life * 0.6F);
    }

    @Override
    protected int m_6355_(float partialTick) {
        return 15728880;
    }

    @Override
    @NotNull
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(@NotNull SimpleParticleType typeIn, @NotNull ClientLevel worldIn, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // All particles of this type share the provider's sprite set.
            return new BloodBladeFlameParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
