// Stand-in for Minecraft's DamageTypeTags (net.minecraft.tags.DamageTypeTags): the vanilla damage type tags the code names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
	/** BYPASSES_ARMOR, BYPASSES_SHIELD, BYPASSES_COOLDOWN */
	TagKey<DamageType> f_268490_ = create("bypasses_armor");
	TagKey<DamageType> f_276146_ = create("bypasses_shield");
	TagKey<DamageType> f_273918_ = create("bypasses_cooldown");

	private static TagKey<DamageType> create(String name) {
		return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(name));
	}
}
