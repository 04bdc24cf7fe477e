// Stand-in for Minecraft's /setblock (net.minecraft.server.commands.SetBlockCommand): `setblock <pos> <block>` places a block's
// default state, with its block entity if it has one.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class SetBlockCommand {
	private static final SimpleCommandExceptionType FAILED = new SimpleCommandExceptionType(CommandSourceStack.translatable("commands.setblock.failed", "Could not set the block"));
	private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(id -> CommandSourceStack.translatable("argument.block.id.invalid", "Unknown block type '%s'", id));

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// There is no destroy, keep or replace mode here and no block properties or NBT, and the
		// position is not checked for being loaded as in Minecraft.
		dispatcher.register(Commands.m_82127_("setblock").requires(source -> source.m_6761_(2))
				.then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
						.then(Commands.m_82129_("block", ResourceLocationArgument.m_106984_())
								.executes(context -> place(context.getSource(), Vec3Argument.m_120844_(context, "pos"), ResourceLocationArgument.m_107011_(context, "block"))))));
	}

	private static int place(CommandSourceStack source, Vec3 at, ResourceLocation id) throws CommandSyntaxException {
		if (!ForgeRegistries.BLOCKS.containsKey(id)) {
			throw UNKNOWN.create(id);
		}
		BlockPos pos = BlockPos.m_274561_(at.f_82479_, at.f_82480_, at.f_82481_);
		// Neighbours get no block update here after a successful set; Minecraft's /setblock sends
		// one.
		if (!source.m_81372_().m_7731_(pos, ForgeRegistries.BLOCKS.getValue(id).m_49966_(), 2)) {
			throw FAILED.create();
		}
		source.m_288197_(() -> CommandSourceStack.translatable("commands.setblock.success", "Changed the block at %s, %s, %s", pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), true);
		return 1;
	}
}
