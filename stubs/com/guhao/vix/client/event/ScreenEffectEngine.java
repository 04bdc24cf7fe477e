// Stand-in for VIX's ScreenEffectEngine (com.guhao.vix.client.event): keeps the live screen effects, ages them and posts their pipelines.
package com.guhao.vix.client.event;

import com.guhao.vix.client.pipeline.PostEffectPipelines;
import com.guhao.vix.client.screeneffect.ScreenEffectBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.culling.Frustum;

import standin.Journal;

public final class ScreenEffectEngine {
	private static final List<ScreenEffectBase> EFFECTS = new ArrayList<>();

	private ScreenEffectEngine() {
	}

	/** Adds the effect alongside any running ones (even of the same id). */
	public static void PushScreenEffectADD(ScreenEffectBase effect) {
		EFFECTS.add(effect);
		Journal.add("vfx", "screen effect " + effect.ID + " started (" + effect.lifetime + " ticks)");
	}

	/** Client tick: ages every effect and drops the expired ones. */
	public static void tick() {
		for (Iterator<ScreenEffectBase> iterator = EFFECTS.iterator(); iterator.hasNext(); ) {
			ScreenEffectBase effect = iterator.next();
			effect.tick();
			if (effect.shouldRemoved()) {
				iterator.remove();
				Journal.add("vfx", "screen effect " + effect.ID + " ended");
			}
		}
	}

	/** Frame: queues the pipeline of every effect that wants to be drawn from this camera. */
	public static void post(Camera camera, Frustum frustum) {
		for (ScreenEffectBase effect : List.copyOf(EFFECTS)) {
			if (effect.shouldPost(camera, frustum)) {
				PostEffectPipelines.enqueue(effect.getPipeline());
			}
		}
	}
}
