// Stand-in for Epic Fight's DealDamageEvent: a server player's hit on a target, fired from Forge's hurt (Hurt) and damage (Damage) events.
package yesman.epicfight.world.entity.eventlistener;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.Event;

import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;

public abstract class DealDamageEvent<T extends Event> extends PlayerEvent<ServerPlayerPatch> {
	private final LivingEntity target;
	private final EpicFightDamageSource damageSource;
	private final T forgeEvent;
	private final float baseDamage;

	public DealDamageEvent(ServerPlayerPatch playerpatch, LivingEntity target, EpicFightDamageSource source, float damage, T forgeEvent) {
		super(playerpatch, true);
		this.target = target;
		this.damageSource = source;
		this.baseDamage = damage;
		this.forgeEvent = forgeEvent;
	}

	public LivingEntity getTarget() {
		return this.target;
	}

	public EpicFightDamageSource getDamageSource() {
		return this.damageSource;
	}

	public T getForgeEvent() {
		return this.forgeEvent;
	}

	public float getAttackDamage() {
		return this.baseDamage;
	}

	public static class Hurt extends DealDamageEvent<LivingHurtEvent> {
		public Hurt(ServerPlayerPatch playerpatch, LivingEntity target, EpicFightDamageSource source, float damage, LivingHurtEvent forgeEvent) {
			super(playerpatch, target, source, damage, forgeEvent);
		}
	}

	public static class Damage extends DealDamageEvent<LivingDamageEvent> {
		public Damage(ServerPlayerPatch playerpatch, LivingEntity target, EpicFightDamageSource source, float damage, LivingDamageEvent forgeEvent) {
			super(playerpatch, target, source, damage, forgeEvent);
		}
	}
}
