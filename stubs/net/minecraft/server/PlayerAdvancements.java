// Stand-in for Minecraft's PlayerAdvancements (net.minecraft.server.PlayerAdvancements), with Forge's earn event: one player's
// progress in each advancement; completing one posts AdvancementEvent.AdvancementEarnEvent.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import standin.Journal;

public class PlayerAdvancements {
	private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();
	private final ServerPlayer player;

	public PlayerAdvancements(ServerPlayer player) {
		this.player = player;
	}

	/** getOrStartProgress */
	public AdvancementProgress m_135996_(Advancement advancement) {
		return this.progress.computeIfAbsent(advancement, a -> {
			AdvancementProgress started = new AdvancementProgress();
			started.m_8197_(a);
			return started;
		});
	}

	/** award(advancement, criterion): true when the criterion was newly granted */
	public boolean m_135988_(Advancement advancement, String criterion) {
		AdvancementProgress progress = this.m_135996_(advancement);
		boolean wasDone = progress.m_8193_();
		if (!progress.m_8196_(criterion)) {
			return false;
		}
		// Completion grants no rewards and sends no chat announcement here, unlike Minecraft,
		// which grants the advancement's rewards and can announce it.
		if (!wasDone && progress.m_8193_()) {
			Journal.add("advancement", this.player + " earned " + advancement.m_138327_());
			MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(this.player, advancement));
		}
		return true;
	}
}
