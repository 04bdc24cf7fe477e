// Stand-in for Epic Fight's EntityState: the state factors an animation grants at a time (locks, invincibility, attack results ...).
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.projectile.Projectile;

import yesman.epicfight.api.utils.AttackResult;

/**
 * Reads each state factor from the given map and falls back to that factor's default when the map
 * has no entry, so DEFAULT_STATE's empty map yields every default, for example phase level 0 and
 * canBasicAttack true.
 */
public class EntityState {
	public static final StateFactor<Boolean> TURNING_LOCKED = new StateFactor<>("turningLocked", false);
	public static final StateFactor<Boolean> MOVEMENT_LOCKED = new StateFactor<>("movementLocked", false);
	public static final StateFactor<Boolean> ATTACKING = new StateFactor<>("attacking", false);
	public static final StateFactor<Boolean> CAN_BASIC_ATTACK = new StateFactor<>("canBasicAttack", true);
	public static final StateFactor<Boolean> CAN_SKILL_EXECUTION = new StateFactor<>("canExecuteSkill", true);
	public static final StateFactor<Boolean> CAN_USE_ITEM = new StateFactor<>("canUseItem", true);
	public static final StateFactor<Boolean> CAN_SWITCH_HAND_ITEM = new StateFactor<>("canSwitchHandItem", true);
	public static final StateFactor<Boolean> INACTION = new StateFactor<>("takingAction", false);
	public static final StateFactor<Boolean> KNOCKDOWN = new StateFactor<>("knockdown", false);
	public static final StateFactor<Boolean> LOCKON_ROTATE = new StateFactor<>("lockonRotate", false);
	public static final StateFactor<Boolean> UPDATE_LIVING_MOTION = new StateFactor<>("updateLivingMotion", true);
	/** 0: not hurt, 1: short stun, 2: long stun, 3: knocked down. */
	public static final StateFactor<Integer> HURT_LEVEL = new StateFactor<>("hurtLevel", 0);
	/** 1: before contact, 2: contact, 3: recovery (0: none). */
	public static final StateFactor<Integer> PHASE_LEVEL = new StateFactor<>("phaseLevel", 0);
	public static final StateFactor<Function<DamageSource, AttackResult.ResultType>> ATTACK_RESULT = new StateFactor<>("attackResultModifier", (damagesource) -> AttackResult.ResultType.SUCCESS);
	public static final StateFactor<Function<Projectile, AttackResult.ResultType>> PROJECTILE_IMPACT_RESULT = new StateFactor<>("projectileImpactResult", (projectile) -> AttackResult.ResultType.SUCCESS);

	public static final EntityState DEFAULT_STATE = new EntityState(new HashMap<>());

	private final Map<StateFactor<?>, Object> stateMap;

	public EntityState(Map<StateFactor<?>, Object> states) {
		this.stateMap = states;
	}

	@SuppressWarnings("unchecked")
	public <T> T getState(StateFactor<T> stateFactor) {
		return (T)this.stateMap.getOrDefault(stateFactor, stateFactor.defaultValue());
	}

	public boolean movementLocked() { return this.getState(MOVEMENT_LOCKED); }
	public boolean attacking() { return this.getState(ATTACKING); }
	public boolean canBasicAttack() { return this.getState(CAN_BASIC_ATTACK); }
	public boolean inaction() { return this.getState(INACTION); }
	public boolean hurt() { return this.getState(HURT_LEVEL) > 0; }
	public int getLevel() { return this.getState(PHASE_LEVEL); }

	public AttackResult.ResultType attackResult(DamageSource damagesource) {
		return this.getState(ATTACK_RESULT).apply(damagesource);
	}

	@Override
	public String toString() {
		return this.stateMap.toString();
	}

	public static class StateFactor<T> {
		private final String name;
		private final T defaultValue;

		public StateFactor(String name, T defaultValue) {
			this.name = name;
			this.defaultValue = defaultValue;
		}

		public T defaultValue() {
			return this.defaultValue;
		}

		@Override
		public String toString() {
			return this.name;
		}
	}
}
