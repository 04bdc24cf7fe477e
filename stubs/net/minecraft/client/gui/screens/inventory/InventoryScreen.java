// Stand-in for Minecraft's InventoryScreen (net.minecraft.client.gui.screens.inventory.InventoryScreen): the player's inventory. The
// pointer rests on the selected hotbar slot: its item's tooltip is drawn each frame and shown (line by line) whenever it changes.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import standin.Journal;

public class InventoryScreen extends Screen {
	private static final ResourceLocation INVENTORY_LOCATION = new ResourceLocation("minecraft", "textures/gui/container/inventory.png");
	private final Player player;
	private List<String> shown = List.of();

	public InventoryScreen(Player player) {
		super(Component.m_237115_("container.crafting"));
		this.player = player;
	}

	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		int left = (this.f_96543_ - 176) / 2;
		int top = (this.f_96544_ - 166) / 2;
		guiGraphics.m_280163_(INVENTORY_LOCATION, left, top, 0.0F, 0.0F, 176, 166, 256, 256);
		ItemStack stack = this.player.m_150109_().m_36056_();
		if (stack.m_41619_()) {
			return;
		}
		List<Component> lines = stack.m_41651_(this.player, TooltipFlag.f_256752_);
		List<String> text = lines.stream().map(Component::getString).toList();
		if (!text.equals(this.shown)) {
			this.shown = text;
			text.forEach(line -> Journal.add("tooltip", line));
		}
		int x = left + 8 + 18 * this.player.m_150109_().f_35977_ + 12;
		// A dark box stands for the tooltip: 200 wide and 10 high per line. No text is drawn,
		// unlike Minecraft.
		guiGraphics.m_280024_(x, top + 130, x + 200, top + 130 + 10 * lines.size(), 0xF0100010, 0xF0100010);
	}
}
