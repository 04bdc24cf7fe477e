// Stand-in for Minecraft's LevelAccessor (net.minecraft.world.level.LevelAccessor): the view of a level that Forge's
// LevelEvent hands out (Level implements it).
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
	/** isClientSide */
	boolean m_5776_();
}
