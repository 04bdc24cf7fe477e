// Stand-in for Minecraft's BaseEntityBlock (net.minecraft.world.level.block.BaseEntityBlock): the usual base of blocks with block entities.
package net.minecraft.world.level.block;

/**
 * Unlike Minecraft's, this keeps the MODEL render shape instead of INVISIBLE.
 */
public abstract class BaseEntityBlock extends Block implements EntityBlock {
	protected BaseEntityBlock(Properties properties) {
		super(properties);
	}
}
