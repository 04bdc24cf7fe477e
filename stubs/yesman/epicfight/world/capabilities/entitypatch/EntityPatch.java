// Stand-in for Epic Fight's EntityPatch: Epic Fight's per-entity data, attached to the entity as a Forge capability.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;

public abstract class EntityPatch<T extends Entity> {
	protected T original;
	protected boolean initialized;

	public void onConstructed(T entity) {
		this.original = entity;
	}

	public void onJoinWorld(T entity, EntityJoinLevelEvent event) {
		this.initialized = true;
	}

	public T getOriginal() {
		return this.original;
	}

	public boolean isInitialized() {
		return this.initialized;
	}

	public boolean isLogicalClient() {
		return this.original.m_9236_().f_46443_;
	}

	/** The model-to-entity transform: the body yaw turn (the model faces -Z). */
	public OpenMatrix4f getModelMatrix(float partialTicks) {
		return new OpenMatrix4f().rotateDeg(-(this.original.m_146908_() + 180.0F), Vec3f.Y_AXIS);
	}
}
