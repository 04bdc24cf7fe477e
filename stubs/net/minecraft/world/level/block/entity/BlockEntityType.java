// Stand-in for Minecraft's BlockEntityType (net.minecraft.world.level.block.entity.BlockEntityType): a block entity kind. Block
// entities are made by their blocks (EntityBlock.newBlockEntity), so the type keeps neither its factory nor its blocks.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import com.mojang.datafixers.types.Type;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
	@FunctionalInterface
	public interface BlockEntitySupplier<T extends BlockEntity> {
		/** create(pos, state) */
		T m_155267_(BlockPos pos, BlockState state);
	}

	public static final class Builder<T extends BlockEntity> {
		/** of(factory, blocks) */
		public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> factory, Block... blocks) {
			// Drops the factory and blocks, which Minecraft's builder keeps.
			return new Builder<>();
		}

		/** build(dataType): the datafixer type may be null */
		public BlockEntityType<T> m_58966_(@Nullable Type<?> dataType) {
			return new BlockEntityType<>();
		}
	}
}
