// Stand-in for Minecraft's Commands (net.minecraft.commands.Commands): the server's Brigadier dispatcher, its node helpers, and
// running a typed command with Minecraft's error replies.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.commands.ClearInventoryCommands;
import net.minecraft.server.commands.DamageCommand;
import net.minecraft.server.commands.DeOpCommands;
import net.minecraft.server.commands.EffectCommands;
import net.minecraft.server.commands.EnchantCommand;
import net.minecraft.server.commands.SetBlockCommand;
import net.minecraft.server.commands.SummonCommand;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

public class Commands {
	private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

	// Only a few of vanilla's own commands are here; Forge lets mods add theirs after them.
	public Commands(CommandSelection selection, CommandBuildContext context) {
		SummonCommand.m_138816_(this.dispatcher);
		EnchantCommand.m_245722_(this.dispatcher);
		DamageCommand.m_269551_(this.dispatcher);
		SetBlockCommand.register(this.dispatcher);
		EffectCommands.register(this.dispatcher);
		ClearInventoryCommands.register(this.dispatcher);
		DeOpCommands.register(this.dispatcher);
		MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(this.dispatcher, selection, context));
	}

	/** literal(name) */
	public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
		return LiteralArgumentBuilder.literal(name);
	}

	/** argument(name, type) */
	public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
		return RequiredArgumentBuilder.argument(name, type);
	}

	/** getDispatcher */
	public CommandDispatcher<CommandSourceStack> m_82094_() {
		return this.dispatcher;
	}

	/** performPrefixedCommand: a leading '/' is dropped */
	public int m_230957_(CommandSourceStack source, String command) {
		command = command.startsWith("/") ? command.substring(1) : command;
		return this.m_242674_(this.dispatcher.parse(command, source), command);
	}

	/** performCommand: failures go back to the source as Minecraft words them */
	public int m_242674_(ParseResults<CommandSourceStack> parse, String command) {
		CommandSourceStack source = parse.getContext().getSource();
		try {
			return this.dispatcher.execute(parse);
		} catch (CommandSyntaxException e) {
			source.m_81352_(e.getRawMessage() instanceof Component c ? c : Component.m_237113_(e.getRawMessage().getString()));
			if (e.getInput() != null && e.getCursor() >= 0) {
				int cursor = Math.min(e.getInput().length(), e.getCursor());
				// No click action that suggests the command again is set here; Minecraft's context
				// line has one.
				MutableComponent context = Component.m_237119_().m_130940_(ChatFormatting.GRAY);
				if (cursor > CommandSyntaxException.CONTEXT_AMOUNT) {
					context.m_130946_("...");
				}
				context.m_130946_(e.getInput().substring(Math.max(0, cursor - CommandSyntaxException.CONTEXT_AMOUNT), cursor));
				if (cursor < e.getInput().length()) {
					context.m_7220_(Component.m_237113_(e.getInput().substring(cursor)).m_130944_(ChatFormatting.RED, ChatFormatting.UNDERLINE));
				}
				context.m_7220_(CommandSourceStack.translatable("command.context.here", "<--[HERE]").m_130944_(ChatFormatting.RED, ChatFormatting.ITALIC));
				source.m_81352_(context);
			}
			return 0;
		} catch (Exception e) {
			// The exception's own message is not attached; Minecraft shows it as hover text on
			// this line.
			source.m_81352_(CommandSourceStack.translatable("command.failed", "An unexpected error occurred trying to execute that command"));
			return 0;
		}
	}

	public enum CommandSelection {
		INTEGRATED
	}
}
