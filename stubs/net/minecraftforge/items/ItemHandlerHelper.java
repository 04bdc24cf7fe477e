// Stand-in for Forge's ItemHandlerHelper (net.minecraftforge.items.ItemHandlerHelper): gives an item to a player.
package net.minecraftforge.items;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemHandlerHelper {
	/**
	 * Stacks the item onto matching stacks of the main inventory, then into empty slots, with the pickup sound if anything
	 * went in. Forge drops what does not fit as an item entity; item entities do not exist here, so that rest stays in stack.
	 */
	public static void giveItemToPlayer(Player player, ItemStack stack) {
		if (stack.m_41619_()) {
			return;
		}
		int count = stack.m_41613_();
		Inventory inventory = player.m_150109_();
		for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
			for (int slot = 0; slot < 36 && !stack.m_41619_(); slot++) {
				ItemStack present = inventory.m_8020_(slot);
				if (pass == 0 && !present.m_41619_() && ItemStack.m_150942_(present, stack)) {
					int moved = Math.min(stack.m_41613_(), present.m_41741_() - present.m_41613_());
					present.m_41769_(Math.max(0, moved));
					stack.m_41774_(Math.max(0, moved));
				} else if (pass == 1 && present.m_41619_()) {
					ItemStack placed = stack.m_41777_();
					placed.m_41764_(Math.min(stack.m_41613_(), stack.m_41741_()));
					inventory.m_6836_(slot, placed);
					stack.m_41774_(placed.m_41613_());
				}
			}
		}
		if (stack.m_41613_() != count) {
			Level level = player.m_9236_();
			level.m_6263_(null, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.2F,
					((level.f_46441_.m_188501_() - level.f_46441_.m_188501_()) * 0.7F + 1.0F) * 2.0F);
		}
	}
}
