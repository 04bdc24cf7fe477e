// Stand-in for Minecraft's Inventory (net.minecraft.world.entity.player.Inventory): a player's 36 slots, armour, off hand and selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
	/** items, armor, offhand */
	public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
	public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
	public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
	/** selected: the hotbar slot in the main hand */
	public int f_35977_;

	/** getSelected */
	public ItemStack m_36056_() {
		return this.f_35977_ >= 0 && this.f_35977_ < 9 ? this.f_35974_.get(this.f_35977_) : ItemStack.f_41583_;
	}

	/** getItem(slot): 0-35 main, 36-39 armour, 40 off hand */
	public ItemStack m_8020_(int slot) {
		List<ItemStack> list = this.listFor(slot);
		// A slot past 40 throws here, unlike the game's inventory, which gives an empty stack.
		return list.get(this.indexIn(slot));
	}

	/** setItem(slot, stack) */
	public void m_6836_(int slot, ItemStack stack) {
		// A slot past 40 throws here, unlike the game's inventory, which ignores it.
		this.listFor(slot).set(this.indexIn(slot), stack);
	}

	private List<ItemStack> listFor(int slot) {
		return slot < 36 ? this.f_35974_ : slot < 40 ? this.f_35975_ : this.f_35976_;
	}

	private int indexIn(int slot) {
		return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
	}
}
