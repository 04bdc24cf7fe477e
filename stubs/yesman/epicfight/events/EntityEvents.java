// Stand-in for Epic Fight's EntityEvents: where Epic Fight hooks the Forge entity events (patches, ticks, attack/hurt/damage listeners, stuns).
package yesman.epicfight.events;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.gameasset.EpicFightSkills;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.HurtableEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.provider.EntityPatchProvider;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.StunType;
import yesman.epicfight.world.entity.eventlistener.DealDamageEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

public final class EntityEvents {
	private static final ResourceLocation PATCH_KEY = ResourceLocation.fromNamespaceAndPath("epicfight", "entity_cap");

	private EntityEvents() {
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public static void register(IEventBus bus) {
		bus.addGenericListener(Entity.class, EventPriority.NORMAL, false, (Class)AttachCapabilitiesEvent.class, event -> attachPatch((AttachCapabilitiesEvent<Entity>)event));
		bus.addListener(EventPriority.NORMAL, false, EntityJoinLevelEvent.class, EntityEvents::onJoinLevel);
		bus.addListener(EventPriority.NORMAL, false, LivingEvent.LivingTickEvent.class, EntityEvents::onLivingTick);
		bus.addListener(EventPriority.NORMAL, false, LivingAttackEvent.class, EntityEvents::onAttack);
		bus.addListener(EventPriority.NORMAL, false, LivingHurtEvent.class, EntityEvents::onHurt);
		bus.addListener(EventPriority.NORMAL, false, LivingDamageEvent.class, EntityEvents::onDamage);
	}

	private static void attachPatch(AttachCapabilitiesEvent<Entity> event) {
		EntityPatchProvider provider = EntityPatchProvider.create(event.getObject());
		if (provider != null) {
			event.addCapability(PATCH_KEY, provider);
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void onJoinLevel(EntityJoinLevelEvent event) {
		EntityPatch patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), EntityPatch.class);
		if (patch != null && !patch.isInitialized()) {
			patch.onJoinWorld(event.getEntity(), event);
			if (patch instanceof ServerPlayerPatch playerpatch && EpicFightSkills.GUARD != null) {
				SkillContainer guard = playerpatch.getSkill(SkillSlots.GUARD);
				if (guard != null && guard.isEmpty()) {
					guard.setSkillSynchronize(EpicFightSkills.GUARD);
				}
			}
		}
	}

	private static void onLivingTick(LivingEvent.LivingTickEvent event) {
		EntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(event.getEntity(), EntityPatch.class);
		if (patch instanceof LivingEntityPatch<?> livingpatch && patch.getOriginal() != null) {
			livingpatch.tick(event);
		}
	}

	/** The target's state decides whether the attack lands at all (a dodge or invincibility makes it miss). */
	private static void onAttack(LivingAttackEvent event) {
		LivingEntity target = event.getEntity();
		if (target.m_9236_().f_46443_) {
			return;
		}
		LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(target, LivingEntityPatch.class);
		if (patch != null) {
			AttackResult result = patch.tryHurt(event.getSource(), event.getAmount());
			if (!result.resultType.dealtDamage()) {
				event.setCanceled(true);
			}
		}
	}

	/** DEAL_DAMAGE_EVENT_HURT for the attacking player, TAKE_DAMAGE_EVENT_HURT for the hurt one, then the hit's stun. */
	private static void onHurt(LivingHurtEvent event) {
		LivingEntity target = event.getEntity();
		if (target.m_9236_().f_46443_) {
			return;
		}
		DamageSource source = event.getSource();
		EpicFightDamageSource efSource = source instanceof EpicFightDamageSource epicFightSource ? epicFightSource : new EpicFightDamageSource(source);
		float amount = event.getAmount();
		if (source.m_7639_() instanceof ServerPlayer attacker && EpicFightCapabilities.getServerPlayerPatch(attacker) != null) {
			ServerPlayerPatch attackerPatch = EpicFightCapabilities.getServerPlayerPatch(attacker);
			DealDamageEvent.Hurt dealEvent = new DealDamageEvent.Hurt(attackerPatch, target, efSource, amount, event);
			if (attackerPatch.getEventListener().triggerEvents(EventType.DEAL_DAMAGE_EVENT_HURT, dealEvent)) {
				event.setCanceled(true);
				return;
			}
			amount = dealEvent.getAttackDamage();
		}
		if (EpicFightCapabilities.getServerPlayerPatch(target) != null) {
			ServerPlayerPatch targetPatch = EpicFightCapabilities.getServerPlayerPatch(target);
			TakeDamageEvent.Hurt takeEvent = new TakeDamageEvent.Hurt(targetPatch, source, amount);
			if (targetPatch.getEventListener().triggerEvents(EventType.TAKE_DAMAGE_EVENT_HURT, takeEvent)) {
				event.setCanceled(true);
				return;
			}
			amount = takeEvent.getDamage();
		}
		event.setAmount(amount);
		HurtableEntityPatch<?> hurtPatch = EpicFightCapabilities.getEntityPatch(target, HurtableEntityPatch.class);
		if (hurtPatch != null && amount > 0.0F && efSource.getStunType() != StunType.NONE && source instanceof EpicFightDamageSource) {
			if (hurtPatch.getStunShield() > 0.0F) {
				hurtPatch.setStunShield(hurtPatch.getStunShield() - efSource.getImpact());
			} else {
				hurtPatch.applyStun(efSource.getStunType(), 0.25F + efSource.getImpact() * 0.25F);
			}
		}
	}

	/** DEAL_DAMAGE_EVENT_DAMAGE (then the weapon's native charge) and TAKE_DAMAGE_EVENT_DAMAGE. */
	private static void onDamage(LivingDamageEvent event) {
		LivingEntity target = event.getEntity();
		if (target.m_9236_().f_46443_) {
			return;
		}
		DamageSource source = event.getSource();
		EpicFightDamageSource efSource = source instanceof EpicFightDamageSource epicFightSource ? epicFightSource : new EpicFightDamageSource(source);
		float amount = event.getAmount();
		if (source.m_7639_() instanceof ServerPlayer attacker && EpicFightCapabilities.getServerPlayerPatch(attacker) != null) {
			ServerPlayerPatch attackerPatch = EpicFightCapabilities.getServerPlayerPatch(attacker);
			DealDamageEvent.Damage dealEvent = new DealDamageEvent.Damage(attackerPatch, target, efSource, amount, event);
			if (attackerPatch.getEventListener().triggerEvents(EventType.DEAL_DAMAGE_EVENT_DAMAGE, dealEvent)) {
				event.setCanceled(true);
				return;
			}
			amount = dealEvent.getAttackDamage();
			attackerPatch.gatherDamageDealt(efSource, amount);
		}
		if (EpicFightCapabilities.getServerPlayerPatch(target) != null) {
			ServerPlayerPatch targetPatch = EpicFightCapabilities.getServerPlayerPatch(target);
			TakeDamageEvent.Damage takeEvent = new TakeDamageEvent.Damage(targetPatch, source, amount);
			if (targetPatch.getEventListener().triggerEvents(EventType.TAKE_DAMAGE_EVENT_DAMAGE, takeEvent)) {
				event.setCanceled(true);
				return;
			}
			amount = takeEvent.getDamage();
		}
		event.setAmount(amount);
	}
}
