// Stand-in for Forge's RegisterShadersEvent (net.minecraftforge.client.event.RegisterShadersEvent): mod-bus event fired while
// the game (re)loads its shaders; each registered shader's callback runs once loading is done.
package net.minecraftforge.client.event;

import com.mojang.datafixers.util.Pair;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

import java.util.List;
import java.util.function.Consumer;

public class RegisterShadersEvent extends Event implements IModBusEvent {
	private final ResourceProvider resourceProvider;
	private final List<Pair<ShaderInstance, Consumer<ShaderInstance>>> shaderList;

	public RegisterShadersEvent(ResourceProvider resourceProvider, List<Pair<ShaderInstance, Consumer<ShaderInstance>>> shaderList) {
		this.resourceProvider = resourceProvider;
		this.shaderList = shaderList;
	}

	public ResourceProvider getResourceProvider() {
		return this.resourceProvider;
	}

	public void registerShader(ShaderInstance shaderInstance, Consumer<ShaderInstance> onLoaded) {
		this.shaderList.add(Pair.of(shaderInstance, onLoaded));
	}
}
