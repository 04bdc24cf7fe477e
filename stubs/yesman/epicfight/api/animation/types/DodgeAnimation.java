// Stand-in for Epic Fight's DodgeAnimation: holds the attack-result validators that dodges use.
package yesman.epicfight.api.animation.types;

import java.util.function.Function;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.projectile.Projectile;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.EpicFightDamageTypeTags;

public final class DodgeAnimation {
	/** Entity attacks miss unless they bypass dodges; environment and magic damage still hit. */
	public static final Function<DamageSource, AttackResult.ResultType> DODGEABLE_SOURCE_VALIDATOR = damagesource -> {
		if (damagesource instanceof EpicFightDamageSource efSource && efSource.hasTag(EpicFightDamageTypeTags.BYPASS_DODGE)) {
			return AttackResult.ResultType.SUCCESS;
		}
		return damagesource.m_7639_() != null && !damagesource.m_276093_(DamageTypes.f_268530_) ? AttackResult.ResultType.MISSED : AttackResult.ResultType.SUCCESS;
	};
	public static final Function<Projectile, AttackResult.ResultType> IGNORE_ALL_PROJECTILES = projectile -> AttackResult.ResultType.MISSED;

	private DodgeAnimation() {
	}
}
