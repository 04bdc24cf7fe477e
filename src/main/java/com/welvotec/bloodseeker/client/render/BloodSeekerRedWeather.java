/*
 * Keeps the client's view of which entity ids own active red weather and answers area and presence
 * queries for the rain renderer. Server packets add or remove owner ids, a client tick drops
 * owners whose entity vanished after being seen, and a level change or logout wipes everything.
 * weatherRevision increases on each change and is handed to the rain column cache on every update.
 * Ownership counts only while the current level is activeLevel, and presence and area checks also
 * need the id to resolve to a Player.
 */
package com.welvotec.bloodseeker.client.render;

import com.welvotec.bloodseeker.BloodSeekerClientConfig;
import com.welvotec.bloodseeker.network.server.SPRedWeather;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
@OnlyIn(Dist.CLIENT)
public final class BloodSeekerRedWeather {
    /**
     * Ids with weather on; OBSERVED_OWNERS holds ids that have resolved to an entity at least
     * once.
     */
    private static final Set<Integer> ACTIVE_OWNERS = new HashSet<>();
    private static final Set<Integer> OBSERVED_OWNERS = new HashSet<>();
    /**
     * Queries against any other level answer false.
     */
    private static ClientLevel activeLevel;
    private static long weatherRevision;

    private BloodSeekerRedWeather() {
    }

    public static boolean hasActiveWeather() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || level != activeLevel) {
            return false;
        }
        for (int ownerId : ACTIVE_OWNERS) {
            if (level.m_6815_(ownerId) instanceof Player player && player.m_6084_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks membership only, not whether the entity is present.
     */
    public static boolean isOwnerActive(int ownerId) {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91073_ != null && minecraft.f_91073_ == activeLevel && ACTIVE_OWNERS.contains(ownerId);
    }

    public static boolean isActiveAt(double x, double z) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || level != activeLevel) {
            return false;
        }
        double areaRadius = BloodSeekerClientConfig.BLOOD_RAIN_AREA_RADIUS.get();
        for (int ownerId : ACTIVE_OWNERS) {
            Entity entity = level.m_6815_(ownerId);
            if (entity instanceof Player player && player.m_6084_()) {
                double dx = x - player.m_20185_();
                double dz = z - player.m_20189_();
                // Horizontal distance only; e.g. radius 12 with offsets 8 and 9 gives 145 > 144,
                // outside.
                if (dx * dx + dz * dz <= areaRadius * areaRadius) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void handle(SPRedWeather packet) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        // A packet for a new level first wipes the old level's owners.
        if (level != activeLevel) {
            reset(level);
        }
        if (packet.action() == SPRedWeather.Action.START) {
            // Revision moves only on a real change, so a repeated START or a STOP for an unknown
            // id leaves it alone.
            if (ACTIVE_OWNERS.add(packet.ownerEntityId())) {
                weatherRevision++;
            }
        } else if (packet.action() == SPRedWeather.Action.STOP) {
            if (ACTIVE_OWNERS.remove(packet.ownerEntityId())) {
                weatherRevision++;
            }
            OBSERVED_OWNERS.remove(packet.ownerEntityId());
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Any level switch, including to null, wipes state before anything else runs.
        if (level != activeLevel) {
            reset(level);
            return;
        }
        if (level == null) {
            return;
        }
        // Owners are dropped once they were seen in the level and have since disappeared.
        boolean changed = ACTIVE_OWNERS.removeIf(ownerId -> {
            // Ids that never resolved stay active, so an owner whose entity hasn't appeared yet is
            // kept.
            if (level.m_6815_(ownerId) != null) {
                OBSERVED_OWNERS.add(ownerId);
                return false;
            }
            return OBSERVED_OWNERS.remove(ownerId);
        });
        if (changed) {
            weatherRevision++;
        }
    }

    @SubscribeEvent
    public static void onRenderWeather(RenderLevelStageEvent event) {
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            BloodSeekerRedRainRenderer.render(event);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        reset(null);
    }

    /**
     * Bumps the revision and clears the rain columns so nothing from the previous level is reused.
     */
    private static void reset(ClientLevel level) {
        activeLevel = level;
        ACTIVE_OWNERS.clear();
        OBSERVED_OWNERS.clear();
        weatherRevision++;
        BloodSeekerRedRainRenderer.clearCache();
    }

    static long revision() {
        return weatherRevision;
    }
}
