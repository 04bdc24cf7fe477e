// Stand-in for Epic Fight's LevelUtil: ground-slam fractures (a sound, dust and a push on the entities in the circle).
package yesman.epicfight.api.utils;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.gameasset.EpicFightSounds;

public final class LevelUtil {
	private LevelUtil() {
	}

	/** Breaks the ground in a circle: the slam sound, dust particles and (optionally) the living entities inside knocked upward. */
	public static boolean circleSlamFracture(@Nullable LivingEntity caster, Level level, Vec3 center, double radius, boolean noSound, boolean noParticle, boolean hurtEntities) {
		if (!(level instanceof ServerLevel serverLevel)) {
			return false;
		}
		if (!noSound) {
			serverLevel.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, EpicFightSounds.GROUND_SLAM.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
		}
		if (!noParticle) {
			serverLevel.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, (int)(radius * 8.0D), radius * 0.5D, 0.1D, radius * 0.5D, 0.05D);
		}
		if (hurtEntities) {
			AABB area = new AABB(center.f_82479_ - radius, center.f_82480_ - 1.0D, center.f_82481_ - radius, center.f_82479_ + radius, center.f_82480_ + 2.0D, center.f_82481_ + radius);
			for (LivingEntity entity : serverLevel.m_6443_(LivingEntity.class, area, entity -> entity != caster && entity.m_20182_().m_82531_(center.f_82479_, entity.m_20186_(), center.f_82481_) <= radius * radius)) {
				entity.m_20334_(entity.m_20184_().f_82479_, 0.4D, entity.m_20184_().f_82481_);
			}
		}
		return true;
	}
}
