// Stand-in for Epic Fight's EpicFightNetworkManager: Epic Fight's channel (animator plays, skill data and values, player mode).
package yesman.epicfight.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import yesman.epicfight.skill.SkillContainer;

public final class EpicFightNetworkManager {
	private static final String PROTOCOL_VERSION = "1";
	public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(ResourceLocation.fromNamespaceAndPath("epicfight", "network_manager"),
			() -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

	private EpicFightNetworkManager() {
	}

	/**
	 * Real Epic Fight registers a separate message class for each client and server packet; this
	 * stub registers only three combined ones.
	 */
	public static void registerPackets() {
		int id = 0;
		INSTANCE.registerMessage(id++, AnimatorPacket.class, AnimatorPacket::toBytes, AnimatorPacket::fromBytes, AnimatorPacket::handle);
		INSTANCE.registerMessage(id++, SkillDataPacket.class, SkillDataPacket::toBytes, SkillDataPacket::fromBytes, SkillDataPacket::handle);
		INSTANCE.registerMessage(id, PlayerModePacket.class, PlayerModePacket::toBytes, PlayerModePacket::fromBytes, PlayerModePacket::handle);
	}

	public static void sendToServer(Object message) {
		INSTANCE.sendToServer(message);
	}

	public static void sendToPlayer(Object message, ServerPlayer player) {
		INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
	}

	public static void sendToAllPlayerTrackingThisEntityWithSelf(Object message, Entity entity) {
		INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), message);
	}

	/** A skill container's packet goes to its copy on the other side. */
	public static void sendSkillPacket(SkillContainer container, Object message) {
		if (container.getExecutor().isLogicalClient()) {
			sendToServer(message);
		} else if (container.getExecutor().getOriginal() instanceof ServerPlayer player) {
			sendToPlayer(message, player);
		}
	}
}
