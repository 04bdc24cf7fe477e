// Stand-in for Forge's RegisterKeyMappingsEvent (net.minecraftforge.client.event.RegisterKeyMappingsEvent): mod-bus event
// that adds key mappings to the game options.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

import java.util.Arrays;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
	private final Options options;

	public RegisterKeyMappingsEvent(Options options) {
		this.options = options;
	}

	public void register(KeyMapping key) {
		KeyMapping[] keys = Arrays.copyOf(this.options.f_92059_, this.options.f_92059_.length + 1);
		keys[keys.length - 1] = key;
		this.options.f_92059_ = keys;
	}
}
