// Stand-in for Epic Fight's ServerPlayerPatch: the server player's patch; keeps the weapon skills in step with the held item.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;
import yesman.epicfight.world.entity.eventlistener.TakeDamageEvent;

public class ServerPlayerPatch extends PlayerPatch<ServerPlayer> {
	private ItemStack lastMainHandItem = ItemStack.f_41583_;
	private Object lastStyle;

	@Override
	protected void serverTick(LivingEvent.LivingTickEvent event) {
		super.serverTick(event);
		ItemStack mainHand = this.original.m_21205_();
		CapabilityItem capability = this.getHoldingItemCapability(InteractionHand.MAIN_HAND);
		Object style = capability.getStyle(this);
		if (mainHand != this.lastMainHandItem || style != this.lastStyle) {
			this.lastMainHandItem = mainHand;
			this.lastStyle = style;
			this.changeWeaponSkills(capability, mainHand);
		}
		this.tickSkills();
	}

	/** Puts the held item's innate and passive skills in their slots (sending the change to the client first). */
	public void changeWeaponSkills(CapabilityItem capability, ItemStack stack) {
		this.setSlotSkill(this.getSkill(SkillSlots.WEAPON_INNATE), capability.getInnateSkill(this, stack));
		this.setSlotSkill(this.getSkill(SkillSlots.WEAPON_PASSIVE), capability.getPassiveSkill());
	}

	private void setSlotSkill(SkillContainer container, Skill skill) {
		if (container.getSkill() != skill) {
			container.setSkillSynchronize(skill);
		}
	}

	/** TAKE_DAMAGE_EVENT_ATTACK listeners may cancel the attack with their own result (a block or parry); else the state decides. */
	@Override
	public AttackResult tryHurt(DamageSource damageSource, float amount) {
		TakeDamageEvent.Attack event = new TakeDamageEvent.Attack(this, damageSource, amount);
		if (this.eventListener.triggerEvents(PlayerEventListener.EventType.TAKE_DAMAGE_EVENT_ATTACK, event)) {
			return AttackResult.of(event.getResult());
		}
		return super.tryHurt(damageSource, event.getDamage());
	}

	/** Marks the player as just hurt (invulnerability frames and hurt flash) without changing health. */
	public void countHurtTime(float damageTaken) {
		this.original.f_19802_ = 20;
		this.original.f_20917_ = 10;
		this.original.f_20916_ = this.original.f_20917_;
	}

	/** Native weapon charge: a basic attack's damage fills the held weapon's innate skill gauge. */
	public void gatherDamageDealt(EpicFightDamageSource source, float amount) {
		if (source.isBasicAttack() && amount > 0.0F) {
			SkillContainer container = this.getSkill(SkillSlots.WEAPON_INNATE);
			Skill innate = this.getHoldingItemCapability(InteractionHand.MAIN_HAND).getInnateSkill(this, this.original.m_21205_());
			if (!container.isFull() && !container.isActivated() && container.hasSkill(innate)) {
				Skill.setSkillConsumptionSynchronize(container, container.getResource() + amount);
			}
		}
	}

	@Override
	public ServerPlayer getOriginal() {
		return this.original;
	}
}
