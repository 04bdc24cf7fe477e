/*
 * Carries a slash effect from server to client as an entity id and two angles in degrees. toBytes
 * writes one int and two floats, fromBytes reads them back in that same order, and handle hands
 * the decoded record to BSEffekPacketHandler.handleSlash.
 */
package com.welvotec.bloodseeker.network.server;

import com.welvotec.bloodseeker.client.effeks.BSEffekPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SPEffekSlash(int entityId, float rxDegrees, float rzDegrees) {
    public static void toBytes(SPEffekSlash message, FriendlyByteBuf buf) {
        buf.writeInt(message.entityId);
        buf.writeFloat(message.rxDegrees);
        buf.writeFloat(message.rzDegrees);
    }

    public static SPEffekSlash fromBytes(FriendlyByteBuf buf) {
        return new SPEffekSlash(buf.readInt(), buf.readFloat(), buf.readFloat());
    }

    public static void handle(SPEffekSlash message, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The work is queued onto the main thread and wrapped in DistExecutor, so the client-only
        // handler runs only on the client dist.
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BSEffekPacketHandler.handleSlash(message))
        );
        ctx.setPacketHandled(true);
    }
}
