// Stand-in for Epic Fight's PatchedRenderersEvent: client mod-bus events for Epic Fight's renderers.
package yesman.epicfight.api.client.forgeevent;

import java.util.function.Function;

import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

public abstract class PatchedRenderersEvent extends Event implements IModBusEvent {
	/** Registers item renderer types by id; an item's skin JSON names the type it uses. */
	public static class RegisterItemRenderer extends PatchedRenderersEvent {
		public void addItemRenderer(ResourceLocation id, Function<JsonElement, RenderItemBase> provider) {
			if (RenderEngine.ITEM_RENDERER_TYPES.putIfAbsent(id, provider) != null) {
				throw new IllegalArgumentException("Item renderer " + id + " already registered.");
			}
		}
	}
}
