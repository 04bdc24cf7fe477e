// Stand-in for Forge's AutomaticEventSubscriber (net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber): registers the
// @Mod.EventBusSubscriber classes of a mod on the FORGE or MOD bus when their dist list holds the running dist.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

import java.util.Arrays;
import java.util.Collection;

public final class AutomaticEventSubscriber {
	private AutomaticEventSubscriber() {
	}

	/** Host: classNames is the scan list (Forge gets it from the mod file's annotation scan). */
	public static void inject(FMLJavaModLoadingContext mod, Collection<String> classNames, ClassLoader loader) {
		for (String name : classNames) {
			Class<?> type;
			try {
				type = Class.forName(name, false, loader);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException("Failed to load mod class " + name + " for @EventBusSubscriber annotation", e);
			}
			Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
			if (subscriber == null) {
				continue;
			}
			String modId = subscriber.modid().isEmpty() ? mod.getModId() : subscriber.modid();
			if (modId.equals(mod.getModId()) && Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
				(subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? mod.getModEventBus() : MinecraftForge.EVENT_BUS).register(type);
			}
		}
	}
}
