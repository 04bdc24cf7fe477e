// Stand-in for Minecraft's ItemStack (net.minecraft.world.item.ItemStack), with Forge's patches (attribute-modifier and tooltip
// events): an item, a count and an NBT tag holding enchantments and the custom name.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class ItemStack {
	/** EMPTY */
	public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);
	@Nullable
	private final Item item;
	private int count;
	@Nullable
	private CompoundTag tag;
	@Nullable
	private Component hoverName;

	public ItemStack(@Nullable ItemLike item) {
		this(item, 1);
	}

	public ItemStack(@Nullable ItemLike item, int count) {
		this.item = item == null ? null : item.m_5456_();
		this.count = count;
	}

	public ItemStack(@Nullable ItemLike item, int count, @Nullable CompoundTag tag) {
		this(item, count);
		this.tag = tag == null ? null : tag.m_6426_();
	}

	/** isEmpty */
	public boolean m_41619_() {
		return this.item == null || this.item == Items.f_41852_ || this.count <= 0;
	}

	/** getItem */
	public Item m_41720_() {
		return this.m_41619_() ? Items.f_41852_ : this.item;
	}

	/** is(item) */
	public boolean m_150930_(Item item) {
		return this.m_41720_() == item;
	}

	/** getCount, setCount, grow, shrink */
	public int m_41613_() {
		return this.m_41619_() ? 0 : this.count;
	}

	public void m_41764_(int count) {
		this.count = count;
	}

	public void m_41769_(int amount) {
		this.count += amount;
	}

	public void m_41774_(int amount) {
		this.count -= amount;
	}

	/** getMaxStackSize */
	public int m_41741_() {
		return this.m_41720_().m_41459_();
	}

	/** copy */
	public ItemStack m_41777_() {
		if (this.m_41619_()) {
			return f_41583_;
		}
		ItemStack copy = new ItemStack(this.item, this.count, this.tag);
		copy.hoverName = this.hoverName;
		return copy;
	}

	// ---- tag ----

	@Nullable
	public CompoundTag m_41783_() {
		return this.tag;
	}

	public CompoundTag m_41784_() {
		if (this.tag == null) {
			this.tag = new CompoundTag();
		}
		return this.tag;
	}

	/** setHoverName: kept as a component; the tag holds its plain text */
	public ItemStack m_41714_(@Nullable Component name) {
		// The component lives only in this field and the tag gets plain text, so a stack built
		// from a tag that already holds a name still shows the item's name. Minecraft stores JSON
		// in the tag and reads the name back from it.
		this.hoverName = name;
		CompoundTag display = this.m_41784_().m_128469_("display");
		if (name == null) {
			display.m_128473_("Name");
		} else {
			display.m_128359_("Name", name.getString());
		}
		this.tag.m_128365_("display", display);
		return this;
	}

	/** getHoverName */
	public Component m_41786_() {
		return this.hoverName != null ? this.hoverName : this.m_41720_().m_7626_(this);
	}

	/** getRarity */
	public Rarity m_41791_() {
		return this.m_41720_().m_41460_(this);
	}

	// ---- enchantments ----

	/** getEnchantmentTags */
	public ListTag m_41785_() {
		return this.tag != null ? this.tag.m_128437_("Enchantments", Tag.f_178203_) : new ListTag();
	}

	/** isEnchanted */
	public boolean m_41793_() {
		return !this.m_41785_().isEmpty();
	}

	/** enchant(enchantment, level): appends {id, lvl} to the Enchantments list */
	public void m_41663_(Enchantment enchantment, int level) {
		CompoundTag root = this.m_41784_();
		ListTag list = root.m_128437_("Enchantments", Tag.f_178203_);
		list.add(EnchantmentHelper.m_182443_(EnchantmentHelper.m_182432_(enchantment), level));
		root.m_128365_("Enchantments", list);
	}

	// ---- Forge hooks ----

	/** getAttributeModifiers(slot): the item's modifiers, as changed by Forge's ItemAttributeModifierEvent */
	public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
		// Any AttributeModifiers list in the stack's tag is ignored here; Minecraft uses it in
		// place of the item's modifiers.
		Multimap<Attribute, AttributeModifier> modifiers = this.m_41619_() ? HashMultimap.create() : this.m_41720_().getAttributeModifiers(slot, this);
		ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, slot, modifiers);
		MinecraftForge.EVENT_BUS.post(event);
		return event.getModifiers();
	}

	/** getTooltipLines(player, flag): name, the item's own lines, then Forge's ItemTooltipEvent */
	public List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
		List<Component> lines = new ArrayList<>();
		// Unlike Minecraft, this adds no italics for a custom name, no enchantment names, lore or
		// advanced details, and lists only the main-hand slot below.
		lines.add(this.m_41786_().m_6881_().m_130940_(this.m_41791_().f_43022_));
		this.m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
		// the main-hand modifiers as vanilla lists them; the base attack damage and speed show the holder's totals
		Multimap<Attribute, AttributeModifier> modifiers = this.m_41638_(EquipmentSlot.MAINHAND);
		if (!modifiers.isEmpty()) {
			lines.add(Component.m_237119_());
			lines.add(CommandSourceStack.translatable("item.modifiers.mainhand", "When in Main Hand:").m_130940_(ChatFormatting.GRAY));
		}
		for (Map.Entry<Attribute, AttributeModifier> entry : modifiers.entries()) {
			AttributeModifier modifier = entry.getValue();
			boolean base = player != null && (modifier.m_22209_().equals(Item.f_41374_) || modifier.m_22209_().equals(Item.f_41375_));
			// Minecraft also adds the enchantment damage bonus to the base attack damage; this
			// does not.
			double amount = modifier.m_22218_() + (base ? player.m_21051_(entry.getKey()).m_22115_() : 0.0D);
			amount *= modifier.m_22217_() == AttributeModifier.Operation.ADDITION ? 1.0D : 100.0D;
			String key = entry.getKey().m_22087_();
			StringBuilder words = new StringBuilder();
			for (String word : key.substring(key.lastIndexOf('.') + 1).split("_")) {
				words.append(words.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
			}
			Component name = CommandSourceStack.translatable(key, words.toString());
			String number = new java.text.DecimalFormat("#.##", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT)).format(Math.abs(amount));
			int op = modifier.m_22217_().ordinal();
			// A zero amount shows as +0 here, where Minecraft lists no line for it.
			lines.add(base ? CommandSourceStack.translatable("attribute.modifier.equals." + op, " %s %s", number, name).m_130940_(ChatFormatting.DARK_GREEN)
					: amount >= 0.0D ? CommandSourceStack.translatable("attribute.modifier.plus." + op, "+%s" + (op == 0 ? "" : "%%") + " %s", number, name).m_130940_(ChatFormatting.BLUE)
					: CommandSourceStack.translatable("attribute.modifier.take." + op, "-%s" + (op == 0 ? "" : "%%") + " %s", number, name).m_130940_(ChatFormatting.RED));
		}
		MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
		return lines;
	}

	// ---- comparing ----

	/** matches(a, b): same item, count and tag */
	public static boolean m_41728_(ItemStack a, ItemStack b) {
		if (a.m_41619_() || b.m_41619_()) {
			return a.m_41619_() && b.m_41619_();
		}
		return a.count == b.count && m_150942_(a, b);
	}

	/** isSameItemSameTags */
	public static boolean m_150942_(ItemStack a, ItemStack b) {
		return a.m_150930_(b.m_41720_()) && Objects.equals(a.tag, b.tag);
	}
}
