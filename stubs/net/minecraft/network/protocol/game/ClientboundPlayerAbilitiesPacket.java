// Stand-in for Minecraft's ClientboundPlayerAbilitiesPacket (net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket):
// the abilities the server gives a player, for its client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.player.Abilities;

public class ClientboundPlayerAbilitiesPacket implements Packet<ClientGamePacketListener> {
	private final boolean invulnerable;
	private final boolean flying;
	private final boolean mayfly;
	private final boolean instabuild;

	/**
	 * Unlike Minecraft's packet, flying and walking speeds are not carried.
	 */
	public ClientboundPlayerAbilitiesPacket(Abilities abilities) {
		this.invulnerable = abilities.f_35934_;
		this.flying = abilities.f_35935_;
		this.mayfly = abilities.f_35936_;
		this.instabuild = abilities.f_35937_;
	}

	@Override
	public void m_5797_(ClientGamePacketListener listener) {
		listener.handlePlayerAbilities(this);
	}

	/** The client player's abilities become the server's. */
	public void applyTo(Abilities abilities) {
		abilities.f_35934_ = this.invulnerable;
		abilities.f_35935_ = this.flying;
		abilities.f_35936_ = this.mayfly;
		abilities.f_35937_ = this.instabuild;
	}
}
