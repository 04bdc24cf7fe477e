// Stand-in for Epic Fight's SkillSlots: the built-in skill slots.
package yesman.epicfight.skill;

/**
 * Real Epic Fight declares more slots, dodge, identity, mover and passive among them; this stub
 * declares only these three.
 */
public enum SkillSlots implements SkillSlot {
	WEAPON_PASSIVE(SkillCategories.WEAPON_PASSIVE), WEAPON_INNATE(SkillCategories.WEAPON_INNATE), GUARD(SkillCategories.GUARD);

	private final SkillCategory category;
	private final int id;

	SkillSlots(SkillCategory category) {
		this.category = category;
		this.id = SkillSlot.ENUM_MANAGER.assign(this);
	}

	@Override
	public SkillCategory category() {
		return this.category;
	}

	@Override
	public int universalOrdinal() {
		return this.id;
	}
}
