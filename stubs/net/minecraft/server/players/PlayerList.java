// Stand-in for Minecraft's PlayerList (net.minecraft.server.players.PlayerList), with Forge's log-in/out events: the logged-in
// players and the operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
	private final List<ServerPlayer> players = new ArrayList<>();
	private final Set<UUID> ops = new HashSet<>();

	/** placeNewPlayer (the real one also takes the network connection): connects, adds to the level, posts PlayerLoggedInEvent */
	public void placeNewPlayer(ServerPlayer player) {
		new ServerGamePacketListenerImpl(player);
		this.players.add(player);
		player.m_284548_().m_8834_(player);
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	/** remove(player): posts PlayerLoggedOutEvent, then takes the player out of the level */
	public void m_11286_(ServerPlayer player) {
		MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
		this.players.remove(player);
	}

	/** getPlayers */
	public List<ServerPlayer> m_11314_() {
		return this.players;
	}

	/** getPlayer(uuid) */
	@Nullable
	public ServerPlayer m_11259_(UUID uuid) {
		for (ServerPlayer player : this.players) {
			if (player.m_20148_().equals(uuid)) {
				return player;
			}
		}
		return null;
	}

	/** op, deop, isOp */
	public void m_5749_(GameProfile profile) {
		// Ops are kept in memory only; Minecraft also saves the ops list and resends the player's
		// permission level.
		this.ops.add(profile.getId());
	}

	public void m_5750_(GameProfile profile) {
		this.ops.remove(profile.getId());
	}

	public boolean m_11303_(GameProfile profile) {
		return this.ops.contains(profile.getId());
	}

}
