// Stand-in for Minecraft's DamageScaling (net.minecraft.world.damagesource.DamageScaling): whether difficulty scales a damage type.
package net.minecraft.world.damagesource;

public enum DamageScaling {
	NEVER("never"),
	WHEN_CAUSED_BY_LIVING_NON_PLAYER("when_caused_by_living_non_player"),
	ALWAYS("always");

	private final String id;

	DamageScaling(String id) {
		this.id = id;
	}

	static DamageScaling byId(String id) {
		for (DamageScaling scaling : values()) {
			if (scaling.id.equals(id)) {
				return scaling;
			}
		}
		throw new IllegalArgumentException("Unknown damage scaling: " + id);
	}
}
