/*
 * Sends one of five execution visuals from server to client as an Action, owner and target entity
 * ids, and two positions called center and sky. The static factories fill the fields for each
 * action, using -1 where there is no entity and zeros for positions the action doesn't use.
 * toBytes and fromBytes must keep the same field order. handle passes the decoded record to
 * BSBattleUnitClient.handleExecutionVisual on the client's main thread.
 */
package com.welvotec.bloodseeker.network.server;

import com.welvotec.bloodseeker.unit.BSBattleUnitClient;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SPExecutionVisual(
        Action action,
        int ownerEntityId,
        int targetEntityId,
        double centerX,
        double centerY,
        double centerZ,
        double skyX,
        double skyY,
        double skyZ
) {
    public enum Action {
        EYE_DEATH,
        BLACK_HOLE_APPEARANCE,
        EYE_BYPASS,
        IAI_COUNTER,
        IAI_COUNTER_RELEASE
    }

    /**
     * The beam start goes in the center fields and the beam end in the sky fields, so the
     * handler must read them with that meaning.
     */
    public static SPExecutionVisual iaiCounter(Entity owner, Entity target, Vec3 beamStart, Vec3 beamEnd) {
        return new SPExecutionVisual(
                Action.IAI_COUNTER,
                owner.m_19879_(),
                target.m_19879_(),
                beamStart.f_82479_,
                beamStart.f_82480_,
                beamStart.f_82481_,
                beamEnd.f_82479_,
                beamEnd.f_82480_,
                beamEnd.f_82481_
        );
    }

    /**
     * Only the owner and the end position carry data here: the target travels as -1 and the sky
     * fields are zero.
     */
    public static SPExecutionVisual iaiCounterRelease(Entity owner, Vec3 endPos) {
        return new SPExecutionVisual(
                Action.IAI_COUNTER_RELEASE,
                owner.m_19879_(),
                -1,
                endPos.f_82479_,
                endPos.f_82480_,
                endPos.f_82481_,
                0.0D,
                0.0D,
                0.0D
        );
    }

    /**
     * Either entity may be null, and a null one is sent as id -1, so the receiving side gets -1
     * and never a null.
     */
    public static SPExecutionVisual blackHoleAppearance(@Nullable Entity owner, @Nullable Entity target, Vec3 anchor, Vec3 skyAnchor) {
        return new SPExecutionVisual(
                Action.BLACK_HOLE_APPEARANCE,
                owner == null ? -1 : owner.m_19879_(),
                target == null ? -1 : target.m_19879_(),
                anchor.f_82479_,
                anchor.f_82480_,
                anchor.f_82481_,
                skyAnchor.f_82479_,
                skyAnchor.f_82480_,
                skyAnchor.f_82481_
        );
    }

    /**
     * Only the owner id carries data: the target is -1 and both positions are the origin, exactly
     * as in eyeBypass below.
     */
    public static SPExecutionVisual eyeDeath(Entity owner) {
        return new SPExecutionVisual(Action.EYE_DEATH, owner.m_19879_(), -1, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    public static SPExecutionVisual eyeBypass(Entity owner) {
        return new SPExecutionVisual(Action.EYE_BYPASS, owner.m_19879_(), -1, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /**
     * center and skyCenter rebuild vectors from the flat fields, so for IAI_COUNTER they give back
     * the beam start and the beam end.
     */
    public Vec3 center() {
        return new Vec3(this.centerX, this.centerY, this.centerZ);
    }

    public Vec3 skyCenter() {
        return new Vec3(this.skyX, this.skyY, this.skyZ);
    }

    public static void toBytes(SPExecutionVisual message, FriendlyByteBuf buf) {
        // The action goes first because fromBytes reads it first. The two ids are written with
        // m_130130_ and read back with m_130242_, and the six doubles follow in center-then-sky
        // order.
        buf.m_130068_(message.action);
        buf.m_130130_(message.ownerEntityId);
        buf.m_130130_(message.targetEntityId);
        buf.writeDouble(message.centerX);
        buf.writeDouble(message.centerY);
        buf.writeDouble(message.centerZ);
        buf.writeDouble(message.skyX);
        buf.writeDouble(message.skyY);
        buf.writeDouble(message.skyZ);
    }

    public static SPExecutionVisual fromBytes(FriendlyByteBuf buf) {
        return new SPExecutionVisual(
                buf.m_130066_(Action.class),
                buf.m_130242_(),
                buf.m_130242_(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble()
        );
    }

    public static void handle(SPExecutionVisual message, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BSBattleUnitClient.handleExecutionVisual(message))
        );
        ctx.setPacketHandled(true);
    }
}
