// Stand-in for Epic Fight's SkillCategory: an extendable kind of skill (basic attack, weapon innate ...).
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.utils.ExtendableEnum;
import yesman.epicfight.api.utils.ExtendableEnumManager;

public interface SkillCategory extends ExtendableEnum {
	ExtendableEnumManager<SkillCategory> ENUM_MANAGER = new ExtendableEnumManager<>("skill_category");

	boolean shouldSave();

	boolean shouldSynchronize();

	boolean learnable();

	default ResourceLocation bookIcon() {
		return ResourceLocation.fromNamespaceAndPath("epicfight", "skillbook");
	}
}
