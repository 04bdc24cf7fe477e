// Stand-in for Minecraft's TooltipFlag (net.minecraft.world.item.TooltipFlag): whether tooltips show advanced details.
package net.minecraft.world.item;

public interface TooltipFlag {
	/** NORMAL */
	TooltipFlag f_256752_ = new TooltipFlag() {
	};
}
