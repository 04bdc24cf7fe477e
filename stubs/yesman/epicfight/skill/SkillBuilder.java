// Stand-in for Epic Fight's SkillBuilder: the registry name, category, activation and resource a skill is built with.
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceLocation;

public class SkillBuilder<T extends Skill> {
	protected ResourceLocation registryName;
	protected SkillCategory category;
	protected Skill.ActivateType activateType = Skill.ActivateType.ONE_SHOT;
	protected Skill.Resource resource = Skill.Resource.NONE;

	public SkillBuilder<T> setRegistryName(ResourceLocation registryName) {
		this.registryName = registryName;
		return this;
	}

	public SkillBuilder<T> setCategory(SkillCategory category) {
		this.category = category;
		return this;
	}

	public SkillBuilder<T> setActivateType(Skill.ActivateType activateType) {
		this.activateType = activateType;
		return this;
	}

	public SkillBuilder<T> setResource(Skill.Resource resource) {
		this.resource = resource;
		return this;
	}
}
