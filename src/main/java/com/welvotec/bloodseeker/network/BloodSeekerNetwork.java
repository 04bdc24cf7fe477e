/*
 * Registers and wraps the mod's single Forge SimpleChannel. registerPackets binds nine message
 * classes to consecutive ids: two client-to-server messages with no direction restriction and
 * seven limited to server-to-client play. The send helpers then pick the route: to the server, to
 * one player, or to every player tracking an entity plus that entity itself. registerPackets must
 * run before any helper sends one of these classes.
 */
package com.welvotec.bloodseeker.network;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.network.client.CPComboInputEvent;
import com.welvotec.bloodseeker.network.client.CPPlayerInputSync;
import com.welvotec.bloodseeker.network.server.SPBloodTearBurst;
import com.welvotec.bloodseeker.network.server.SPEffekPlay;
import com.welvotec.bloodseeker.network.server.SPEffekSlash;
import com.welvotec.bloodseeker.network.server.SPExecutionVisual;
import com.welvotec.bloodseeker.network.server.SPEyeBarrierState;
import com.welvotec.bloodseeker.network.server.SPRedWeather;
import com.welvotec.bloodseeker.network.server.SPSkyEyeState;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class BloodSeekerNetwork {

    /**
     * A client and server connect over this channel only when both report exactly this string,
     * since the version supplier and both acceptance tests compare with equals.
     */
    private static final String PROTOCOL_VERSION = "16";

    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            BloodSeeker.rl("network"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Holds static members only, so no instances are made.
     */
    private BloodSeekerNetwork() {
    }

    public static void sendToServer(Object msg) {
        INSTANCE.sendToServer(msg);
    }

    public static void sendToTrackingAndSelf(Entity entity, Object msg) {
        // Reaches every player tracking the entity, and the entity itself when it is a player.
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), msg);
    }

    public static void sendToPlayer(ServerPlayer player, Object msg) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    public static void registerPackets() {
        // Ids come from call order, 0 through 8, so adding, removing or reordering a line shifts
        // the id of every later message, and both sides must register the same sequence.
        int id = 0;
        INSTANCE.registerMessage(id++, CPPlayerInputSync.class, CPPlayerInputSync::toBytes, CPPlayerInputSync::fromBytes, CPPlayerInputSync::handle);
        INSTANCE.registerMessage(id++, CPComboInputEvent.class, CPComboInputEvent::toBytes, CPComboInputEvent::fromBytes, CPComboInputEvent::handle);
        INSTANCE.registerMessage(id++, SPSkyEyeState.class, SPSkyEyeState::toBytes, SPSkyEyeState::fromBytes, SPSkyEyeState::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, SPEffekPlay.class, SPEffekPlay::toBytes, SPEffekPlay::fromBytes, SPEffekPlay::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, SPEffekSlash.class, SPEffekSlash::toBytes, SPEffekSlash::fromBytes, SPEffekSlash::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, SPEyeBarrierState.class, SPEyeBarrierState::toBytes, SPEyeBarrierState::fromBytes, SPEyeBarrierState::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, SPBloodTearBurst.class, SPBloodTearBurst::toBytes, SPBloodTearBurst::fromBytes, SPBloodTearBurst::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        INSTANCE.registerMessage(id++, SPExecutionVisual.class, SPExecutionVisual::toBytes, SPExecutionVisual::fromBytes, SPExecutionVisual::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // The last registration uses id without incrementing, which gives SPRedWeather id 8.
        INSTANCE.registerMessage(id, SPRedWeather.class, SPRedWeather::toBytes, SPRedWeather::fromBytes, SPRedWeather::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
