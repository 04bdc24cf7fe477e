// Stand-in for VIX's TearEffects (com.guhao.vix.client.lib.tear): the live tears on the client, aged and expired each tick.
package com.guhao.vix.client.lib.tear;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import standin.Journal;

public final class TearEffects {
	/** Live tears by id with their age in ticks; a request with an id already live replaces that tear. */
	private static final Map<ResourceLocation, Live> LIVE = new LinkedHashMap<>();

	private TearEffects() {
	}

	public static void spawn(TearEffectRequest request) {
		LIVE.put(request.id(), new Live(request));
		Vec3 center = request.plane().center();
		Journal.add("vfx", String.format(Locale.ROOT, "tear %s at (%.1f, %.1f, %.1f) %.2fx%.2f for %d ticks", request.id(),
				center.f_82479_, center.f_82480_, center.f_82481_, request.plane().length(), request.plane().breadth(),
				request.style().lifetimeTicks()));
	}

	public static void tick() {
		for (Iterator<Live> iterator = LIVE.values().iterator(); iterator.hasNext(); ) {
			Live live = iterator.next();
			if (++live.age >= live.request.style().lifetimeTicks()) {
				iterator.remove();
			}
		}
	}

	private static final class Live {
		private final TearEffectRequest request;
		private int age;

		private Live(TearEffectRequest request) {
			this.request = request;
		}
	}
}
