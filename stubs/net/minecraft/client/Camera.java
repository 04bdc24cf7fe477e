// Stand-in for Minecraft's Camera (net.minecraft.client.Camera): where the view is, placed at the entity's eyes (or behind it when
// detached) each frame.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
	private boolean f_90549_;
	private Entity f_90551_;
	private Vec3 f_90552_ = Vec3.f_82478_;
	private final BlockPos.MutableBlockPos f_90553_ = new BlockPos.MutableBlockPos();
	private final Vector3f f_90554_ = new Vector3f(0.0F, 0.0F, 1.0F);
	private float f_90557_;
	private float f_90558_;
	private final Quaternionf f_90559_ = new Quaternionf();
	private boolean f_90560_;

	// setup: yaw and pitch from the entity, position at its eyes; detached pulls back four blocks (the stand-in level has no blocks to clip)
	public void m_90575_(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
		this.f_90549_ = true;
		this.f_90551_ = entity;
		this.f_90560_ = detached;
		this.m_90572_(entity.m_5675_(partialTick), entity.m_5686_(partialTick));
		// Uses the entity's current eye height, while Minecraft's camera lerps a smoothed eye
		// height, so sneaking eases in there.
		this.m_90584_(Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()),
				Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()) + entity.m_20192_(),
				Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()));
		if (detached) {
			if (thirdPersonReverse) {
				this.m_90572_(this.f_90558_ + 180.0F, -this.f_90557_);
			}
			this.m_90568_(-4.0D, 0.0D, 0.0D);
		}
	}

	// move: along the view (forward), up and left
	protected void m_90568_(double forward, double up, double left) {
		Vector3f forwards = this.f_90554_;
		Vector3f upVector = new Vector3f(0.0F, 1.0F, 0.0F).rotate(this.f_90559_);
		Vector3f leftVector = new Vector3f(1.0F, 0.0F, 0.0F).rotate(this.f_90559_);
		this.m_90581_(new Vec3(this.f_90552_.f_82479_ + forwards.x() * forward + upVector.x() * up + leftVector.x() * left,
				this.f_90552_.f_82480_ + forwards.y() * forward + upVector.y() * up + leftVector.y() * left,
				this.f_90552_.f_82481_ + forwards.z() * forward + upVector.z() * up + leftVector.z() * left));
	}

	// setRotation(yRot, xRot)
	protected void m_90572_(float yRot, float xRot) {
		this.f_90557_ = xRot;
		this.f_90558_ = yRot;
		this.f_90559_.rotationYXZ(-yRot * ((float) Math.PI / 180F), xRot * ((float) Math.PI / 180F), 0.0F);
		this.f_90554_.set(0.0F, 0.0F, 1.0F).rotate(this.f_90559_);
	}

	// setPosition(x, y, z)
	protected void m_90584_(double x, double y, double z) {
		this.m_90581_(new Vec3(x, y, z));
	}

	// setPosition(Vec3)
	protected void m_90581_(Vec3 position) {
		this.f_90552_ = position;
		this.f_90553_.m_122169_(position.f_82479_, position.f_82480_, position.f_82481_);
	}

	// getPosition
	public Vec3 m_90583_() {
		return this.f_90552_;
	}

	// getXRot, getYRot
	public float m_90589_() {
		return this.f_90557_;
	}

	public float m_90590_() {
		return this.f_90558_;
	}

	// rotation
	public Quaternionf m_253121_() {
		return this.f_90559_;
	}

	// getEntity
	public Entity m_90592_() {
		return this.f_90551_;
	}

	// isInitialized, isDetached
	public boolean m_90593_() {
		return this.f_90549_;
	}

	public boolean m_90594_() {
		return this.f_90560_;
	}

	// getFluidInCamera: the stand-in level has no fluids
	public FogType m_167685_() {
		return FogType.NONE;
	}

	// Forge: setAnglesInternal (ComputeCameraAngles results)
	public void setAnglesInternal(float yaw, float pitch) {
		this.f_90558_ = yaw;
		this.f_90557_ = pitch;
	}

}
