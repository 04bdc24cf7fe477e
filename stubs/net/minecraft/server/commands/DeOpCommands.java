// Stand-in for Minecraft's /deop (net.minecraft.server.commands.DeOpCommands): `deop <player>` takes a player's operator
// status away (the real argument is a game profile; here a player by name or selector).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class DeOpCommands {
	private static final SimpleCommandExceptionType FAILED = new SimpleCommandExceptionType(CommandSourceStack.translatable("commands.deop.failed", "Nothing changed. The player is not an operator"));

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.m_82127_("deop").requires(source -> source.m_6761_(3))
				.then(Commands.m_82129_("targets", EntityArgument.m_91449_()).executes(context -> {
					// Only one online player can be named here; Minecraft's /deop takes game
					// profiles, so it can deop several or offline players at once and fails only
					// when none was an operator.
					if (!(EntityArgument.m_91452_(context, "targets") instanceof ServerPlayer player)
							|| !player.f_8924_.m_6846_().m_11303_(player.m_36316_())) {
						throw FAILED.create();
					}
					PlayerList players = player.f_8924_.m_6846_();
					players.m_5750_(player.m_36316_());
					context.getSource().m_288197_(() -> CommandSourceStack.translatable("commands.deop.success", "Made %s no longer a server operator", player.m_7755_()), true);
					return 1;
				})));
	}
}
