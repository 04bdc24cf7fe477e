// Stand-in for Epic Fight's TakeDamageEvent: a server player being attacked (Attack), hurt (Hurt) or damaged (Damage).
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.damagesource.DamageSource;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public abstract class TakeDamageEvent extends PlayerEvent<ServerPlayerPatch> {
	private final DamageSource damageSource;
	private final float damage;
	private ValueModifier modifier = ValueModifier.empty();

	public TakeDamageEvent(ServerPlayerPatch playerpatch, DamageSource source, float damage) {
		super(playerpatch, true);
		this.damageSource = source;
		this.damage = damage;
	}

	public DamageSource getDamageSource() {
		return this.damageSource;
	}

	/** The damage after the attached modifiers. */
	public float getDamage() {
		return this.modifier.getTotalValue(this.damage);
	}

	public void attachValueModifier(ValueModifier valueModifier) {
		this.modifier = this.modifier.attach(valueModifier);
	}

	public static class Attack extends TakeDamageEvent {
		private AttackResult.ResultType result = AttackResult.ResultType.SUCCESS;

		public Attack(ServerPlayerPatch playerpatch, DamageSource source, float damage) {
			super(playerpatch, source, damage);
		}

		public void setResult(AttackResult.ResultType result) {
			this.result = result;
		}

		public AttackResult.ResultType getResult() {
			return this.result;
		}

		/** Marks the attack as parried; nothing here reads the mark. */
		public void setParried(boolean parried) {
		}
	}

	public static class Hurt extends TakeDamageEvent {
		public Hurt(ServerPlayerPatch playerpatch, DamageSource source, float damage) {
			super(playerpatch, source, damage);
		}
	}

	public static class Damage extends TakeDamageEvent {
		public Damage(ServerPlayerPatch playerpatch, DamageSource source, float damage) {
			super(playerpatch, source, damage);
		}
	}
}
