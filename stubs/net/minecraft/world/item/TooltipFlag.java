// Stand-in for Minecraft's TooltipFlag (net.minecraft.world.item.TooltipFlag): whether tooltips show advanced details.
package net.minecraft.world.item;

public interface TooltipFlag {
	/** NORMAL, ADVANCED */
	TooltipFlag f_256752_ = () -> false;
	TooltipFlag f_256730_ = () -> true;

	/** isAdvanced */
	boolean m_7050_();
}
