/*
 * Builds a red afterimage particle of a living entity. spawn packs the entity id into the xSpeed
 * argument, and the Provider unpacks it. The Provider then fetches the entity's Epic Fight
 * LivingEntityPatch and captures an EntitySnapshot for the particle. tickRedAfterimage, handed to
 * the parent constructor, recomputes f_107230_ and scale from the particle's counters.
 */
package com.welvotec.bloodseeker.client.particle;

import com.welvotec.bloodseeker.particle.BloodSeekerParticles;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.api.utils.EntitySnapshot;
import yesman.epicfight.client.particle.EntityAfterimageParticle;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public final class RedEntityAfterimageParticle extends EntityAfterimageParticle {
	/**
	 * Value that the constructor sets and that tickRedAfterimage multiplies down from.
	 */
	private static final float BASE_ALPHA = 0.66F;

	private RedEntityAfterimageParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, EntitySnapshot<?> entitySnapshot) {
		super(level, x, y, z, xSpeed, ySpeed, zSpeed, (EntitySnapshot) entitySnapshot, RedEntityAfterimageParticle::tickRedAfterimage);
		m_107253_(1.0F, 0.025F, 0.04F);
		m_107271_(BASE_ALPHA);
		m_107257_(20);
	}

	// Fades the alpha out over the lifetime while slowly growing the afterimage
	private static void tickRedAfterimage(EntityAfterimageParticle particle) {
		RedEntityAfterimageParticle redAfterimage = (RedEntityAfterimageParticle) particle;
		// With f_107225_ at 20 and f_107224_ at 5, remaining is 15/20 = 0.75 and f_107230_ becomes
		// 0.66 × 0.75 = 0.495. Once f_107224_ passes f_107225_, remaining turns negative, so it is
		// bounded to 0 and 1.
		float remaining = (float) (redAfterimage.f_107225_ - redAfterimage.f_107224_) / redAfterimage.f_107225_;
		redAfterimage.f_107230_ = BASE_ALPHA * Mth.m_14036_(remaining, 0.0F, 1.0F);
		// Scale grows linearly, so at f_107224_ 20 it is 1 + 20 × 0.006 = 1.12.
		redAfterimage.scale = 1.0F + redAfterimage.f_107224_ * 0.006F;
	}

	@Override
	public int m_6355_(float partialTick) {
		// Returns the same constant whatever partialTick is.
		return 0xF000F0;
	}

	// The entity id is smuggled through the xSpeed parameter as raw long bits
	public static void spawn(ClientLevel level, Entity entity) {
		// The int id widens to a long whose bits become a double, so id 42 becomes a tiny denormal
		// double that the Provider turns back into exactly 42. ySpeed and zSpeed carry nothing.
		level.m_7106_(BloodSeekerParticles.RED_AFTERIMAGE.get(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), Double.longBitsToDouble(entity.m_19879_()), 0.0, 0.0);
	}

	public static final class Provider implements ParticleProvider<SimpleParticleType> {
		@Override
		public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
			// Reverses the packing done in spawn to recover the entity id.
			Entity entity = level.m_6815_((int) Double.doubleToLongBits(xSpeed));
			LivingEntityPatch<?> entityPatch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
			// Without a patch or a snapshot the provider returns null instead of a particle.
			if (entityPatch == null) {
				return null;
			}
			EntitySnapshot<?> entitySnapshot = entityPatch.captureEntitySnapshot();
			if (entitySnapshot == null) {
				return null;
			}
			// xSpeed, which still holds the packed id, goes to the parent unchanged.
			return new RedEntityAfterimageParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, entitySnapshot);
		}
	}
}
