// Stand-in for Epic Fight's SkillBuilder: the registry name and category a skill is built with.
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceLocation;

public class SkillBuilder<T extends Skill> {
	protected ResourceLocation registryName;
	protected SkillCategory category;

	public SkillBuilder<T> setRegistryName(ResourceLocation registryName) {
		this.registryName = registryName;
		return this;
	}

	public SkillBuilder<T> setCategory(SkillCategory category) {
		this.category = category;
		return this;
	}

	/** Every skill here is one-shot and spends no resource, so these two keep nothing. */
	public SkillBuilder<T> setActivateType(Skill.ActivateType activateType) {
		// Epic Fight's builder stores both values.
		return this;
	}

	public SkillBuilder<T> setResource(Skill.Resource resource) {
		return this;
	}
}
