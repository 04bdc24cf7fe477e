/*
 * Tells the client about an eye barrier: the owner and eye entity ids, a session number, and two
 * flags, one for whether the barrier is active and one for whether the parry was perfect. Fields
 * are written and read in declaration order, so toBytes and fromBytes must change together. handle
 * runs EyeBarrierClientEffects.handle on the client's main thread.
 */
package com.welvotec.bloodseeker.network.server;

import com.welvotec.bloodseeker.client.effeks.EyeBarrierClientEffects;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SPEyeBarrierState(
        int ownerEntityId,
        int eyeEntityId,
        long sessionId,
        boolean active,
        boolean perfectParry
) {
    public static void toBytes(SPEyeBarrierState message, FriendlyByteBuf buf) {
        buf.m_130130_(message.ownerEntityId());
        buf.m_130130_(message.eyeEntityId());
        // The session id is a long, written with m_130103_ and matched by m_130258_ in fromBytes.
        buf.m_130103_(message.sessionId());
        buf.writeBoolean(message.active());
        buf.writeBoolean(message.perfectParry());
    }

    public static SPEyeBarrierState fromBytes(FriendlyByteBuf buf) {
        return new SPEyeBarrierState(
                buf.m_130242_(),
                buf.m_130242_(),
                buf.m_130258_(),
                buf.readBoolean(),
                buf.readBoolean()
        );
    }

    public static void handle(SPEyeBarrierState message, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> EyeBarrierClientEffects.handle(message))
        );
        ctx.setPacketHandled(true);
    }
}
