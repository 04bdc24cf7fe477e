// Stand-in for Epic Fight's EpicSkins: a player's online cosmetics. There is no network here, so a player's set stays empty.
package yesman.epicfight.client.online;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import yesman.epicfight.client.world.capabilites.entitypatch.player.AbstractClientPlayerPatch;

public final class EpicSkins {
	private static final Map<UUID, List<String>> COSMETICS = new HashMap<>();

	private EpicSkins() {
	}

	/** Sets up a client player's cosmetics when it joins (none can be fetched). */
	public static void initEpicSkins(AbstractClientPlayerPatch<?> playerPatch) {
		COSMETICS.put(playerPatch.getOriginal().m_20148_(), List.of());
	}
}
