// Stand-in for Epic Fight's SkillCastEvent: a skill in a container is about to be cast; canceling stops it.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class SkillCastEvent extends PlayerEvent<PlayerPatch<?>> {
	private final SkillContainer skillContainer;

	public SkillCastEvent(PlayerPatch<?> playerpatch, SkillContainer skillContainer) {
		super(playerpatch, true);
		this.skillContainer = skillContainer;
	}

	public SkillContainer getSkillContainer() {
		return this.skillContainer;
	}
}
