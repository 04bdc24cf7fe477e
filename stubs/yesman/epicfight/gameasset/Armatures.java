// Stand-in for Epic Fight's Armatures: the built-in armature assets.
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.model.armature.HumanoidArmature;

public final class Armatures {
	/**
	 * Built in code here; Epic Fight loads it from model data.
	 */
	public static final AssetAccessor<HumanoidArmature> BIPED = new ArmatureAccessor<>(ResourceLocation.fromNamespaceAndPath("epicfight", "entity/biped"), new HumanoidArmature("biped"));

	private Armatures() {
	}

	public record ArmatureAccessor<A>(ResourceLocation registryName, A armature) implements AssetAccessor<A> {
		@Override
		public A get() {
			return this.armature;
		}
	}
}
