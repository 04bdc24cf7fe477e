// Stand-in for Epic Fight's GuardSkill: blocks hits while the player holds the use key with a weapon whose category can guard
// (Epic Fight's stamina cost and guard motions are left out).
package yesman.epicfight.skill.guard;

import java.util.Set;
import java.util.UUID;

import net.minecraft.world.InteractionHand;

import yesman.epicfight.api.utils.AttackResult;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponCategory;
import yesman.epicfight.world.damagesource.EpicFightDamageSource;
import yesman.epicfight.world.damagesource.EpicFightDamageTypeTags;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener.EventType;

public class GuardSkill extends Skill {
	private static final UUID EVENT_UUID = UUID.fromString("b422f7a0-f378-11eb-9a03-0242ac130003");

	/** The weapon categories that have a guard motion. */
	protected final Set<WeaponCategory> guardableCategories = Set.of(CapabilityItem.WeaponCategories.AXE, CapabilityItem.WeaponCategories.GREATSWORD,
			CapabilityItem.WeaponCategories.UCHIGATANA, CapabilityItem.WeaponCategories.LONGSWORD, CapabilityItem.WeaponCategories.SPEAR,
			CapabilityItem.WeaponCategories.SWORD, CapabilityItem.WeaponCategories.TACHI);

	public GuardSkill(SkillBuilder<? extends GuardSkill> builder) {
		super(builder);
	}

	@Override
	public void onInitiate(SkillContainer container) {
		super.onInitiate(container);
		container.getExecutor().getEventListener().addEventListener(EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID, event -> {
			PlayerPatch<?> playerpatch = event.getPlayerPatch();
			CapabilityItem capability = playerpatch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
			boolean unblockable = event.getDamageSource() instanceof EpicFightDamageSource source && (source.hasTag(EpicFightDamageTypeTags.UNBLOCKALBE) || source.hasTag(EpicFightDamageTypeTags.GUARD_PUNCTURE));
			// Real Epic Fight blocks only hits that come from in front of the player; this stub
			// blocks a hit from any side if an entity caused it.
			if (playerpatch.getOriginal().m_6117_() && !unblockable && event.getDamageSource().m_7639_() != null
					&& this.isHoldingWeaponAvailable(playerpatch, capability, BlockType.GUARD)) {
				event.setResult(AttackResult.ResultType.BLOCKED);
				event.setCanceled(true);
			}
		});
	}

	@Override
	public void onRemoved(SkillContainer container) {
		container.getExecutor().getEventListener().removeListener(EventType.TAKE_DAMAGE_EVENT_ATTACK, EVENT_UUID);
		super.onRemoved(container);
	}

	/** Whether the held weapon can block with this guard. */
	public boolean isHoldingWeaponAvailable(PlayerPatch<?> playerpatch, CapabilityItem capability, BlockType blockType) {
		// Real Epic Fight asks the weapon for a guard motion here; this stub checks the fixed set
		// and ignores the patch and block type.
		return this.guardableCategories.contains(capability.getWeaponCategory());
	}

	public enum BlockType {
		GUARD
	}
}
