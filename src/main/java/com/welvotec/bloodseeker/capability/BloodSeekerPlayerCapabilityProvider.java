package com.welvotec.bloodseeker.capability;

import java.util.Map;
import java.util.WeakHashMap;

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
	public static final Capability<BloodSeekerPlayer> PLAYER = CapabilityManager.get(new CapabilityToken<>() {
	});

	/**
	 * Holds the state of players that have no capability attached, so get never returns null and
	 * the state still lasts as long as the player object.
	 */
	private static final Map<Player, BloodSeekerPlayer> FALLBACK = new WeakHashMap<>();

	private final BloodSeekerPlayer data = new BloodSeekerPlayer();
	private final LazyOptional<BloodSeekerPlayer> optional = LazyOptional.of(() -> this.data);

	@Override
	public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability, @Nullable Direction side) {
		return PLAYER.orEmpty(capability, this.optional);
	}

	public static BloodSeekerPlayer get(PlayerPatch<?> playerPatch) {
		return get(playerPatch.getOriginal());
	}

	public static BloodSeekerPlayer get(Player player) {
		return player.getCapability(PLAYER).resolve().orElseGet(() -> {
			synchronized (FALLBACK) {
				return FALLBACK.computeIfAbsent(player, ignored -> new BloodSeekerPlayer());
			}
		});
	}
}
