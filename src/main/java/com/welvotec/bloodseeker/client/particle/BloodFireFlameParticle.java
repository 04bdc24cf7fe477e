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
 * Loose blood fire: thrown off the blade tip, rising from burning entities and bursting from a
 * perfect eye guard. It keeps its launch velocity, slows down and drifts upward like a flame,
 * darkens from bright red to crimson and burns out after about a second.
 */
@OnlyIn(Dist.CLIENT)
public class BloodFireFlameParticle extends TextureSheetParticle {
    private final SpriteSet sprites;

    protected BloodFireFlameParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        // The velocity is kept as given: callers aim it (along the blade, or upward off a body).
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;
        // Negative gravity makes the flame climb; friction stops a thrown flame within a few ticks.
        this.f_107226_ = -0.05F;
        this.f_172258_ = 0.88F;
        // 14 to 23 ticks.
        this.f_107225_ = 14 + this.f_107223_.m_188503_(10);
        this.f_107663_ *= 0.7F + this.f_107223_.m_188501_() * 0.3F;
        this.m_107253_(1.0F, 0.16F + this.f_107223_.m_188501_() * 0.08F, 0.08F);
        this.m_108339_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        if (this.f_107220_) {
            return;
        }
        this.m_108339_(this.sprites);
        // Uses whole ticks only, unlike the size, so colour and alpha change once per tick.
        float life = this.f_107224_ / (float)this.f_107225_;
        // Darkens toward crimson (0.55, 0.02, 0.04) and fades out over the last 40% of its life.
        this.m_107253_(1.0F - 0.45F * life, Math.max(0.02F, this.f_107228_ * 0.9F), 0.08F - 0.04F * life);
        // Example: life 0.8 gives alpha (1 - 0.8) / 0.4 = 0.5. The max keeps the alpha from going
        // below 0.
        this.m_107271_(life < 0.6F ? 1.0F : Math.max(0.0F, (1.0F - life) / 0.4F));
    }

    /**
     * Grows to full size over the first fifth of its life, then shrinks to half.
     */
    @Override
    public float m_5902_(float partialTick) {
        float life = Math.min((this.f_107224_ + partialTick) / this.f_107225_, 1.0F);
        // Example: life 0.1 gives grow 0.5 and size 0.5 * 0.95 = 0.475 of the base. At life 1 the
        // size is 0.5.
        float grow = Math.min(life / 0.2F, 1.0F);
        // The two curves meet at life 0.2, which gives 0.9 of the base. That is the largest size
        // the flame reaches.
        return this.f_107663_ * grow * (1.0F - 0.5F * life);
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
            return new BloodFireFlameParticle(worldIn, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
