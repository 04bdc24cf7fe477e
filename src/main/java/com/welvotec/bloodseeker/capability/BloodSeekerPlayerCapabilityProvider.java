/*
 * A Forge capability provider that owns one BloodSeekerPlayer and exposes it through a
 * LazyOptional. The static get helpers find that state from a Player or an Epic Fight PlayerPatch.
 */
package com.welvotec.bloodseeker.capability;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

/**
 * Attaches one BloodSeekerPlayer to each player, on both sides.
 */
public class BloodSeekerPlayerCapabilityProvider implements ICapabilityProvider {
	/**
	 * The capability token resolves the registered capability by its BloodSeekerPlayer type.
	 */
	public static final Capability<BloodSeekerPlayer> PLAYER = CapabilityManager.get(new CapabilityToken<>() {
	});

	private final BloodSeekerPlayer data = new BloodSeekerPlayer();
	/**
	 * The supplier always returns the same data instance, so every lookup on this provider shares
	 * one state.
	 */
	private final LazyOptional<BloodSeekerPlayer> optional = LazyOptional.of(() -> this.data);

	@Override
	public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability, @Nullable Direction side) {
		// orEmpty gives the optional only when asked for PLAYER, and empty for any other
		// capability; side is ignored.
		return PLAYER.orEmpty(capability, this.optional);
	}

	public static BloodSeekerPlayer get(PlayerPatch<?> playerPatch) {
		// Unwraps the patch to its underlying Player.
		return get(playerPatch.getOriginal());
	}

	/**
	 * BloodSeekerCapabilities attaches the provider to every player, so the state is always there.
	 */
	public static BloodSeekerPlayer get(Player player) {
		// A missing capability becomes an IllegalStateException instead of a null return.
		return player.getCapability(PLAYER).orElseThrow(() -> new IllegalStateException("No bloodseeker:player_data on " + player));
	}
}
