// Stand-in for Epic Fight's SkillCategories: the built-in skill categories.
package yesman.epicfight.skill;

/**
 * Real Epic Fight declares more categories, dodge, identity, mover and passive among them; this
 * stub declares only these four.
 */
public enum SkillCategories implements SkillCategory {
	BASIC_ATTACK(false, false, false), WEAPON_PASSIVE(false, false, false), WEAPON_INNATE(false, true, false), GUARD(true, true, true);

	private final boolean shouldSave;
	private final boolean shouldSynchronize;
	private final boolean learnable;
	private final int id;

	SkillCategories(boolean shouldSave, boolean shouldSynchronize, boolean learnable) {
		this.shouldSave = shouldSave;
		this.shouldSynchronize = shouldSynchronize;
		this.learnable = learnable;
		this.id = SkillCategory.ENUM_MANAGER.assign(this);
	}

	@Override
	public boolean shouldSave() {
		return this.shouldSave;
	}

	@Override
	public boolean shouldSynchronize() {
		return this.shouldSynchronize;
	}

	@Override
	public boolean learnable() {
		return this.learnable;
	}

	@Override
	public int universalOrdinal() {
		return this.id;
	}
}
