// Stand-in for Minecraft's CommandSourceStack (net.minecraft.commands.CommandSourceStack): who runs a command, where, with which
// permission level; replies are recorded as what the player would read in chat.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import standin.Journal;

import javax.annotation.Nullable;
import java.util.function.Supplier;

public class CommandSourceStack implements SharedSuggestionProvider {
	/** ERROR_NOT_PLAYER */
	public static final SimpleCommandExceptionType f_81286_ = new SimpleCommandExceptionType(translatable("permissions.requires.player", "A player is required to run this command here"));
	private final CommandSource source;
	private final Vec3 worldPosition;
	private final Vec2 rotation;
	private final ServerLevel level;
	private final int permissionLevel;
	@Nullable
	private final Entity entity;

	/**
	 * textName, displayName and server are dropped here; Minecraft's stack keeps them.
	 */
	public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level, int permissionLevel, String textName,
			Component displayName, MinecraftServer server, @Nullable Entity entity) {
		this.source = source;
		this.worldPosition = worldPosition;
		this.rotation = rotation;
		this.level = level;
		this.permissionLevel = permissionLevel;
		this.entity = entity;
	}

	// A translatable text that shows the given English when the language has no entry for the key.
	public static MutableComponent translatable(String key, String fallback, Object... args) {
		return MutableComponent.m_237204_(new TranslatableContents(key, fallback, args));
	}

	/** getEntity */
	@Nullable
	public Entity m_81373_() {
		return this.entity;
	}

	/** hasPermission(level) */
	public boolean m_6761_(int level) {
		return this.permissionLevel >= level;
	}

	/** getPosition, getRotation, getLevel */
	public Vec3 m_81371_() {
		return this.worldPosition;
	}

	public Vec2 m_81376_() {
		return this.rotation;
	}

	public ServerLevel m_81372_() {
		return this.level;
	}

	/** getPlayerOrException */
	public ServerPlayer m_81375_() throws CommandSyntaxException {
		if (this.entity instanceof ServerPlayer player) {
			return player;
		}
		throw f_81286_.create();
	}

	/** sendSuccess(message, allowLogging) */
	public void m_288197_(Supplier<Component> message, boolean allowLogging) {
		// allowLogging is ignored here, while Minecraft also tells operators of the success when
		// it is true.
		if (this.source.m_6999_()) {
			this.m_243053_(message.get());
		}
	}

	/** sendFailure */
	public void m_81352_(Component message) {
		if (this.source.m_7028_()) {
			// Failures are written to the journal instead of the source, without the red style
			// Minecraft gives them.
			Journal.add("chat", message.getString());
		}
	}

	/** sendSystemMessage */
	public void m_243053_(Component message) {
		Journal.add("chat", message.getString());
	}
}
