/*
 * Sends the client's held-key mask to the server, along with a sequence number and spirit-charge
 * values. handle stores the mask through PlayerInputState.updateRemote. When that call returns
 * true, it compares old and new bits 10 and 11 to report a spirit-charge release and eye-guard
 * changes.
 */
package com.welvotec.bloodseeker.network.client;

import com.welvotec.bloodseeker.client.input.PlayerInputState;
import com.welvotec.bloodseeker.combat.BloodSeekerEyeGuard;
import com.welvotec.bloodseeker.combat.SpiritChargeController;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record CPPlayerInputSync(short keyMask, long sequence, int chargeId, float chargeProgress) {
    public CPPlayerInputSync(short keyMask, long sequence) {
        // Messages without charge data send chargeId 0 and chargeProgress -1; the one-argument
        // form also sends sequence 0.
        this(keyMask, sequence, 0, -1f);
    }

    public CPPlayerInputSync(short keyMask) {
        this(keyMask, 0L);
    }

    public static void toBytes(CPPlayerInputSync msg, FriendlyByteBuf buf) {
        // Fixed 18-byte layout: short, long, int and float, in this order.
        buf.writeShort(msg.keyMask);
        buf.writeLong(msg.sequence);
        buf.writeInt(msg.chargeId);
        buf.writeFloat(msg.chargeProgress);
    }

    public static CPPlayerInputSync fromBytes(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads follow the write order in toBytes.
        return new CPPlayerInputSync(buf.readShort(), buf.readLong(), buf.readInt(), buf.readFloat());
    }

    public static void handle(CPPlayerInputSync msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            if (sender != null) {
                // Taken before updateRemote so edges are found against the mask held before this
                // message.
                short previousMask = PlayerInputState.getRemoteMask(sender);
                if (PlayerInputState.updateRemote(sender, msg.keyMask, msg.sequence)) {
                    // bit 10: spirit charge key, bit 11: eye guard key
                    boolean spiritPrevious = isBitSet(previousMask, 10);
                    boolean spiritCurrent = isBitSet(msg.keyMask, 10);
                    // Only a release triggers captureRelease, as in 0x0400 followed by 0x0000; a
                    // press alone does nothing here.
                    if (spiritPrevious && !spiritCurrent) {
                        SpiritChargeController.captureRelease(sender, msg.chargeId, msg.chargeProgress);
                    }
                    boolean guardPrevious = isBitSet(previousMask, 11);
                    boolean guardCurrent = isBitSet(msg.keyMask, 11);
                    // The guard key reports both press and release, passing its new state.
                    if (guardPrevious != guardCurrent) {
                        BloodSeekerEyeGuard.onInputChanged(sender, guardCurrent);
                    }
                }
            }
        });
        ctx.setPacketHandled(true);
    }

    private static boolean isBitSet(short mask, int bit) {
        // The short is sign-extended to int before masking, which leaves bits 10 and 11 unchanged.
        return (mask & (1 << bit)) != 0;
    }
}
