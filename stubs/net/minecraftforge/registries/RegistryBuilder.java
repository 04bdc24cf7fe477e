// Stand-in for Forge's RegistryBuilder (net.minecraftforge.registries.RegistryBuilder): the description of a new registry.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public class RegistryBuilder<T> {
	private ResourceLocation registryName;

	public RegistryBuilder<T> setName(ResourceLocation name) {
		this.registryName = name;
		return this;
	}

	ResourceLocation getName() {
		return this.registryName;
	}
}
