// Stand-in for Smart Key Prompts' HUD (com.mafuyu404.smartkeyprompts.init): collects the prompts given during a tick and shows them.
package com.mafuyu404.smartkeyprompts.init;

import com.mafuyu404.smartkeyprompts.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import standin.Journal;

@Mod.EventBusSubscriber(modid = "smartkeyprompts", value = Dist.CLIENT)
public final class HUD {
	/** Prompts given since the last client tick started, by group:desc/key (a repeat replaces the earlier one). */
	private static final Map<String, KeyPrompt> CACHE = new LinkedHashMap<>();
	private static List<String> shown = List.of();

	private HUD() {
	}

	public static void addCache(KeyPrompt prompt) {
		CACHE.put(prompt.getString(), prompt);
	}

	/** Each tick the HUD shows the prompts given during the previous one (blacklisted groups left out). */
	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.START) {
			return;
		}
		List<String> next = new ArrayList<>();
		for (KeyPrompt prompt : CACHE.values()) {
			if (!Config.get().blacklist().contains(prompt.group)) {
				next.add(prompt.getString());
			}
		}
		CACHE.clear();
		if (!next.equals(shown)) {
			shown = List.copyOf(next);
			Journal.add("prompt", "key prompts (position " + Config.get().position() + "): " + String.join(", ", shown));
		}
	}
}
