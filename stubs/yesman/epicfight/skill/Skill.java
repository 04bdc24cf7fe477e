// Stand-in for Epic Fight's Skill: a registered skill with its category, activation, resource and data parameters.
package yesman.epicfight.skill;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public abstract class Skill {
	protected final ResourceLocation registryName;
	protected final SkillCategory category;
	protected final ActivateType activateType;
	protected final Resource resource;
	protected float consumption;
	protected int maxDuration;
	protected int maxStackSize = 1;

	public Skill(SkillBuilder<? extends Skill> builder) {
		this.registryName = builder.registryName;
		this.category = builder.category;
		this.activateType = builder.activateType;
		this.resource = builder.resource;
	}

	public static SkillBuilder<Skill> createBuilder() {
		return new SkillBuilder<>();
	}

	/** Reads the skill's data parameters (consumption, max_duration, max_stacks). */
	public void setParams(CompoundTag parameters) {
		this.consumption = parameters.m_128457_("consumption");
		this.maxDuration = parameters.m_128451_("max_duration");
		this.maxStackSize = parameters.m_128441_("max_stacks") ? parameters.m_128451_("max_stacks") : 1;
	}

	public boolean canExecute(SkillContainer container) {
		return true;
	}

	/** Runs on the server once a cast is accepted: spends the resource, then activates the container. */
	public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
		switch (this.resource) {
			case WEAPON_CHARGE, COOLDOWN -> setSkillStackSynchronize(container, container.getStack() - 1);
			case STAMINA -> container.getExecutor().setStamina(container.getExecutor().getStamina() - this.consumption);
			default -> {
			}
		}
		container.activate();
	}

	public void onInitiate(SkillContainer container) {
	}

	public void onRemoved(SkillContainer container) {
	}

	/** Each tick: cooldown regeneration and the activation's duration. */
	public void updateContainer(SkillContainer container) {
		container.prevResource = container.resource;
		if (this.resource == Resource.COOLDOWN && container.getStack() < this.maxStackSize) {
			container.setResource(container.getResource() + 0.05F);
		}
		if (container.isActivated()) {
			if (this.activateType == ActivateType.DURATION) {
				container.duration--;
			}
			if (this.activateType != ActivateType.TOGGLE && this.activateType != ActivateType.DURATION_INFINITE && container.duration <= 0) {
				container.deactivate();
			}
		}
	}

	/** Sets a container's resource; filling it adds a stack (up to the skill's maximum). */
	public void setConsumption(SkillContainer container, float value) {
		container.resource = Math.min(Math.max(value, 0.0F), container.getMaxResource());
		if (value >= container.getMaxResource() && container.getMaxResource() > 0.0F) {
			if (container.stack < this.maxStackSize) {
				container.stack++;
				container.resource = 0.0F;
			} else {
				container.resource = container.getMaxResource();
			}
		}
	}

	public static void setSkillConsumptionSynchronize(SkillContainer container, float amount) {
		container.setResource(amount);
		container.sendValue(SkillContainer.Value.RESOURCE, container.getResource());
	}

	public static void setSkillMaxResourceSynchronize(SkillContainer container, float amount) {
		container.setMaxResource(amount);
		container.sendValue(SkillContainer.Value.MAX_RESOURCE, amount);
	}

	public static void setSkillStackSynchronize(SkillContainer container, int amount) {
		container.setStack(amount);
		container.sendValue(SkillContainer.Value.STACK, container.getStack());
	}

	public ResourceLocation getRegistryName() {
		return this.registryName;
	}

	public String getTranslationKey() {
		return String.format("skill.%s.%s", this.registryName.m_135827_(), this.registryName.m_135815_());
	}

	public SkillCategory getCategory() {
		return this.category;
	}

	public float getConsumption() {
		return this.consumption;
	}

	public int getMaxStack() {
		return this.maxStackSize;
	}

	public int getMaxDuration() {
		return this.maxDuration;
	}

	/** The icon the battle-mode HUD draws. */
	public ResourceLocation getSkillTexture() {
		return new ResourceLocation(this.registryName.m_135827_(), "textures/gui/skills/" + this.registryName.m_135815_() + ".png");
	}

	/** Whether the battle-mode HUD draws this skill's slot. */
	public boolean shouldDraw(SkillContainer container) {
		return false;
	}

	/** The lines an item shows for this skill while the skill-tooltip key is held. */
	public List<Component> getTooltipOnItem(ItemStack itemStack, CapabilityItem capabilityItem, PlayerPatch<?> playerPatch) {
		return new ArrayList<>();
	}

	public boolean isExecutableState(PlayerPatch<?> executor) {
		return !executor.getOriginal().m_5833_() && executor.getEntityState().canUseSkill();
	}

	@Override
	public String toString() {
		return String.valueOf(this.registryName);
	}

	public enum ActivateType {
		ONE_SHOT, DURATION, DURATION_INFINITE, TOGGLE, CHARGING, HELD
	}

	public enum Resource {
		NONE, WEAPON_CHARGE, COOLDOWN, STAMINA, HEALTH
	}
}
