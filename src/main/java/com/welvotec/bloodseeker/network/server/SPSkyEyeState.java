/*
 * Server-to-client message. toBytes and fromBytes share one field order. handle rebuilds the three
 * offset components as a Vec3 and passes it, with the entity id and visibility, to
 * BloodSeekerSkyEyeRenderer.handleState on the client main thread.
 */
package com.welvotec.bloodseeker.network.server;

import com.welvotec.bloodseeker.client.BloodSeekerSkyEyeRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Shows or hides a player's sky eye; the offset is relative to that player.
 */
public record SPSkyEyeState(int playerEntityId, boolean visible, double offsetX, double offsetY, double offsetZ) {
    public static void toBytes(SPSkyEyeState message, FriendlyByteBuf buf) {
        // The entity id uses the same paired encoding that fromBytes reads back with m_130242_.
        buf.m_130130_(message.playerEntityId);
        buf.writeBoolean(message.visible);
        buf.writeDouble(message.offsetX);
        buf.writeDouble(message.offsetY);
        buf.writeDouble(message.offsetZ);
    }

    public static SPSkyEyeState fromBytes(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the reads follow the write order:
        // id, visible flag, then X, Y and Z offsets.
        return new SPSkyEyeState(buf.m_130242_(), buf.readBoolean(), buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public static void handle(SPSkyEyeState message, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The Vec3 is built inside the queued lambda on the main thread. On a dedicated server
        // DistExecutor runs nothing.
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BloodSeekerSkyEyeRenderer.handleState(
                        message.playerEntityId, message.visible, new Vec3(message.offsetX, message.offsetY, message.offsetZ)))
        );
        ctx.setPacketHandled(true);
    }
}
