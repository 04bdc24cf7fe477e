package com.welvotec.bloodseeker.network.server;

import com.welvotec.bloodseeker.client.effeks.BSEffekPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Plays an effect on clients: at a world position, or bound to an entity (entityId not negative)
 * with the coordinates as offsets from it.
 */
public record SPEffekPlay(ResourceLocation effekId, float radius, double x, double y, double z, int entityId) {
    public SPEffekPlay(ResourceLocation effekId, float radius, double x, double y, double z) {
        // An entityId of -1 marks an effect at a world position.
        this(effekId, radius, x, y, z, -1);
    }

    public static SPEffekPlay bound(ResourceLocation effekId, float radius, double offsetX, double offsetY, double offsetZ, int entityId) {
        // This differs from the constructor only in meaning: the coordinates become offsets. A
        // negative entityId still gives a world-position effect.
        return new SPEffekPlay(effekId, radius, offsetX, offsetY, offsetZ, entityId);
    }

    /**
     * The write order must match the read order in fromBytes.
     */
    public static void toBytes(SPEffekPlay message, FriendlyByteBuf buf) {
        buf.m_130085_(message.effekId);
        buf.writeFloat(message.radius);
        buf.writeDouble(message.x);
        buf.writeDouble(message.y);
        buf.writeDouble(message.z);
        // A plain int carries the -1 world-position marker as well as real ids.
        buf.writeInt(message.entityId);
    }

    public static SPEffekPlay fromBytes(FriendlyByteBuf buf) {
        return new SPEffekPlay(buf.m_130281_(), buf.readFloat(), buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readInt());
    }

    public static void handle(SPEffekPlay message, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The handler validates the values; it runs on the main thread and only on the client dist.
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BSEffekPacketHandler.handle(message))
        );
        // The packet is marked handled at once, without waiting for the queued work.
        ctx.setPacketHandled(true);
    }
}
