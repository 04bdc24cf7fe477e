// Stand-in for Minecraft's DamageSources (net.minecraft.world.damagesource.DamageSources): ready-made sources of the vanilla damage types.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Only generic, mobAttack and playerAttack are offered, while Minecraft's DamageSources has source
 * methods for many more damage types.
 */
public class DamageSources {
	private final Registry<DamageType> damageTypes;
	private final DamageSource generic;

	public DamageSources(RegistryAccess registryAccess) {
		this.damageTypes = registryAccess.m_175515_(Registries.f_268580_);
		this.generic = this.source(DamageTypes.f_268433_);
	}

	private DamageSource source(ResourceKey<DamageType> key) {
		return new DamageSource(this.damageTypes.m_246971_(key));
	}

	private DamageSource source(ResourceKey<DamageType> key, Entity entity) {
		return new DamageSource(this.damageTypes.m_246971_(key), entity);
	}

	/** generic */
	public DamageSource m_269425_() {
		return this.generic;
	}

	/** mobAttack(mob) */
	public DamageSource m_269333_(LivingEntity mob) {
		return this.source(DamageTypes.f_268566_, mob);
	}

	/** playerAttack(player) */
	public DamageSource m_269075_(Player player) {
		return this.source(DamageTypes.f_268464_, player);
	}
}
