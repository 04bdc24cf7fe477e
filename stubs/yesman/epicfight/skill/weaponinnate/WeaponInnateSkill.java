// Stand-in for Epic Fight's WeaponInnateSkill: the skill a held weapon brings; castable only while that weapon is held.
package yesman.epicfight.skill.weaponinnate;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;

public abstract class WeaponInnateSkill extends Skill {
	public WeaponInnateSkill(SkillBuilder<? extends WeaponInnateSkill> builder) {
		super(builder);
	}

	/** The held weapon's skill is always on the battle-mode HUD, with its resource. */
	@Override
	public boolean shouldDraw(SkillContainer container) {
		return true;
	}

	/** On the server, only while the held weapon brings this skill, not riding and not already active. */
	@Override
	public boolean canExecute(SkillContainer container) {
		if (container.getExecutor().isLogicalClient()) {
			return super.canExecute(container);
		}
		ItemStack itemstack = container.getExecutor().getOriginal().m_21205_();
		return super.canExecute(container)
			&& container.getExecutor().getHoldingItemCapability(InteractionHand.MAIN_HAND).getInnateSkill(container.getExecutor(), itemstack) == this
			&& !container.getExecutor().getOriginal().m_20159_()
			&& !container.isActivated();
	}
}
