// Stand-in for Minecraft's /clear (net.minecraft.server.commands.ClearInventoryCommands): `clear` empties the executing
// player's inventory (only the form without arguments).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class ClearInventoryCommands {
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.m_82127_("clear").requires(source -> source.m_6761_(2)).executes(context -> {
			ServerPlayer player = context.getSource().m_81375_();
			Inventory inventory = player.m_150109_();
			int count = 0;
			for (List<ItemStack> slots : List.of(inventory.f_35974_, inventory.f_35975_, inventory.f_35976_)) {
				for (int i = 0; i < slots.size(); i++) {
					count += slots.get(i).m_41613_();
					slots.set(i, ItemStack.f_41583_);
				}
			}
			int removed = count;
			// An empty inventory still reports success here, with 0; Minecraft's /clear fails with
			// commands.clear.failed.single when nothing was removed.
			context.getSource().m_288197_(() -> CommandSourceStack.translatable("commands.clear.success.single", "Removed %s item(s) from player %s", removed, player.m_7755_()), true);
			return removed;
		}));
	}
}
