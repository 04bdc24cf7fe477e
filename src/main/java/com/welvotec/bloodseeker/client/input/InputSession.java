package com.welvotec.bloodseeker.client.input;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The player instance and dimension input was last sampled for; a new player object (respawn,
 * relog) or another dimension starts a new session.
 */
public final class InputSession {
    @Nullable
    private Player player;
    @Nullable
    private ResourceKey<Level> dimension;

    public boolean isActive() {
        return this.player != null;
    }

    public void clear() {
        this.player = null;
        this.dimension = null;
    }

    /**
     * Returns true when the session starts or the player instance or dimension changed.
     */
    public boolean update(Player player, ResourceKey<Level> dimension) {
        // Players compare by identity, so a new object for the same player counts as a change;
        // equals runs on the argument, so the stored dimension may be null.
        boolean changed = this.player != player || !dimension.equals(this.dimension);
        this.player = player;
        this.dimension = dimension;
        return changed;
    }
}
