/*
 * Server-to-client message. toBytes writes the burst's fields and fromBytes reads them back in the
 * same order, so the two must change together. handle then passes the rebuilt record to the client
 * tear handler on the main thread. Only these values travel; the client builds the tears from
 * them.
 */
package com.welvotec.bloodseeker.network.server;

import com.welvotec.bloodseeker.client.vfx.BloodSeekerTearPacketHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * One burst of blood tears in a cylinder around a point; the seed makes every client place them
 * the same way.
 */
public record SPBloodTearBurst(double x, double y, double z, float radius, float halfHeight, int count, long seed) {
    public static void toBytes(SPBloodTearBurst message, FriendlyByteBuf buf) {
        buf.writeDouble(message.x);
        buf.writeDouble(message.y);
        buf.writeDouble(message.z);
        buf.writeFloat(message.radius);
        buf.writeFloat(message.halfHeight);
        // count uses the paired m_130130_ / m_130242_ encoding rather than writeInt, so the reader
        // in fromBytes must keep matching it.
        buf.m_130130_(message.count);
        buf.writeLong(message.seed);
    }

    public static SPBloodTearBurst fromBytes(FriendlyByteBuf buf) {
        return new SPBloodTearBurst(buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.readFloat(), buf.m_130242_(), buf.readLong());
    }

    public static void handle(SPBloodTearBurst message, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // enqueueWork moves the handler onto the main thread. DistExecutor runs it only on the
        // client dist, so a dedicated server never loads the client handler class.
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BloodSeekerTearPacketHandler.handle(message))
        );
        // Marked handled at once, before the queued work has run.
        ctx.setPacketHandled(true);
    }
}
