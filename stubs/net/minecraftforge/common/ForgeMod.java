// Stand-in for Forge's ForgeMod (net.minecraftforge.common.ForgeMod): Forge itself as a mod, with the registry objects it
// adds (only those named here), registered on its mod bus like any mod's.
package net.minecraftforge.common;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("forge")
public class ForgeMod {
	private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.Keys.ATTRIBUTES, "forge");
	/** Gravity acceleration per tick of living entities (vanilla's 0.08), which Forge adds to every living entity's attributes. */
	public static final RegistryObject<Attribute> ENTITY_GRAVITY = ATTRIBUTES.register("entity_gravity",
			() -> new RangedAttribute("forge.entity_gravity", 0.08D, -8.0D, 8.0D).m_22084_(true));

	/** Host: built like a mod, with its own loading context. */
	public ForgeMod(FMLJavaModLoadingContext context) {
		ATTRIBUTES.register(context.getModEventBus());
	}
}
