// Stand-in for Minecraft's Blocks (net.minecraft.world.level.block.Blocks): the vanilla blocks the code and the world use (registered by Bootstrap).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class Blocks {
	/** AIR */
	public static final Block f_50016_ = new Block(BlockBehaviour.Properties.m_284310_().m_60910_().air());
	/** STONE: the plain ground of the stand-in world */
	public static final Block f_50069_ = new Block(BlockBehaviour.Properties.m_284310_());
	/** BLACK_CONCRETE */
	public static final Block f_50505_ = new Block(BlockBehaviour.Properties.m_284310_());
}
