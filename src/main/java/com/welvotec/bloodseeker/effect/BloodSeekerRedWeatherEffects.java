/*
 * Runs a per-player red weather state on the server while blood rain is enabled in config and the
 * player's Epic Fight spirit level is RED. A map from player UUID to the game time of the next
 * lightning volley also records whose weather is open. Opening adds an entry and sends the
 * on-state to the player and to players tracking them; closing removes it and sends the off-state.
 * Each end-of-tick pass reschedules volleys and spawns red lightning on a ring in loaded chunks.
 * Dimension change and logout drop the entry, so the next qualifying tick opens the weather again.
 */
package com.welvotec.bloodseeker.effect;

import com.welvotec.bloodseeker.BloodSeekerConfig;
import com.welvotec.bloodseeker.entity.BloodSeekerEntities;
import com.welvotec.bloodseeker.entity.BloodSeekerRedLightningEntity;
import com.welvotec.bloodseeker.network.BloodSeekerNetwork;
import com.welvotec.bloodseeker.network.server.SPRedWeather;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BloodSeekerRedWeatherEffects {
    /**
     * One random source shared by every player's schedule.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    /**
     * A key is present only while that player's red weather is open.
     */
    private static final Map<UUID, Long> NEXT_LIGHTNING = new HashMap<>();

    private BloodSeekerRedWeatherEffects() {
    }

    public static void playOpen(Player player) {
        if (player instanceof ServerPlayer serverPlayer && BloodSeekerConfig.BLOOD_RAIN_ENABLED.get()) {
            // The first volley waits for the configured initial delay after opening.
            NEXT_LIGHTNING.put(serverPlayer.m_20148_(),
                    serverPlayer.m_9236_().m_46467_() + BloodSeekerConfig.BLOOD_RAIN_LIGHTNING_INITIAL_DELAY.get());
            BloodSeekerNetwork.sendToTrackingAndSelf(serverPlayer, SPRedWeather.state(serverPlayer.m_19879_(), true));
        }
    }

    public static void playClose(Player player) {
        if (player instanceof ServerPlayer serverPlayer) {
            // Sends the off-state even when no entry existed.
            NEXT_LIGHTNING.remove(serverPlayer.m_20148_());
            BloodSeekerNetwork.sendToTrackingAndSelf(serverPlayer, SPRedWeather.state(serverPlayer.m_19879_(), false));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the end phase, and only for server players.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        if (!BloodSeekerConfig.BLOOD_RAIN_ENABLED.get() || !isRedBlade(player)) {
            // The off-state is sent only if an entry was actually removed, so players who never
            // had the weather get no packet each tick.
            if (NEXT_LIGHTNING.remove(player.m_20148_()) != null) {
                BloodSeekerNetwork.sendToTrackingAndSelf(player, SPRedWeather.state(player.m_19879_(), false));
            }
            return;
        }

        ServerLevel level = player.m_284548_();
        Long nextTick = NEXT_LIGHTNING.get(player.m_20148_());
        if (nextTick == null) {
            // The first qualifying tick only opens the weather, and lightning waits for the
            // initial delay. This also happens after a dimension change or logout has cleared the
            // entry.
            playOpen(player);
            return;
        }
        if (level.m_46467_() < nextTick) {
            return;
        }

        // Next volley time is the interval plus a random 0..spread, inclusive. With interval 100
        // and spread 40 the next volley comes 100 to 140 ticks later. It is scheduled before the
        // lightning-enabled check, so the timer keeps running while strikes are switched off.
        NEXT_LIGHTNING.put(player.m_20148_(), level.m_46467_()
                + BloodSeekerConfig.BLOOD_RAIN_LIGHTNING_INTERVAL.get()
                + RANDOM.m_188503_(BloodSeekerConfig.BLOOD_RAIN_LIGHTNING_INTERVAL_RANDOM.get() + 1));

        if (!BloodSeekerConfig.BLOOD_RAIN_LIGHTNING_ENABLED.get()) {
            return;
        }

        int strikeCount = BloodSeekerConfig.BLOOD_RAIN_LIGHTNING_COUNT.get()
                + RANDOM.m_188503_(BloodSeekerConfig.BLOOD_RAIN_LIGHTNING_COUNT_RANDOM.get() + 1);
        for (int index = 0; index < strikeCount; index++) {
            // Strikes land on a ring around the player, only in loaded chunks.
            double angle = RANDOM.m_188500_() * Math.PI * 2.0D;
            // Distance runs from the minimum radius up to that radius plus the spread. The angle
            // is uniform over a full circle.
            double distance = BloodSeekerConfig.BLOOD_RAIN_LIGHTNING_MIN_RADIUS.get()
                    + RANDOM.m_188500_() * BloodSeekerConfig.BLOOD_RAIN_LIGHTNING_RADIUS_SPREAD.get();
            int x = (int) Math.floor(player.m_20185_() + Math.cos(angle) * distance);
            int z = (int) Math.floor(player.m_20189_() + Math.sin(angle) * distance);
            // A strike in an unloaded chunk is skipped and not retried, so a volley can land fewer
            // strikes than counted.
            if (!level.m_46805_(new BlockPos(x, player.m_146904_(), z))) {
                continue;
            }

            // Height is the player's y plus a fraction below 1, truncated to an int.
            int y = (int) (player.m_20186_() + RANDOM.m_188500_());

            BloodSeekerRedLightningEntity lightning = BloodSeekerEntities.RED_LIGHTNING.get().m_20615_(level);
            if (lightning != null) {
                // Each bolt is centred on its block column.
                lightning.m_6034_(x + 0.5D, y, z + 0.5D);
                level.m_7967_(lightning);
            }
        }
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Sends the on-state to a player who newly starts tracking a red-blade player.
        if (!(event.getEntity() instanceof ServerPlayer viewer) || !(event.getTarget() instanceof ServerPlayer target)) {
            return;
        }
        if (BloodSeekerConfig.BLOOD_RAIN_ENABLED.get() && isRedBlade(target)) {
            BloodSeekerNetwork.sendToPlayer(viewer, SPRedWeather.state(target.m_19879_(), true));
        }
    }

    @SubscribeEvent
    public static void onStopTracking(PlayerEvent.StopTracking event) {
        if (event.getEntity() instanceof ServerPlayer viewer && event.getTarget() instanceof ServerPlayer target) {
            // Sent whenever one player stops tracking another, whether or not red weather was
            // active.
            BloodSeekerNetwork.sendToPlayer(viewer, SPRedWeather.state(target.m_19879_(), false));
        }
    }

    @SubscribeEvent
    public static void onChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        NEXT_LIGHTNING.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        NEXT_LIGHTNING.remove(event.getEntity().m_20148_());
    }

    /**
     * Dead players, players without an Epic Fight patch, and any spirit level other than RED all
     * count as not red.
     */
    private static boolean isRedBlade(ServerPlayer player) {
        ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(player);
        return player.m_6084_()
                && patch != null
                && BloodSeekerInnateSkill.getSpiritLevel(patch) == BloodSeekerInnateSkill.SpiritLevel.RED;
    }
}
