// Stand-in for Epic Fight's WeaponItem: a sword-like item whose combat behaviour comes from its Epic Fight capability.
package yesman.epicfight.world.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

public class WeaponItem extends SwordItem {
	public WeaponItem(Tier tier, int damageIn, float speedIn, Item.Properties builder) {
		super(tier, damageIn, speedIn, builder);
	}
}
