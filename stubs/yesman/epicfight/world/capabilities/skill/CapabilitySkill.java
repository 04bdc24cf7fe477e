// Stand-in for Epic Fight's CapabilitySkill: a player patch's skill containers, one per registered skill slot.
package yesman.epicfight.world.capabilities.skill;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class CapabilitySkill {
	private final Map<SkillSlot, SkillContainer> skillContainers = new LinkedHashMap<>();

	public CapabilitySkill(PlayerPatch<?> playerpatch) {
		for (SkillSlot slot : SkillSlot.ENUM_MANAGER.universalValues()) {
			this.skillContainers.put(slot, new SkillContainer(playerpatch, slot));
		}
	}

	public SkillContainer getSkillContainerFor(SkillSlot slot) {
		return this.skillContainers.get(slot);
	}

	public SkillContainer getSkillContainerFor(int slotId) {
		return this.skillContainers.get(SkillSlot.ENUM_MANAGER.get(slotId));
	}

	public List<SkillContainer> listSkillContainers() {
		return new ArrayList<>(this.skillContainers.values());
	}
}
