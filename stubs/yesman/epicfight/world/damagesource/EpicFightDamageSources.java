// Stand-in for Epic Fight's EpicFightDamageSources: makes Epic Fight damage sources from the vanilla ones.
package yesman.epicfight.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class EpicFightDamageSources {
	private EpicFightDamageSources() {
	}

	public static EpicFightDamageSource playerAttack(Player player) {
		return new EpicFightDamageSource(player.m_269291_().m_269075_(player));
	}

	public static EpicFightDamageSource mobAttack(LivingEntity entity) {
		return new EpicFightDamageSource(entity.m_269291_().m_269333_(entity));
	}
}
