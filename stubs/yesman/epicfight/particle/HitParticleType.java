// Stand-in for Epic Fight's HitParticleType: a particle type spawned on a hit, placed and aimed by two functions of (target, attacker).
package yesman.epicfight.particle;

import java.util.function.BiFunction;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class HitParticleType extends SimpleParticleType {
	public static final BiFunction<Entity, Entity, Vec3> RANDOM_WITHIN_BOUNDING_BOX = (entity, attacker) -> {
		AABB box = entity.m_20191_();
		return new Vec3(box.f_82288_ + (box.f_82291_ - box.f_82288_) * entity.m_217043_().m_188501_(),
				box.f_82289_ + (box.f_82292_ - box.f_82289_) * entity.m_217043_().m_188501_(),
				box.f_82290_ + (box.f_82293_ - box.f_82290_) * entity.m_217043_().m_188501_());
	};
	public static final BiFunction<Entity, Entity, Vec3> ZERO = (entity, attacker) -> Vec3.f_82478_;

	public final BiFunction<Entity, Entity, Vec3> positionGetter;
	public final BiFunction<Entity, Entity, Vec3> argumentGetter;

	public HitParticleType(boolean overrideLimiter, BiFunction<Entity, Entity, Vec3> positionGetter, BiFunction<Entity, Entity, Vec3> argumentGetter) {
		super(overrideLimiter);
		this.positionGetter = positionGetter;
		this.argumentGetter = argumentGetter;
	}

	/** Sends one particle of this type to the players around the hit entity. */
	public void spawnParticleWithArgument(ServerLevel level, Entity entity, Entity attacker) {
		Vec3 position = this.positionGetter.apply(entity, attacker);
		Vec3 argument = this.argumentGetter.apply(entity, attacker);
		level.m_8767_(this, position.f_82479_, position.f_82480_, position.f_82481_, 0, argument.f_82479_, argument.f_82480_, argument.f_82481_, 1.0D);
	}
}
