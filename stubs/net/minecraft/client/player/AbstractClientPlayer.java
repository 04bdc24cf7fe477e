// Stand-in for Minecraft's AbstractClientPlayer (net.minecraft.client.player.AbstractClientPlayer): a player on the client side,
// whose game mode is the one of its server player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
	public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
		super(level, BlockPos.f_121853_, 0.0F, profile);
	}

	// isSpectator
	@Override
	public boolean m_5833_() {
		Player server = this.serverPlayer();
		return server != null && server.m_5833_();
	}

	// isCreative
	@Override
	public boolean m_7500_() {
		Player server = this.serverPlayer();
		return server != null && server.m_7500_();
	}

	/**
	 * Mode comes from the server's entity, not Minecraft's player list.
	 */
	private Player serverPlayer() {
		ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
		Entity server = connection == null ? null : connection.serverEntity(this.m_19879_());
		return server instanceof Player player ? player : null;
	}
}
