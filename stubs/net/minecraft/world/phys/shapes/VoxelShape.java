// Stand-in for Minecraft's VoxelShape (net.minecraft.world.phys.shapes.VoxelShape): a block's collision shape (every solid block is a full cube here).
package net.minecraft.world.phys.shapes;

public class VoxelShape {
}
