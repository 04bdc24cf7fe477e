/*
 * Turns the red weather effect on or off for an owner entity. The packet sends only the action and
 * the owner id, and on the client it is passed to BloodSeekerRedWeather.handle on the main thread.
 */
package com.welvotec.bloodseeker.network.server;

import com.welvotec.bloodseeker.client.render.BloodSeekerRedWeather;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SPRedWeather(Action action, int ownerEntityId) {
    public enum Action {
        START,
        STOP
    }

    /**
     * Maps the flag to an action: true gives START and false gives STOP.
     */
    public static SPRedWeather state(int ownerEntityId, boolean active) {
        return new SPRedWeather(active ? Action.START : Action.STOP, ownerEntityId);
    }

    public static void toBytes(SPRedWeather message, FriendlyByteBuf buf) {
        buf.m_130068_(message.action);
        buf.m_130130_(message.ownerEntityId);
    }

    public static SPRedWeather fromBytes(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        int ownerEntityId = buf.m_130242_();
        // Decoding rebuilds the record through state. A decoded START becomes true and comes back
        // as START, and STOP becomes false and comes back as STOP.
        return state(ownerEntityId, action == Action.START);
    }

    public static void handle(SPRedWeather message, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BloodSeekerRedWeather.handle(message))
        );
        ctx.setPacketHandled(true);
    }
}
