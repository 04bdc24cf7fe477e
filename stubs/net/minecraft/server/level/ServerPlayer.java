// Stand-in for Minecraft's ServerPlayer (net.minecraft.server.level.ServerPlayer): the server's copy of a player, with its game
// mode, connection, advancements and the messages it is sent.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import standin.Journal;

public class ServerPlayer extends Player {
	/** connection: set when the player logs in */
	public ServerGamePacketListenerImpl f_8906_;
	/** server */
	public final MinecraftServer f_8924_;
	private final PlayerAdvancements advancements;
	private GameType gameMode = GameType.SURVIVAL;

	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
		super(level, BlockPos.f_121853_, 0.0F, profile);
		this.f_8924_ = server;
		this.advancements = new PlayerAdvancements(this);
		this.gameMode.m_46398_(this.m_150110_());
	}

	/** serverLevel */
	public ServerLevel m_284548_() {
		return (ServerLevel) this.m_9236_();
	}

	@Override
	public MinecraftServer m_20194_() {
		return this.f_8924_;
	}

	/** getAdvancements */
	public PlayerAdvancements m_8960_() {
		return this.advancements;
	}

	/** setGameMode: false when unchanged */
	public boolean m_143403_(GameType mode) {
		if (mode == this.gameMode) {
			return false;
		}
		// No Forge game mode event or client game mode packet here, unlike the real one; only
		// abilities are sent.
		this.gameMode = mode;
		mode.m_46398_(this.m_150110_());
		this.m_6885_();
		return true;
	}

	/** onUpdateAbilities: the abilities go to the player's client */
	@Override
	public void m_6885_() {
		if (this.f_8906_ != null) {
			this.f_8906_.m_9829_(new ClientboundPlayerAbilitiesPacket(this.m_150110_()));
		}
	}

	@Override
	public boolean m_7500_() {
		return this.gameMode == GameType.CREATIVE;
	}

	@Override
	public boolean m_5833_() {
		return this.gameMode == GameType.SPECTATOR;
	}

	@Override
	protected int m_8088_() {
		return this.f_8924_.m_129944_(this.m_36316_());
	}

	/** sendSystemMessage: what the player reads in chat */
	@Override
	public void m_213846_(Component message) {
		Journal.add("chat", this + ": " + message.getString());
	}
}
