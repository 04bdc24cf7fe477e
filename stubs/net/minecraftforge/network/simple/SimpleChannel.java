// Stand-in for Forge's SimpleChannel (net.minecraftforge.network.simple.SimpleChannel): indexed messages, each written with
// its encoder after its index byte into a FriendlyByteBuf, and on delivery read back with its decoder and handed to its
// handler with a NetworkEvent.Context of the receiving side.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import standin.Journal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Messages travel as bytes through NetworkRegistry's in-process queues and are handled only when
 * the host delivers them, not as they arrive on a network connection as in Forge.
 */
public class SimpleChannel {
	private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);
	private final ResourceLocation channelName;
	private final Map<Integer, MessageType<?>> byIndex = new HashMap<>();
	private final Map<Class<?>, MessageType<?>> byClass = new HashMap<>();

	private record MessageType<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
			BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
	}

	public SimpleChannel(ResourceLocation channelName) {
		this.channelName = channelName;
	}

	public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
			BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
		this.registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
	}

	public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
			BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer, Optional<NetworkDirection> networkDirection) {
		if (index < 0 || index > 255) {
			throw new IllegalArgumentException("Message index " + index + " does not fit the index byte");
		}
		if (this.byIndex.containsKey(index) || this.byClass.containsKey(messageType)) {
			throw new IllegalArgumentException("Duplicate message registration " + index + " / " + messageType.getName() + " on channel " + this.channelName);
		}
		MessageType<MSG> type = new MessageType<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
		this.byIndex.put(index, type);
		this.byClass.put(messageType, type);
	}

	@SuppressWarnings("unchecked")
	private <MSG> FriendlyByteBuf encode(MSG message) {
		MessageType<MSG> type = (MessageType<MSG>) this.byClass.get(message.getClass());
		if (type == null) {
			LOGGER.error("Received invalid message {} on channel {}", message.getClass().getName(), this.channelName);
			throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
		}
		FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
		buf.writeByte(type.index);
		type.encoder.accept(message, buf);
		return buf;
	}

	public <MSG> void sendToServer(MSG message) {
		this.send(PacketDistributor.SERVER.noArg(), message);
	}

	/** Encodes the message once and queues a copy per receiver; the host delivers them with NetworkRegistry.deliverPending. */
	public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
		FriendlyByteBuf data = this.encode(message);
		List<ServerPlayer> receivers = target.receivers();
		for (ServerPlayer player : receivers) {
			NetworkRegistry.queue(target.getDirection(), this, new FriendlyByteBuf(data.copy()), player);
		}
		// The Journal entry for each send is an addition of this stub; Forge records nothing of
		// the kind.
		Journal.add("packet", (target.getDirection() == NetworkDirection.PLAY_TO_SERVER ? "C2S " : "S2C ") + this.channelName + " " + message.getClass().getSimpleName()
				+ " -> " + target + (receivers.isEmpty() ? " (no receiver)" : ""));
	}

	/** Called by NetworkRegistry.deliverPending on the receiving side. */
	@SuppressWarnings("unchecked")
	public void receive(NetworkDirection direction, FriendlyByteBuf buf, ServerPlayer sender) {
		int index = buf.readUnsignedByte();
		MessageType<Object> type = (MessageType<Object>) this.byIndex.get(index);
		if (type == null) {
			LOGGER.error("Received invalid discriminator byte {} on channel {}", index, this.channelName);
			return;
		}
		if (type.direction.isPresent() && type.direction.get() != direction) {
			LOGGER.error("Received message {} on channel {} in the wrong direction {}", type.type.getName(), this.channelName, direction);
			return;
		}
		Object message = type.decoder.apply(buf);
		NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
		// Forge calls the handler on the network thread as a packet arrives; here it runs on
		// whichever thread calls NetworkRegistry.deliverPending.
		type.handler.accept(message, () -> context);
		if (!context.getPacketHandled()) {
			LOGGER.debug("Message {} on channel {} was not marked handled", type.type.getName(), this.channelName);
		}
	}
}
