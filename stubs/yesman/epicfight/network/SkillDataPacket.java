// Stand-in for Epic Fight's skill sync packets (SPModifySkillData, SPSetSkillValue, SPChangeSkill and their client twins).
package yesman.epicfight.network;

import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillDataKey;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/** kind: 0 data value (key, encoded value), 1 container value (Value ordinal, amount), 2 skill change (name or ""). */
public record SkillDataPacket(int slot, int kind, int key, float amount, String skill, byte[] payload) {
	public static <T> SkillDataPacket data(SkillContainer container, SkillDataKey<T> key, T value) {
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		key.getPacketBufferCodec().encode(value, buf);
		byte[] bytes = new byte[buf.readableBytes()];
		buf.readBytes(bytes);
		return new SkillDataPacket(container.getSlotId(), 0, key.getId(), 0.0F, "", bytes);
	}

	public static SkillDataPacket value(SkillContainer container, SkillContainer.Value value, float amount) {
		return new SkillDataPacket(container.getSlotId(), 1, value.ordinal(), amount, "", new byte[0]);
	}

	public static SkillDataPacket skill(SkillContainer container, Skill skill) {
		return new SkillDataPacket(container.getSlotId(), 2, 0, 0.0F, skill == null ? "" : skill.toString(), new byte[0]);
	}

	/**
	 * All three kinds share this one packet and wire layout, told apart by kind; Epic Fight sends
	 * each kind as its own packet class.
	 */
	public static void toBytes(SkillDataPacket packet, FriendlyByteBuf buf) {
		buf.writeInt(packet.slot);
		buf.writeInt(packet.kind);
		buf.writeInt(packet.key);
		buf.writeFloat(packet.amount);
		buf.m_130070_(packet.skill);
		buf.writeInt(packet.payload.length);
		buf.writeBytes(packet.payload);
	}

	public static SkillDataPacket fromBytes(FriendlyByteBuf buf) {
		int slot = buf.readInt();
		int kind = buf.readInt();
		int key = buf.readInt();
		float amount = buf.readFloat();
		String skill = buf.m_130277_();
		byte[] payload = new byte[buf.readInt()];
		buf.readBytes(payload);
		return new SkillDataPacket(slot, kind, key, amount, skill, payload);
	}

	public static void handle(SkillDataPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		ServerPlayer sender = context.getSender();
		context.enqueueWork(() -> {
			Entity player = sender != null ? sender : Minecraft.m_91087_().f_91074_;
			PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(player);
			SkillContainer container = patch == null ? null : patch.getSkillCapability().getSkillContainerFor(packet.slot);
			if (container != null) {
				packet.apply(container);
			}
		});
		context.setPacketHandled(true);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void apply(SkillContainer container) {
		switch (this.kind) {
			case 0 -> {
				SkillDataKey key = SkillDataKey.byId(this.key);
				container.getDataManager().receiveData(key, key.getPacketBufferCodec().decode(new FriendlyByteBuf(Unpooled.wrappedBuffer(this.payload))));
			}
			case 1 -> container.receiveValue(SkillContainer.Value.values()[this.key], this.amount);
			default -> container.setSkill(this.skill.isEmpty() ? null : SkillManager.getSkill(this.skill));
		}
	}
}
