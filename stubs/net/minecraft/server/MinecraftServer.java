// Stand-in for Minecraft's MinecraftServer (net.minecraft.server.MinecraftServer): the integrated server with one level (the
// overworld), the player list, the command dispatcher, the advancements and the registries; the host calls tickServer each tick.
package net.minecraft.server;

import java.util.List;
import java.util.function.BooleanSupplier;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer implements CommandSource {
	private final RegistryAccess registryAccess = new RegistryAccess.ImmutableRegistryAccess(List.of(DamageTypes.createRegistry()));
	private final ServerAdvancementManager advancements = new ServerAdvancementManager();
	private final Commands commands = new Commands(Commands.CommandSelection.INTEGRATED, new CommandBuildContext() {
	});
	private final ServerLevel overworld;
	private final PlayerList playerList;
	private int tickCount;

	public MinecraftServer() {
		this.overworld = new ServerLevel(this, Level.f_46428_);
		this.playerList = new PlayerList();
	}

	/** registryAccess */
	public RegistryAccess m_206579_() {
		return this.registryAccess;
	}

	/** overworld */
	public ServerLevel m_129783_() {
		return this.overworld;
	}

	/** getAllLevels */
	public Iterable<ServerLevel> m_129785_() {
		return List.of(this.overworld);
	}

	/** getPlayerList */
	public PlayerList m_6846_() {
		return this.playerList;
	}

	/** getCommands */
	public Commands m_129892_() {
		return this.commands;
	}

	/** getAdvancements */
	public ServerAdvancementManager m_129889_() {
		return this.advancements;
	}

	/** getTickCount */
	public int m_129921_() {
		return this.tickCount;
	}

	/** getProfilePermissions: operators have level 4 */
	public int m_129944_(GameProfile profile) {
		// Every operator gets 4 here; Minecraft takes the level stored in the op list entry.
		return this.playerList.m_11303_(profile) ? 4 : 0;
	}

	/** tickServer: counts the tick and ticks the level */
	public void m_5705_(BooleanSupplier hasTimeLeft) {
		++this.tickCount;
		for (ServerLevel level : this.m_129785_()) {
			level.m_8793_(hasTimeLeft);
		}
	}

	/** createCommandSourceStack: the server console */
	public CommandSourceStack m_129893_() {
		// The console sits at the origin here; Minecraft places it at the overworld spawn.
		return new CommandSourceStack(this, Vec3.f_82478_, Vec2.f_82462_, this.overworld, 4, "Server", Component.m_237113_("Server"), this, null);
	}

	/** sendSystemMessage: console output goes to the log */
	@Override
	public void m_213846_(Component message) {
		LogUtils.getLogger().info(message.getString());
	}
}
