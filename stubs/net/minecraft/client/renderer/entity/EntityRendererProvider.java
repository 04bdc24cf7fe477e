// Stand-in for Minecraft's EntityRendererProvider (net.minecraft.client.renderer.entity.EntityRendererProvider): makes an entity renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
	// create
	EntityRenderer<T> m_174009_(Context context);

	class Context {
		/**
		 * Holds only dispatcher and resource manager; Minecraft's Context adds item renderers,
		 * models and font.
		 */
		private final EntityRenderDispatcher entityRenderDispatcher;
		private final ResourceManager resourceManager;

		public Context(EntityRenderDispatcher entityRenderDispatcher, ResourceManager resourceManager) {
			this.entityRenderDispatcher = entityRenderDispatcher;
			this.resourceManager = resourceManager;
		}

		// getEntityRenderDispatcher
		public EntityRenderDispatcher m_174022_() {
			return this.entityRenderDispatcher;
		}

		// getResourceManager
		public ResourceManager m_174026_() {
			return this.resourceManager;
		}
	}
}
