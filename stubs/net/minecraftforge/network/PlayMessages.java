// Stand-in for Forge's PlayMessages (net.minecraftforge.network.PlayMessages): SpawnEntity, the spawn packet of a modded
// entity. Client copies are made by ClientPacketListener's mirror here, so the packet is never handled.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class PlayMessages {
	public static class SpawnEntity implements Packet<ClientGamePacketListener> {
		private final Entity entity;

		public SpawnEntity(Entity entity) {
			this.entity = entity;
		}

		@Override
		public void m_5797_(ClientGamePacketListener listener) {
			throw new UnsupportedOperationException("Client copies of entities are made by ClientPacketListener's mirror, not by spawn packets");
		}
	}
}
