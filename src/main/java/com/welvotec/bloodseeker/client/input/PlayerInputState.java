package com.welvotec.bloodseeker.client.input;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The key mask built by BloodSeekerInputManager (bit layout in buildInputMask): the server keeps
 * the last mask each player reported, the client its own. Loads on both sides.
 */
@Mod.EventBusSubscriber(modid = "bloodseeker", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayerInputState {
    private static final Map<UUID, RemoteInput> REMOTE = new ConcurrentHashMap<>();
    /**
     * volatile so that a read on another thread sees the latest mask written here.
     */
    private static volatile short localMask;

    private PlayerInputState() {
    }

    /**
     * Stores the mask unless its sequence is not newer than the stored one; sequence 0 means the
     * sender does not order its masks, so it is always taken. Returns whether it was stored.
     */
    public static boolean updateRemote(ServerPlayer player, short mask, long sequence) {
        // A one-element array lets the lambda report back. compute runs the remapping atomically
        // for the key, and the array is local, so the flag belongs to this call only.
        boolean[] accepted = new boolean[1];
        REMOTE.compute(player.m_20148_(), (id, previous) -> {
            if (previous != null && sequence > 0L && sequence <= previous.sequence()) {
                return previous;
            }
            accepted[0] = true;
            // A mask with sequence 0 keeps the stored sequence, so ordered masks are still
            // compared with the last ordered one. Example: stored 7, then a mask with 0, then 7 is
            // rejected and 8 is taken.
            return new RemoteInput(mask, sequence > 0L ? sequence : previous == null ? 0L : previous.sequence());
        });
        return accepted[0];
    }

    public static short getRemoteMask(Player player) {
        RemoteInput input = REMOTE.get(player.m_20148_());
        // A player with no stored mask reads as no keys down.
        return input == null ? 0 : input.mask();
    }

    public static boolean isRemoteDown(Player player, int bit) {
        // bit is expected in 0 to 15, the width of the short mask.
        return (getRemoteMask(player) & (1 << bit)) != 0;
    }

    public static void updateLocal(short mask) {
        localMask = mask;
    }

    public static boolean isLocalDown(int bit) {
        // Same bit range as isRemoteDown: 0 to 15.
        return (localMask & (1 << bit)) != 0;
    }

    /**
     * A player who logs in again starts a new sequence, so the old entry is dropped.
     */
    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        REMOTE.remove(event.getEntity().m_20148_());
    }

    private record RemoteInput(short mask, long sequence) {
    }
}
