/*
 * Keeps a server-side sky eye for each player who opens it. It is an anchor holding a dimension
 * and a fixed offset 180 blocks ahead of the body's facing and 200 blocks up, taken at open time.
 * Open and close send a packet with the player's entity id, visibility and offset to the player
 * and everyone tracking them. Tracking events replay that packet to single viewers, dimension
 * change rebinds the anchor to the new dimension with the same offset, and logout drops it.
 * getActiveCenter turns the offset into a world position that follows the player.
 */
package com.welvotec.bloodseeker.effect;

import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.server.SPSkyEyeState;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BloodSeekerSkyEyeEffects {
    private static final double SKY_HEIGHT = 200.0D;
    private static final double SKY_DISTANCE = 180.0D;
    /**
     * A concurrent map, so reads and writes from different threads do not corrupt it.
     */
    private static final Map<UUID, SkyEyeAnchor> ACTIVE_SKY_EYES = new ConcurrentHashMap<>();

    private BloodSeekerSkyEyeEffects() {
    }

    public static void playOpen(Player player) {
        // Client-side calls do nothing, because the anchor lives only in the server map.
        if (player.m_9236_().f_46443_) {
            return;
        }

        SkyEyeAnchor anchor = createAnchor(player);
        ACTIVE_SKY_EYES.put(player.m_20148_(), anchor);
        BloodSeekerNetwork.sendToTrackingAndSelf(player, statePacket(player, true, anchor));
    }

    public static void playClose(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }

        SkyEyeAnchor anchor = ACTIVE_SKY_EYES.remove(player.m_20148_());
        if (anchor == null) {
            // Closing with no stored anchor still sends a hide packet, using a freshly computed
            // offset.
            anchor = createAnchor(player);
        }
        BloodSeekerNetwork.sendToTrackingAndSelf(player, statePacket(player, false, anchor));
    }

    @Nullable
    public static Vec3 getActiveCenter(Player player) {
        SkyEyeAnchor anchor = ACTIVE_SKY_EYES.get(player.m_20148_());
        // Returns null when nothing is open, or when the anchor belongs to a dimension other than
        // the player's current one.
        if (!isAnchorActiveInPlayerLevel(player, anchor)) {
            return null;
        }

        // The offset is added to the current position on each call, so the centre moves with the
        // player but keeps the direction chosen at open time.
        return player.m_20182_().m_82549_(anchor.relativeOffset());
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer viewer) || !(event.getTarget() instanceof Player target)) {
            return;
        }

        SkyEyeAnchor anchor = ACTIVE_SKY_EYES.get(target.m_20148_());
        // A viewer is sent nothing for a target whose anchor belongs to another dimension.
        if (!isAnchorActiveInPlayerLevel(target, anchor)) {
            return;
        }

        BloodSeekerNetwork.sendToPlayer(viewer, statePacket(target, true, anchor));
    }

    @SubscribeEvent
    public static void onStopTracking(PlayerEvent.StopTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer viewer) || !(event.getTarget() instanceof Player target)) {
            return;
        }

        // Unlike start tracking, the hide packet is sent for any stored anchor, whatever its
        // dimension.
        SkyEyeAnchor anchor = ACTIVE_SKY_EYES.get(target.m_20148_());
        if (anchor == null) {
            return;
        }

        BloodSeekerNetwork.sendToPlayer(viewer, statePacket(target, false, anchor));
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        ACTIVE_SKY_EYES.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        Player player = event.getEntity();
        SkyEyeAnchor anchor = ACTIVE_SKY_EYES.get(player.m_20148_());
        if (anchor == null) {
            return;
        }

        // Replaces the stored dimension with the player's current one so the dimension check
        // passes again. The offset is kept unchanged.
        SkyEyeAnchor movedAnchor = new SkyEyeAnchor(player.m_9236_().m_46472_(), anchor.relativeOffset());
        ACTIVE_SKY_EYES.put(player.m_20148_(), movedAnchor);
        BloodSeekerNetwork.sendToTrackingAndSelf(player, statePacket(player, true, movedAnchor));
    }

    // The eye sits high in the sky ahead of the direction the player's body faces.
    private static SkyEyeAnchor createAnchor(Player player) {
        // Body yaw is wrapped to -180..180 degrees. Forward is (-sin, 0, cos), so yaw 0 faces +Z
        // and yaw 90 faces -X.
        double yawRadians = Math.toRadians(Mth.m_14177_(player.f_20883_));
        Vec3 forward = new Vec3(-Math.sin(yawRadians), 0.0D, Math.cos(yawRadians));
        // For example, yaw 0 gives an offset of (0, 200, 180).
        Vec3 relativeOffset = forward.m_82490_(SKY_DISTANCE).m_82520_(0.0D, SKY_HEIGHT, 0.0D);
        return new SkyEyeAnchor(player.m_9236_().m_46472_(), relativeOffset);
    }

    private static boolean isAnchorActiveInPlayerLevel(Player player, @Nullable SkyEyeAnchor anchor) {
        return anchor != null && anchor.dimension().equals(player.m_9236_().m_46472_());
    }

    private static SPSkyEyeState statePacket(Player player, boolean visible, SkyEyeAnchor anchor) {
        Vec3 relativeOffset = anchor.relativeOffset();
        return new SPSkyEyeState(player.m_19879_(), visible, relativeOffset.f_82479_, relativeOffset.f_82480_,
                relativeOffset.f_82481_);
    }

    private record SkyEyeAnchor(ResourceKey<Level> dimension, Vec3 relativeOffset) {
    }
}
