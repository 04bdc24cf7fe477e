/*
 * Checks a blood tear burst message from the server and, if its values are usable, replays it on
 * the current client level through BloodSeekerTearEffects.playBloodTears. A message that fails any
 * check is dropped with no effect.
 */
package com.welvotec.bloodseeker.client.vfx;

import com.welvotec.bloodseeker.network.server.SPBloodTearBurst;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/// 通过安全校验后，将一次性血迹爆发交接给 TearLib 客户端效果层。
@OnlyIn(Dist.CLIENT)
public final class BloodSeekerTearPacketHandler {
    private static final int MAX_TEARS_PER_BURST = 16;

    private BloodSeekerTearPacketHandler() {
    }

    public static void handle(SPBloodTearBurst message) {
        // Rejects NaN or infinite coordinates and sizes, a radius or half height that is not
        // positive, and a count outside 1 to 16. The seed is used as sent.
        if (
            !Double.isFinite(message.x()) ||
                !Double.isFinite(message.y()) ||
                !Double.isFinite(message.z()) ||
                !Float.isFinite(message.radius()) ||
                !Float.isFinite(message.halfHeight()) ||
                message.radius() <= 0.0f ||
                message.halfHeight() <= 0.0f ||
                message.count() <= 0 ||
                message.count() > MAX_TEARS_PER_BURST
        ) {
            return;
        }

        // There is no level before a world is joined, and in that case the burst is dropped.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level != null) {
            BloodSeekerTearEffects.playBloodTears(
                level,
                new Vec3(message.x(), message.y(), message.z()),
                message.radius(),
                message.halfHeight(),
                message.count(),
                message.seed()
            );
        }
    }
}
