// Stand-in for Minecraft's CreativeModeTab (net.minecraft.world.item.CreativeModeTab), with Forge's builder additions: a creative
// inventory tab. Nothing here shows the creative inventory, so a tab keeps none of what its builder is given.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
	private CreativeModeTab() {
	}

	/** builder (Forge) */
	public static Builder builder() {
		return new Builder();
	}

	public record ItemDisplayParameters() {
	}

	@FunctionalInterface
	public interface DisplayItemsGenerator {
		/** accept(parameters, output) */
		void m_257865_(ItemDisplayParameters parameters, Output output);
	}

	public interface Output {
		/** accept(stack) */
		void m_246342_(ItemStack stack);

		/** accept(item) */
		void m_246326_(ItemLike item);
	}

	public static class Builder {
		/** title */
		public Builder m_257941_(Component title) {
			return this;
		}

		/** icon */
		public Builder m_257737_(Supplier<ItemStack> icon) {
			return this;
		}

		/** displayItems */
		public Builder m_257501_(DisplayItemsGenerator generator) {
			return this;
		}

		/** withTabsBefore (Forge) */
		@SafeVarargs
		public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
			return this;
		}

		/** build */
		public CreativeModeTab m_257652_() {
			return new CreativeModeTab();
		}
	}
}
