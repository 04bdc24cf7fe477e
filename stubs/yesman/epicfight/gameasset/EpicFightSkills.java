// Stand-in for Epic Fight's EpicFightSkills: Epic Fight's own skills, built when SkillBuildEvent fires.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.forgeevent.SkillBuildEvent;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.guard.GuardSkill;

public final class EpicFightSkills {
	public static GuardSkill GUARD;

	private EpicFightSkills() {
	}

	public static void buildSkillEvent(SkillBuildEvent event) {
		SkillBuildEvent.ModRegistryWorker worker = event.createRegistryWorker("epicfight");
		// Only guard is built here, while Epic Fight builds many more skills.
		GUARD = worker.build("guard", GuardSkill::new, new SkillBuilder<GuardSkill>().setCategory(SkillCategories.GUARD));
	}
}
