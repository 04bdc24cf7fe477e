// Stand-in for Epic Fight's PlayerPatch: a player's skills, skill event listeners and battle/mining mode.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.types.ActionAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.PlayerModePacket;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.EpicFightDamageSources;
import yesman.epicfight.world.entity.eventlistener.ModifyBaseDamageEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public abstract class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
	protected CapabilitySkill skillCapability;
	protected PlayerEventListener eventListener;
	protected PlayerMode playerMode = PlayerMode.EPICFIGHT;

	@Override
	public void onConstructed(T entity) {
		super.onConstructed(entity);
		this.eventListener = new PlayerEventListener(this);
		this.skillCapability = new CapabilitySkill(this);
	}

	/** Both sides tick every skill container. */
	protected void tickSkills() {
		for (SkillContainer container : this.skillCapability.listSkillContainers()) {
			container.update();
		}
	}

	public SkillContainer getSkill(SkillSlot slot) {
		return this.skillCapability.getSkillContainerFor(slot);
	}

	public CapabilitySkill getSkillCapability() {
		return this.skillCapability;
	}

	public PlayerEventListener getEventListener() {
		return this.eventListener;
	}

	public boolean isEpicFightMode() {
		return this.playerMode == PlayerMode.EPICFIGHT;
	}

	/** Switches between mining (vanilla) and battle (Epic Fight) mode on both sides. */
	public void toggleMode() {
		this.setMode(this.isEpicFightMode() ? PlayerMode.MINING : PlayerMode.EPICFIGHT, true);
	}

	public void setMode(PlayerMode mode, boolean synchronize) {
		this.playerMode = mode;
		if (synchronize) {
			PlayerModePacket packet = new PlayerModePacket(mode);
			if (this.isLogicalClient()) {
				EpicFightNetworkManager.sendToServer(packet);
			} else {
				EpicFightNetworkManager.sendToAllPlayerTrackingThisEntityWithSelf(packet, this.original);
			}
		}
	}

	/**
	 * The hand argument is ignored, so both hands get the main-hand attack speed attribute; Epic
	 * Fight reads its separate off-hand attack speed attribute for the off hand.
	 */
	public float getAttackSpeed(InteractionHand hand) {
		return (float)this.original.m_21133_(Attributes.f_22283_);
	}

	/** The attribute's value with this item in the main hand (its modifiers apply only while held). */
	public double getWeaponAttribute(Attribute attribute, ItemStack itemstack) {
		return itemstack == this.original.m_21205_() ? this.original.m_21133_(attribute) : this.original.m_21051_(attribute).m_22115_();
	}

	/** The base damage after the MODIFY_DAMAGE_EVENT listeners. */
	@Override
	public float getModifiedBaseDamage(float baseDamage) {
		ModifyBaseDamageEvent event = new ModifyBaseDamageEvent(this, baseDamage);
		this.eventListener.triggerEvents(PlayerEventListener.EventType.MODIFY_DAMAGE_EVENT, event);
		return event.getDamage();
	}

	@Override
	public EpicFightDamageSource getDamageSource(AssetAccessor<? extends StaticAnimation> animation, InteractionHand hand) {
		return EpicFightDamageSources.playerAttack(this.original).setAnimation(animation);
	}

	@Override
	public boolean shouldMoveOnCurrentSide(ActionAnimation actionAnimation) {
		return this.isLogicalClient();
	}

	public enum PlayerMode {
		MINING, EPICFIGHT
	}
}
