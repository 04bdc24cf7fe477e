// Stand-in for Minecraft's CreativeModeTab (net.minecraft.world.item.CreativeModeTab), with Forge's builder additions:
// a titled creative inventory tab whose contents its display-items generator produces.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
	private final Component displayName;
	private final Supplier<ItemStack> iconGenerator;
	private final DisplayItemsGenerator displayItemsGenerator;
	private final List<ResourceKey<CreativeModeTab>> tabsBefore;
	private List<ItemStack> displayItems = List.of();

	CreativeModeTab(Builder builder) {
		this.displayName = builder.displayName;
		this.iconGenerator = builder.iconGenerator;
		this.displayItemsGenerator = builder.displayItemsGenerator;
		this.tabsBefore = List.copyOf(builder.tabsBefore);
	}

	/** builder (Forge) */
	public static Builder builder() {
		return new Builder();
	}

	/** getDisplayName */
	public Component m_40786_() {
		return this.displayName;
	}

	/** getIconItem */
	public ItemStack m_40787_() {
		return this.iconGenerator.get();
	}

	/** The tabs this one is placed after (Forge's ordering). */
	public List<ResourceKey<CreativeModeTab>> getTabsBefore() {
		return this.tabsBefore;
	}

	/** buildContents(parameters): runs the generator */
	public void m_269498_(ItemDisplayParameters parameters) {
		List<ItemStack> items = new ArrayList<>();
		this.displayItemsGenerator.m_257865_(parameters, (stack, visibility) -> items.add(stack));
		this.displayItems = List.copyOf(items);
	}

	/** getDisplayItems */
	public List<ItemStack> m_261235_() {
		return this.displayItems;
	}

	public record ItemDisplayParameters(boolean hasPermissions) {
	}

	@FunctionalInterface
	public interface DisplayItemsGenerator {
		/** accept(parameters, output) */
		void m_257865_(ItemDisplayParameters parameters, Output output);
	}

	public enum TabVisibility {
		PARENT_AND_SEARCH_TABS,
		PARENT_TAB_ONLY,
		SEARCH_TAB_ONLY
	}

	@FunctionalInterface
	public interface Output {
		/** accept(stack, visibility) */
		void m_246267_(ItemStack stack, TabVisibility visibility);

		/** accept(stack) */
		default void m_246342_(ItemStack stack) {
			this.m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS);
		}

		/** accept(item) */
		default void m_246326_(ItemLike item) {
			this.m_246342_(new ItemStack(item));
		}
	}

	public static class Builder {
		private Component displayName = Component.m_237119_();
		private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
		private DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
		};
		private final List<ResourceKey<CreativeModeTab>> tabsBefore = new ArrayList<>();

		/** title */
		public Builder m_257941_(Component title) {
			this.displayName = title;
			return this;
		}

		/** icon */
		public Builder m_257737_(Supplier<ItemStack> icon) {
			this.iconGenerator = icon;
			return this;
		}

		/** displayItems */
		public Builder m_257501_(DisplayItemsGenerator generator) {
			this.displayItemsGenerator = generator;
			return this;
		}

		/** withTabsBefore (Forge) */
		@SafeVarargs
		public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
			this.tabsBefore.addAll(List.of(tabs));
			return this;
		}

		/** build */
		public CreativeModeTab m_257652_() {
			return new CreativeModeTab(this);
		}
	}
}
