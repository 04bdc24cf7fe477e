// Stand-in for Minecraft's InteractionHand (net.minecraft.world.InteractionHand): which hand holds or uses an item.
package net.minecraft.world;

public enum InteractionHand {
	MAIN_HAND,
	OFF_HAND
}
