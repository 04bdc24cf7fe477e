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
	protected float consumption;
	protected int maxDuration;
	protected int maxStackSize = 1;

	public Skill(SkillBuilder<? extends Skill> builder) {
		this.registryName = builder.registryName;
		this.category = builder.category;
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

	/** Runs on the server once a cast is accepted: activates the container (no skill here spends a resource on casting). */
	public void executeOnServer(SkillContainer container, FriendlyByteBuf args) {
		container.activate();
	}

	public void onInitiate(SkillContainer container) {
	}

	public void onRemoved(SkillContainer container) {
	}

	/** Each tick: a one-shot activation ends once its duration is out. */
	public void updateContainer(SkillContainer container) {
		container.prevResource = container.resource;
		if (container.isActivated() && container.duration <= 0) {
			container.deactivate();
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

	@Override
	public String toString() {
		return String.valueOf(this.registryName);
	}

	public enum ActivateType {
		ONE_SHOT
	}

	public enum Resource {
		NONE
	}
}
