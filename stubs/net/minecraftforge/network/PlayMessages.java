// Stand-in for Forge's PlayMessages (net.minecraftforge.network.PlayMessages): SpawnEntity, the spawn packet of a modded
// entity (type, id, UUID, position, rotation, head yaw, motion). Client copies are made by ClientPacketListener's mirror
// here, so the packet is only written, never handled.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class PlayMessages {
	public static class SpawnEntity implements Packet<ClientGamePacketListener> {
		private final Entity entity;

		public SpawnEntity(Entity entity) {
			this.entity = entity;
		}

		@Override
		public void m_5779_(FriendlyByteBuf buf) {
			buf.m_130085_(ForgeRegistries.ENTITY_TYPES.getKey(this.entity.m_6095_()));
			buf.writeInt(this.entity.m_19879_());
			buf.m_130077_(this.entity.m_20148_());
			buf.writeDouble(this.entity.m_20185_());
			buf.writeDouble(this.entity.m_20186_());
			buf.writeDouble(this.entity.m_20189_());
			buf.writeByte((byte) Mth.m_14143_(this.entity.m_146909_() * 256.0F / 360.0F));
			buf.writeByte((byte) Mth.m_14143_(this.entity.m_146908_() * 256.0F / 360.0F));
			buf.writeByte((byte) (this.entity.m_6080_() * 256.0F / 360.0F));
			Vec3 motion = this.entity.m_20184_();
			buf.writeShort((int) (Mth.m_14008_(motion.f_82479_, -3.9D, 3.9D) * 8000.0D));
			buf.writeShort((int) (Mth.m_14008_(motion.f_82480_, -3.9D, 3.9D) * 8000.0D));
			buf.writeShort((int) (Mth.m_14008_(motion.f_82481_, -3.9D, 3.9D) * 8000.0D));
		}

		@Override
		public void m_5797_(ClientGamePacketListener listener) {
			throw new UnsupportedOperationException("Client copies of entities are made by ClientPacketListener's mirror, not by spawn packets");
		}
	}
}
