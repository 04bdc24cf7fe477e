// Stand-in for Epic Fight's ModifyBaseDamageEvent: lets skills change a player's base attack damage.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.api.utils.math.ValueModifier;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class ModifyBaseDamageEvent extends PlayerEvent<PlayerPatch<?>> {
	private final float baseDamage;
	private ValueModifier modifier = ValueModifier.empty();

	public ModifyBaseDamageEvent(PlayerPatch<?> playerpatch, float baseDamage) {
		super(playerpatch, false);
		this.baseDamage = baseDamage;
	}

	public void attachValueModifier(ValueModifier valueModifier) {
		this.modifier = this.modifier.attach(valueModifier);
	}

	public float getDamage() {
		return this.modifier.getTotalValue(this.baseDamage);
	}
}
