// Stand-in for Epic Fight's player mode packets (CPChangePlayerMode / SPChangePlayerMode): battle or mining mode.
package yesman.epicfight.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public record PlayerModePacket(PlayerPatch.PlayerMode mode) {
	public static void toBytes(PlayerModePacket packet, FriendlyByteBuf buf) {
		buf.writeInt(packet.mode.ordinal());
	}

	public static PlayerModePacket fromBytes(FriendlyByteBuf buf) {
		return new PlayerModePacket(PlayerPatch.PlayerMode.values()[buf.readInt()]);
	}

	/** The server takes a client's mode and confirms it back; the client takes the server's. */
	public static void handle(PlayerModePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		ServerPlayer sender = context.getSender();
		context.enqueueWork(() -> {
			PlayerPatch<?> patch = EpicFightCapabilities.getPlayerPatch(sender != null ? sender : Minecraft.m_91087_().f_91074_);
			if (patch != null) {
				patch.setMode(packet.mode, sender != null);
			}
		});
		context.setPacketHandled(true);
	}
}
