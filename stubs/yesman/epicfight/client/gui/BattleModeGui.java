// Stand-in for Epic Fight's BattleModeGui and its item tooltip: in battle mode the HUD draws the icon of each skill that asks to be
// drawn; while the skill-tooltip key is held, a weapon's tooltip becomes its innate skill's tooltip.
package yesman.epicfight.client.gui;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.client.input.EpicFightKeyMappings;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

@Mod.EventBusSubscriber(modid = "epicfight", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BattleModeGui {
	private BattleModeGui() {
	}

	@SubscribeEvent
	public static void renderGui(RenderGuiEvent.Post event) {
		Minecraft minecraft = Minecraft.m_91087_();
		LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(minecraft.f_91074_);
		if (patch == null || !patch.isEpicFightMode() || minecraft.f_91066_.f_92062_) {
			return;
		}
		int x = event.getWindow().m_85445_() - 40;
		for (SkillSlots slot : SkillSlots.values()) {
			SkillContainer container = patch.getSkill(slot);
			if (container != null && !container.isEmpty() && container.getSkill().shouldDraw(container)) {
				event.getGuiGraphics().m_280163_(container.getSkill().getSkillTexture(), x, event.getWindow().m_85446_() - 40, 0.0F, 0.0F, 32, 32, 32, 32);
				x -= 36;
			}
		}
	}

	@SubscribeEvent
	public static void itemTooltip(ItemTooltipEvent event) {
		Minecraft minecraft = Minecraft.m_91087_();
		LocalPlayerPatch patch = EpicFightCapabilities.getLocalPlayerPatch(event.getEntity());
		InputConstants.Key key = EpicFightKeyMappings.WEAPON_INNATE_SKILL_TOOLTIP.getKey();
		if (patch == null || !InputConstants.m_84830_(minecraft.m_91268_().m_85439_(), key.m_84873_())) {
			return;
		}
		ItemStack stack = event.getItemStack();
		CapabilityItem capability = EpicFightCapabilities.getItemStackCapability(stack);
		Skill innate = capability == null ? null : capability.getInnateSkill(patch, stack);
		if (innate != null) {
			event.getToolTip().clear();
			event.getToolTip().addAll(innate.getTooltipOnItem(stack, capability, patch));
		}
	}
}
