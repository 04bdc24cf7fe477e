// Stand-in for Minecraft's BlockEntityRendererProvider (net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider).
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
	// create
	BlockEntityRenderer<T> m_173570_(Context context);

	class Context {
		private final EntityRenderDispatcher entityRenderer;

		public Context(EntityRenderDispatcher entityRenderer) {
			this.entityRenderer = entityRenderer;
		}

		// getEntityRenderer
		public EntityRenderDispatcher m_234447_() {
			return this.entityRenderer;
		}
	}
}
