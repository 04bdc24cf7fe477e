// Stand-in for Forge's FMLJavaModLoadingContext (net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext): what a mod's
// constructor receives: its own mod event bus and config registration.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.IModBusEvent;

public class FMLJavaModLoadingContext {
	private final String modId;
	private final IEventBus modEventBus = new EventBus(IModBusEvent.class);

	/** Host: one context per mod, made before the mod's constructor runs (Forge builds it from the mod container). */
	public FMLJavaModLoadingContext(String modId) {
		this.modId = modId;
	}

	public String getModId() {
		return this.modId;
	}

	public IEventBus getModEventBus() {
		return this.modEventBus;
	}

	public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
		new ModConfig(type, spec, this.modId, this.modEventBus);
	}
}
