// Stand-in for Forge's ItemTooltipEvent (net.minecraftforge.event.entity.player.ItemTooltipEvent): an item's tooltip lines
// were built; listeners may add lines.
package net.minecraftforge.event.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import javax.annotation.Nullable;
import java.util.List;

public class ItemTooltipEvent extends PlayerEvent {
	private final ItemStack itemStack;
	private final List<Component> toolTip;

	/**
	 * The flags argument is dropped; Forge's event keeps it for getFlags.
	 */
	public ItemTooltipEvent(ItemStack itemStack, @Nullable Player player, List<Component> list, TooltipFlag flags) {
		super(player);
		this.itemStack = itemStack;
		this.toolTip = list;
	}

	public ItemStack getItemStack() {
		return this.itemStack;
	}

	public List<Component> getToolTip() {
		return this.toolTip;
	}

	@Override
	@Nullable
	public Player getEntity() {
		return super.getEntity();
	}
}
