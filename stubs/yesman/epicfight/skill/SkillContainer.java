// Stand-in for Epic Fight's SkillContainer: one slot of a player patch; the skill in it, its resource, stacks, duration and data.
package yesman.epicfight.skill;

import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.SkillDataPacket;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class SkillContainer {
	protected Skill containingSkill;
	private final PlayerPatch<?> executor;
	protected final SkillSlot slot;
	protected final SkillDataManager skillDataManager;
	protected int duration;
	protected int maxDuration;
	protected float resource;
	protected float prevResource;
	protected float maxResource;
	protected int stack;
	protected boolean isActivated;

	public SkillContainer(PlayerPatch<?> executor, SkillSlot slot) {
		this.executor = executor;
		this.slot = slot;
		this.skillDataManager = new SkillDataManager(this);
	}

	public PlayerPatch<?> getExecutor() {
		return this.executor;
	}

	/** Puts a skill in the slot: the old one is removed, the data keys of the new one registered, then it is initiated. */
	public boolean setSkill(Skill skill) {
		if (this.containingSkill == skill) {
			return false;
		}
		if (skill != null && skill.getCategory() != this.slot.category()) {
			return false;
		}
		if (this.containingSkill != null) {
			this.containingSkill.onRemoved(this);
		}
		this.containingSkill = skill;
		this.isActivated = false;
		this.duration = 0;
		this.resource = 0.0F;
		this.stack = 0;
		this.skillDataManager.clearData();
		if (skill != null) {
			SkillDataKey.keysFor(skill).forEach(this.skillDataManager::registerData);
			this.maxResource = skill.getConsumption();
			this.maxDuration = skill.getMaxDuration();
			skill.onInitiate(this);
		}
		return true;
	}

	/** Server: tells the client copy first, then sets the skill here. */
	public void setSkillSynchronize(Skill skill) {
		EpicFightNetworkManager.sendSkillPacket(this, SkillDataPacket.skill(this, skill));
		this.setSkill(skill);
	}

	void sendValue(Value value, float amount) {
		EpicFightNetworkManager.sendSkillPacket(this, SkillDataPacket.value(this, value, amount));
	}

	/** Applies a value received from the other side. */
	public void receiveValue(Value value, float amount) {
		switch (value) {
			case RESOURCE -> this.setResource(amount);
			case MAX_RESOURCE -> this.setMaxResource(amount);
		}
	}

	public void update() {
		if (this.containingSkill != null) {
			this.containingSkill.updateContainer(this);
		}
	}

	public Skill getSkill() {
		return this.containingSkill;
	}

	public boolean isEmpty() {
		return this.containingSkill == null;
	}

	public boolean hasSkill(Skill skill) {
		return this.containingSkill != null && this.containingSkill == skill;
	}

	public SkillSlot getSlot() {
		return this.slot;
	}

	public int getSlotId() {
		return this.slot.universalOrdinal();
	}

	public SkillDataManager getDataManager() {
		return this.skillDataManager;
	}

	public float getResource() {
		return this.resource;
	}

	public void setResource(float value) {
		if (this.containingSkill != null) {
			this.containingSkill.setConsumption(this, value);
		} else {
			this.resource = 0.0F;
		}
	}

	/** The interpolated resource as a share of the maximum (0 to 1). */
	public float getResource(float partialTicks) {
		return this.containingSkill != null && this.maxResource > 0.0F ? (this.prevResource + (this.resource - this.prevResource) * partialTicks) / this.maxResource : 0.0F;
	}

	public float getMaxResource() {
		return this.maxResource;
	}

	public void setMaxResource(float maxResource) {
		this.maxResource = maxResource;
	}

	public int getStack() {
		return this.stack;
	}

	public void setStack(int stack) {
		this.stack = this.containingSkill == null ? 0 : Math.min(this.containingSkill.getMaxStack(), Math.max(stack, 0));
	}

	public boolean isFull() {
		return this.containingSkill == null || this.stack >= this.containingSkill.getMaxStack();
	}

	public void activate() {
		if (!this.isActivated) {
			this.duration = this.maxDuration;
			this.isActivated = true;
		}
	}

	public void deactivate() {
		this.duration = 0;
		this.isActivated = false;
	}

	public boolean isActivated() {
		return this.isActivated;
	}

	/**
	 * Real Epic Fight also syncs values such as duration and stack this way; this stub syncs only
	 * the resource and its maximum.
	 */
	public enum Value {
		RESOURCE, MAX_RESOURCE
	}
}
