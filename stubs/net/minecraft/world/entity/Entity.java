// Stand-in for Minecraft's Entity (net.minecraft.world.entity.Entity), with Forge's patches (capabilities, persistent data):
// position, motion, rotation, bounding box, synched data, removal, NBT save/load and the tick hooks.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> implements CommandSource {
	private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
	private static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135027_);
	private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY = SynchedEntityData.m_135353_(Entity.class, EntityDataSerializers.f_135035_);
	private static final int FLAG_SHIFT_KEY_DOWN = 1;
	private static final int FLAG_SPRINTING = 3;
	private static final int FLAG_INVISIBLE = 5;

	private final EntityType<?> type;
	private Level level;
	private int id = ENTITY_COUNTER.incrementAndGet();
	/** random */
	protected final RandomSource f_19796_ = RandomSource.m_216327_();
	protected UUID uuid;
	/** entityData */
	protected final SynchedEntityData f_19804_;
	/** position (read directly by the mod, so public here) */
	public Vec3 f_19825_ = Vec3.f_82478_;
	/** xo, yo, zo: position at the start of the tick */
	public double f_19854_;
	public double f_19855_;
	public double f_19856_;
	/** xOld, yOld, zOld */
	public double f_19790_;
	public double f_19791_;
	public double f_19792_;
	private float yRot;
	private float xRot;
	/** yRotO, xRotO */
	public float f_19859_;
	public float f_19860_;
	private Vec3 deltaMovement = Vec3.f_82478_;
	private AABB bb;
	private boolean onGround;
	/** horizontalCollision, verticalCollision */
	public boolean f_19862_;
	public boolean f_19863_;
	/** hasImpulse, hurtMarked */
	public boolean f_19864_;
	public boolean f_19812_;
	/** noPhysics, noCulling */
	public boolean f_19794_;
	public boolean f_19811_;
	/** fallDistance */
	public float f_19789_;
	/** tickCount, invulnerableTime */
	public int f_19797_;
	public int f_19802_;
	private int remainingFireTicks;
	private boolean invulnerable;
	private EntityDimensions dimensions;
	private float eyeHeight;
	private Pose pose = Pose.STANDING;
	private RemovalReason removalReason;
	private EntityInLevelCallback levelCallback = EntityInLevelCallback.f_156799_;
	private CompoundTag persistentData;

	public Entity(EntityType<?> type, Level level) {
		super(Entity.class);
		this.type = type;
		this.level = level;
		this.uuid = new UUID(this.f_19796_.m_188505_() & ~0xF000L | 0x4000L, this.f_19796_.m_188505_() & 0x3FFFFFFFFFFFFFFFL | 0x8000000000000000L);
		this.dimensions = type.m_20680_();
		this.f_19804_ = new SynchedEntityData(this);
		this.f_19804_.m_135372_(DATA_SHARED_FLAGS_ID, (byte) 0);
		this.f_19804_.m_135372_(DATA_NO_GRAVITY, false);
		this.m_8097_();
		this.m_6034_(0.0D, 0.0D, 0.0D);
		this.eyeHeight = this.m_6380_(Pose.STANDING, this.dimensions);
		// No Forge EntityConstructing event is posted before gathering capabilities, unlike
		// Forge's Entity, so handlers of that event never see entities built here.
		this.gatherCapabilities();
	}

	/** defineSynchedData */
	protected abstract void m_8097_();

	/** readAdditionalSaveData */
	protected abstract void m_7378_(CompoundTag tag);

	/** addAdditionalSaveData */
	protected abstract void m_7380_(CompoundTag tag);

	/** getAddEntityPacket */
	public abstract Packet<ClientGamePacketListener> m_5654_();

	/** onSyncedDataUpdated: called by SynchedEntityData when a value changes */
	public void m_7350_(EntityDataAccessor<?> accessor) {
	}

	/** getEntityData */
	public SynchedEntityData m_20088_() {
		return this.f_19804_;
	}

	// ---- identity ----

	/** getId */
	public int m_19879_() {
		return this.id;
	}

	/** setId */
	public void m_20234_(int id) {
		this.id = id;
	}

	/** getUUID */
	public UUID m_20148_() {
		return this.uuid;
	}

	/** setUUID */
	public void m_20084_(UUID uuid) {
		this.uuid = uuid;
	}

	/** getType */
	public EntityType<?> m_6095_() {
		return this.type;
	}

	/** level */
	public Level m_9236_() {
		return this.level;
	}

	/** getServer */
	@Nullable
	public MinecraftServer m_20194_() {
		return this.level.m_7654_();
	}

	/** getRandom */
	public RandomSource m_217043_() {
		return this.f_19796_;
	}

	/** damageSources */
	public DamageSources m_269291_() {
		return this.level.m_269111_();
	}

	/** getName */
	public Component m_7755_() {
		// Minecraft's getName returns the custom name if set, else the translatable type name;
		// this stub gives the type id's path as literal text, e.g. "zombie".
		return Component.m_237113_(this.type.id().m_135815_());
	}

	/** getScoreboardName */
	public String m_6302_() {
		return this.uuid.toString();
	}

	/** sendSystemMessage: entities other than players ignore messages */
	@Override
	public void m_213846_(Component message) {
	}

	/** getPermissionLevel */
	protected int m_8088_() {
		return 0;
	}

	/** createCommandSourceStack: commands run as this entity, at its position */
	public CommandSourceStack m_20203_() {
		return new CommandSourceStack(this, this.m_20182_(), new Vec2(this.xRot, this.yRot), this.level instanceof ServerLevel server ? server : null, this.m_8088_(), this.m_7755_().getString(), this.m_7755_(), this.m_20194_(), this);
	}

	/** getPersistentData (Forge): custom data kept with the entity's save */
	public CompoundTag getPersistentData() {
		if (this.persistentData == null) {
			this.persistentData = new CompoundTag();
		}
		return this.persistentData;
	}

	// ---- position and motion ----

	/** position */
	public final Vec3 m_20182_() {
		return this.f_19825_;
	}

	/** getX, getY, getZ */
	public final double m_20185_() {
		return this.f_19825_.f_82479_;
	}

	public final double m_20186_() {
		return this.f_19825_.f_82480_;
	}

	public final double m_20189_() {
		return this.f_19825_.f_82481_;
	}

	/** blockPosition */
	public BlockPos m_20183_() {
		return BlockPos.m_274561_(this.m_20185_(), this.m_20186_(), this.m_20189_());
	}

	/** getBlockY */
	public int m_146904_() {
		return Mth.m_14107_(this.m_20186_());
	}

	/** getPosition(partialTick): interpolated between the tick's start and now */
	public final Vec3 m_20318_(float partialTick) {
		return new Vec3(Mth.m_14139_(partialTick, this.f_19854_, this.m_20185_()), Mth.m_14139_(partialTick, this.f_19855_, this.m_20186_()), Mth.m_14139_(partialTick, this.f_19856_, this.m_20189_()));
	}

	/** setPosRaw */
	public final void m_20343_(double x, double y, double z) {
		if (this.f_19825_.f_82479_ != x || this.f_19825_.f_82480_ != y || this.f_19825_.f_82481_ != z) {
			this.f_19825_ = new Vec3(x, y, z);
			this.levelCallback.m_142044_();
		}
	}

	/** setPos(x, y, z): moves the entity and its bounding box */
	public void m_6034_(double x, double y, double z) {
		this.m_20343_(x, y, z);
		this.m_20011_(this.m_142242_());
	}

	/** setPos(position) */
	public final void m_146884_(Vec3 position) {
		this.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
	}

	/** moveTo(position): also resets the tick-start position, so no interpolation */
	public void m_20219_(Vec3 position) {
		this.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, this.yRot, this.xRot);
	}

	/** moveTo(x, y, z, yRot, xRot) */
	public void m_7678_(double x, double y, double z, float yRot, float xRot) {
		this.m_6034_(x, y, z);
		this.m_146922_(yRot);
		this.m_146926_(xRot);
		this.m_146867_();
	}

	/** absMoveTo(x, y, z, yRot, xRot): places the entity without resetting the tick-start position */
	public void m_19890_(double x, double y, double z, float yRot, float xRot) {
		// Minecraft's absMoveTo also resets xo, yo, zo and yRotO, xRotO to the new values and
		// clamps x and z to 3.0E7; this stub does neither.
		this.m_6034_(x, y, z);
		this.m_146922_(yRot % 360.0F);
		this.m_146926_(Math.max(-90.0F, Math.min(90.0F, xRot)) % 360.0F);
	}

	/** teleportTo(x, y, z) */
	public void m_6021_(double x, double y, double z) {
		// Minecraft's teleportTo moves the entity only when its level is a ServerLevel; this stub
		// moves it on any level.
		this.m_7678_(x, y, z, this.yRot, this.xRot);
	}

	/** setOldPosAndRot: remembers where the tick started */
	public void m_146867_() {
		this.f_19854_ = this.f_19790_ = this.m_20185_();
		this.f_19855_ = this.f_19791_ = this.m_20186_();
		this.f_19856_ = this.f_19792_ = this.m_20189_();
		this.f_19859_ = this.yRot;
		this.f_19860_ = this.xRot;
	}

	/** getDeltaMovement */
	public Vec3 m_20184_() {
		return this.deltaMovement;
	}

	/** setDeltaMovement(motion) */
	public void m_20256_(Vec3 motion) {
		this.deltaMovement = motion;
	}

	/** setDeltaMovement(x, y, z) */
	public void m_20334_(double x, double y, double z) {
		this.m_20256_(new Vec3(x, y, z));
	}

	/** onGround */
	public boolean m_20096_() {
		return this.onGround;
	}

	/** setOnGround */
	public void m_6853_(boolean onGround) {
		this.onGround = onGround;
	}

	/** isControlledByLocalInstance: whether this side simulates the entity's movement (the server, for all but players) */
	public boolean isControlledByLocalInstance() {
		return !this.level.f_46443_;
	}

	/** move(type, movement): moves by the vector, stopped by solid blocks unless noPhysics */
	public void m_6478_(MoverType type, Vec3 movement) {
		if (this.f_19794_) {
			this.m_6034_(this.m_20185_() + movement.f_82479_, this.m_20186_() + movement.f_82480_, this.m_20189_() + movement.f_82481_);
			return;
		}
		// Unlike Minecraft's move, there is no step-up, no block speed factor and no collision
		// with entities, and landing resets fallDistance without dealing any fall damage.
		Vec3 allowed = this.collide(movement);
		if (allowed.m_82556_() > 1.0E-7D) {
			this.m_6034_(this.m_20185_() + allowed.f_82479_, this.m_20186_() + allowed.f_82480_, this.m_20189_() + allowed.f_82481_);
		}
		boolean blockedX = !Mth.m_14082_(movement.f_82479_, allowed.f_82479_);
		boolean blockedZ = !Mth.m_14082_(movement.f_82481_, allowed.f_82481_);
		this.f_19862_ = blockedX || blockedZ;
		this.f_19863_ = movement.f_82480_ != allowed.f_82480_;
		this.onGround = this.f_19863_ && movement.f_82480_ < 0.0D;
		if (this.onGround) {
			this.f_19789_ = 0.0F;
		} else if (allowed.f_82480_ < 0.0D) {
			this.f_19789_ -= (float) allowed.f_82480_;
		}
		if (this.f_19862_ || this.f_19863_) {
			this.m_20334_(blockedX ? 0.0D : this.deltaMovement.f_82479_, this.f_19863_ ? 0.0D : this.deltaMovement.f_82480_, blockedZ ? 0.0D : this.deltaMovement.f_82481_);
		}
	}

	// Axis by axis (y first), clips the movement against the full-cube solid blocks around the box.
	private Vec3 collide(Vec3 movement) {
		// Minecraft resolves x before z only when |x| is at least |z|, otherwise z first; this
		// stub always goes y, x, z, so diagonal moves into corners can stop differently.
		AABB box = this.bb;
		List<AABB> obstacles = this.level.solidBlockBoxes(box.m_82369_(movement));
		double dy = movement.f_82480_;
		for (AABB o : obstacles) {
			dy = clip(dy, box.f_82289_, box.f_82292_, o.f_82289_, o.f_82292_, box.f_82288_ < o.f_82291_ && box.f_82291_ > o.f_82288_ && box.f_82290_ < o.f_82293_ && box.f_82293_ > o.f_82290_);
		}
		box = box.m_82386_(0.0D, dy, 0.0D);
		double dx = movement.f_82479_;
		for (AABB o : obstacles) {
			dx = clip(dx, box.f_82288_, box.f_82291_, o.f_82288_, o.f_82291_, box.f_82289_ < o.f_82292_ && box.f_82292_ > o.f_82289_ && box.f_82290_ < o.f_82293_ && box.f_82293_ > o.f_82290_);
		}
		box = box.m_82386_(dx, 0.0D, 0.0D);
		double dz = movement.f_82481_;
		for (AABB o : obstacles) {
			dz = clip(dz, box.f_82290_, box.f_82293_, o.f_82290_, o.f_82293_, box.f_82288_ < o.f_82291_ && box.f_82291_ > o.f_82288_ && box.f_82289_ < o.f_82292_ && box.f_82292_ > o.f_82289_);
		}
		return new Vec3(dx, dy, dz);
	}

	private static double clip(double delta, double min, double max, double oMin, double oMax, boolean overlapsOtherAxes) {
		if (!overlapsOtherAxes) {
			return delta;
		}
		if (delta > 0.0D && max <= oMin + 1.0E-7D) {
			return Math.min(delta, oMin - max);
		}
		if (delta < 0.0D && min >= oMax - 1.0E-7D) {
			return Math.max(delta, oMax - min);
		}
		return delta;
	}

	// ---- rotation ----

	/** getYRot, setYRot */
	public float m_146908_() {
		return this.yRot;
	}

	public void m_146922_(float yRot) {
		if (Float.isFinite(yRot)) {
			this.yRot = yRot;
		}
	}

	/** getXRot, setXRot */
	public float m_146909_() {
		return this.xRot;
	}

	public void m_146926_(float xRot) {
		if (Float.isFinite(xRot)) {
			this.xRot = xRot;
		}
	}

	/** getViewYRot(partialTick), getViewXRot(partialTick): interpolated rotation */
	public float m_5675_(float partialTick) {
		return partialTick == 1.0F ? this.yRot : Mth.m_14179_(partialTick, this.f_19859_, this.yRot);
	}

	public float m_5686_(float partialTick) {
		return partialTick == 1.0F ? this.xRot : Mth.m_14179_(partialTick, this.f_19860_, this.xRot);
	}

	/** getYHeadRot, setYHeadRot: entities without a head turn with their body */
	public float m_6080_() {
		return 0.0F;
	}

	public void m_5616_(float yHeadRot) {
	}

	/** getLookAngle */
	public Vec3 m_20154_() {
		return this.m_20171_(this.xRot, this.yRot);
	}

	/** getViewVector(partialTick) */
	public Vec3 m_20252_(float partialTick) {
		return this.m_20171_(Mth.m_14179_(partialTick, this.f_19860_, this.xRot), Mth.m_14179_(partialTick, this.f_19859_, this.yRot));
	}

	/** calculateViewVector(xRot, yRot): unit vector in degrees, yaw 0 looking towards +z */
	protected final Vec3 m_20171_(float xRot, float yRot) {
		float pitch = xRot * ((float) Math.PI / 180.0F);
		float yaw = -yRot * ((float) Math.PI / 180.0F);
		float cosYaw = Mth.m_14089_(yaw);
		float sinYaw = Mth.m_14031_(yaw);
		float cosPitch = Mth.m_14089_(pitch);
		return new Vec3(sinYaw * cosPitch, -Mth.m_14031_(pitch), cosYaw * cosPitch);
	}

	// ---- size ----

	/** getBoundingBox, setBoundingBox */
	public final AABB m_20191_() {
		return this.bb;
	}

	public final void m_20011_(AABB bb) {
		this.bb = bb;
	}

	/** makeBoundingBox: from the dimensions at the position */
	protected AABB m_142242_() {
		return this.dimensions.m_20393_(this.f_19825_);
	}

	/** getDimensions(pose) */
	public EntityDimensions m_6972_(Pose pose) {
		return this.type.m_20680_();
	}

	/** refreshDimensions: re-reads the dimensions and rebuilds the box */
	public void m_6210_() {
		// No Forge EntityEvent.Size is posted here, and a grown entity is not moved to free space
		// as Minecraft does on the server.
		this.dimensions = this.m_6972_(this.pose);
		this.eyeHeight = this.m_6380_(this.pose, this.dimensions);
		this.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
	}

	/** getEyeHeight(pose, dimensions) */
	protected float m_6380_(Pose pose, EntityDimensions dimensions) {
		return dimensions.f_20378_ * 0.85F;
	}

	/** getBbWidth, getBbHeight */
	public final float m_20205_() {
		return this.dimensions.f_20377_;
	}

	public final float m_20206_() {
		return this.dimensions.f_20378_;
	}

	/** getEyeHeight */
	public final float m_20192_() {
		return this.eyeHeight;
	}

	/** getEyePosition */
	public final Vec3 m_146892_() {
		return new Vec3(this.m_20185_(), this.m_20186_() + this.eyeHeight, this.m_20189_());
	}

	/** getEyePosition(partialTick) */
	public final Vec3 m_20299_(float partialTick) {
		return this.m_20318_(partialTick).m_82520_(0.0D, this.eyeHeight, 0.0D);
	}

	/** setPose */
	public void m_20124_(Pose pose) {
		// The pose is a plain field here, not synched entity data as in Minecraft, so it is not
		// sent to clients and onSyncedDataUpdated is not called for it.
		if (this.pose != pose) {
			this.pose = pose;
			this.m_6210_();
		}
	}

	// ---- distances ----

	/** distanceToSqr(x, y, z) */
	public double m_20275_(double x, double y, double z) {
		double dx = this.m_20185_() - x;
		double dy = this.m_20186_() - y;
		double dz = this.m_20189_() - z;
		return dx * dx + dy * dy + dz * dz;
	}

	/** distanceToSqr(entity) */
	public double m_20280_(Entity other) {
		return this.m_20238_(other.m_20182_());
	}

	/** distanceToSqr(point) */
	public double m_20238_(Vec3 point) {
		return this.m_20275_(point.f_82479_, point.f_82480_, point.f_82481_);
	}

	// ---- flags ----

	private boolean getSharedFlag(int flag) {
		return (this.f_19804_.m_135370_(DATA_SHARED_FLAGS_ID) & 1 << flag) != 0;
	}

	private void setSharedFlag(int flag, boolean set) {
		byte flags = this.f_19804_.m_135370_(DATA_SHARED_FLAGS_ID);
		this.f_19804_.m_135381_(DATA_SHARED_FLAGS_ID, (byte) (set ? flags | 1 << flag : flags & ~(1 << flag)));
	}

	/** isSprinting, setSprinting */
	public boolean m_20142_() {
		return this.getSharedFlag(FLAG_SPRINTING);
	}

	public void m_6858_(boolean sprinting) {
		this.setSharedFlag(FLAG_SPRINTING, sprinting);
	}

	/** isShiftKeyDown, setShiftKeyDown */
	public boolean m_6144_() {
		return this.getSharedFlag(FLAG_SHIFT_KEY_DOWN);
	}

	public void m_20260_(boolean down) {
		this.setSharedFlag(FLAG_SHIFT_KEY_DOWN, down);
	}

	/** isCrouching */
	public boolean m_6047_() {
		return this.pose == Pose.CROUCHING;
	}

	/** isVisuallyCrawling: swimming pose out of water (there is no water here) */
	public boolean m_20143_() {
		return this.pose == Pose.SWIMMING;
	}

	/** isInvisible, setInvisible */
	public boolean m_20145_() {
		return this.getSharedFlag(FLAG_INVISIBLE);
	}

	/** isInvisibleTo(player) */
	public boolean m_20177_(Player player) {
		return !player.m_5833_() && this.m_20145_();
	}

	/** isNoGravity, setNoGravity */
	public boolean m_20068_() {
		return this.f_19804_.m_135370_(DATA_NO_GRAVITY);
	}

	public void m_20242_(boolean noGravity) {
		this.f_19804_.m_135381_(DATA_NO_GRAVITY, noGravity);
	}

	/** isSpectator */
	public boolean m_5833_() {
		return false;
	}

	/** isAlliedTo(entity): teams are not modelled, so nothing is allied */
	public boolean m_7307_(Entity other) {
		return false;
	}

	/** getSoundSource */
	public SoundSource m_5720_() {
		return SoundSource.NEUTRAL;
	}

	/** fireImmune */
	public boolean m_5825_() {
		return false;
	}

	/** canBeCollidedWith */
	public boolean m_5829_() {
		return false;
	}

	/** canCollideWith(entity) */
	public boolean m_7337_(Entity other) {
		return other.m_5829_();
	}

	/** isPickable */
	public boolean m_6087_() {
		return false;
	}

	/** isPushable */
	public boolean m_6094_() {
		return false;
	}

	/** isAttackable */
	public boolean m_6097_() {
		return true;
	}

	/** isPushedByFluid */
	public boolean m_6063_() {
		return true;
	}

	/** getPistonPushReaction */
	public PushReaction m_7752_() {
		return PushReaction.NORMAL;
	}

	/** isOnFire */
	public boolean m_6060_() {
		// Minecraft also counts an entity as burning on the client when shared flag 0 is set; this
		// stub reads only the local fire ticks.
		return this.remainingFireTicks > 0 && !this.m_5825_();
	}

	/** displayFireAnimation */
	public boolean m_6051_() {
		return this.m_6060_() && !this.m_5833_();
	}

	/** setSecondsOnFire */
	public void m_20254_(int seconds) {
		// Minecraft shortens the time for living entities by their Fire Protection; this stub
		// takes the full seconds * 20 for any entity.
		this.remainingFireTicks = Math.max(this.remainingFireTicks, seconds * 20);
	}

	/** clearFire */
	public void m_20095_() {
		this.remainingFireTicks = 0;
	}

	/** isInvulnerable, setInvulnerable */
	public boolean m_20147_() {
		return this.invulnerable;
	}

	// ---- damage ----

	/** isInvulnerableTo(source) */
	public boolean m_6673_(DamageSource source) {
		// Minecraft also honours the bypasses_invulnerability tag, fire damage against fire-immune
		// entities and fall damage against fall-immune types; this stub checks only removal and
		// invulnerability.
		return this.m_213877_() || this.invulnerable && !source.isCreativePlayer();
	}

	/** hurt(source, amount): plain entities take no damage */
	public boolean m_6469_(DamageSource source, float amount) {
		if (this.m_6673_(source)) {
			return false;
		}
		this.f_19812_ = true;
		return false;
	}

	// ---- riding (not modelled: nothing rides here) ----

	/** stopRiding */
	public void m_8127_() {
	}

	/** isPassenger */
	public boolean m_20159_() {
		return false;
	}

	// ---- ticking ----

	/** tick */
	public void m_8119_() {
		this.m_6075_();
	}

	/** baseTick */
	public void m_6075_() {
		// Burning only counts down here: Minecraft's baseTick deals 1 fire damage every 20 ticks
		// on the server and clears fire on the client, and handles water, lava and portals too.
		if (this.remainingFireTicks > 0) {
			this.remainingFireTicks = this.m_5825_() ? Math.max(0, this.remainingFireTicks - 4) : this.remainingFireTicks - 1;
		}
		if (this.m_20186_() < this.level.m_141937_() - 64) {
			this.m_146870_();
		}
	}

	// ---- removal ----

	/** isRemoved */
	public boolean m_213877_() {
		return this.removalReason != null;
	}

	/** isAlive */
	public boolean m_6084_() {
		return !this.m_213877_();
	}

	/** discard */
	public final void m_146870_() {
		this.m_142687_(RemovalReason.DISCARDED);
	}

	/** remove(reason) */
	public void m_142687_(RemovalReason reason) {
		this.m_142467_(reason);
	}

	/** setRemoved(reason): the level drops the entity through its callback */
	public final void m_142467_(RemovalReason reason) {
		if (this.removalReason == null) {
			this.removalReason = reason;
		}
		this.levelCallback.m_142472_(reason);
	}

	/** setLevelCallback */
	public void m_141960_(EntityInLevelCallback callback) {
		this.levelCallback = callback;
	}

	// ---- saving ----

	/** saveWithoutId(tag): position, motion, rotation, flags, Forge data, then the subclass's data */
	public CompoundTag m_20240_(CompoundTag tag) {
		tag.m_128365_("Pos", doubles(this.m_20185_(), this.m_20186_(), this.m_20189_()));
		tag.m_128365_("Motion", doubles(this.deltaMovement.f_82479_, this.deltaMovement.f_82480_, this.deltaMovement.f_82481_));
		ListTag rotation = new ListTag();
		rotation.add(FloatTag.m_128566_(this.yRot));
		rotation.add(FloatTag.m_128566_(this.xRot));
		tag.m_128365_("Rotation", rotation);
		tag.m_128350_("FallDistance", this.f_19789_);
		tag.m_128376_("Fire", (short) this.remainingFireTicks);
		tag.m_128379_("OnGround", this.onGround);
		tag.m_128379_("Invulnerable", this.invulnerable);
		tag.m_128362_("UUID", this.uuid);
		if (this.m_20068_()) {
			tag.m_128379_("NoGravity", true);
		}
		if (this.persistentData != null) {
			tag.m_128365_("ForgeData", this.persistentData.m_6426_());
		}
		CompoundTag caps = this.serializeCaps();
		if (caps != null) {
			tag.m_128365_("ForgeCaps", caps);
		}
		this.m_7380_(tag);
		return tag;
	}

	/** load(tag): the reverse of saveWithoutId */
	public void m_20258_(CompoundTag tag) {
		ListTag pos = tag.m_128437_("Pos", Tag.f_178199_);
		ListTag motion = tag.m_128437_("Motion", Tag.f_178199_);
		ListTag rotation = tag.m_128437_("Rotation", Tag.f_178198_);
		// Minecraft zeroes any loaded motion component above 10 in size and clamps the loaded
		// position; this stub keeps the values as saved.
		if (motion.size() == 3) {
			this.m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
		}
		if (pos.size() == 3) {
			this.m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
		}
		if (rotation.size() == 2) {
			this.m_146922_(rotation.m_128775_(0));
			this.m_146926_(rotation.m_128775_(1));
		}
		this.m_146867_();
		this.f_19789_ = tag.m_128457_("FallDistance");
		this.remainingFireTicks = tag.m_128448_("Fire");
		this.onGround = tag.m_128471_("OnGround");
		this.invulnerable = tag.m_128471_("Invulnerable");
		if (tag.m_128403_("UUID")) {
			this.uuid = tag.m_128342_("UUID");
		}
		this.m_20242_(tag.m_128471_("NoGravity"));
		if (tag.m_128425_("ForgeData", Tag.f_178203_)) {
			this.persistentData = tag.m_128469_("ForgeData");
		}
		if (tag.m_128425_("ForgeCaps", Tag.f_178203_)) {
			this.deserializeCaps(tag.m_128469_("ForgeCaps"));
		}
		this.m_7378_(tag);
	}

	private static ListTag doubles(double... values) {
		ListTag list = new ListTag();
		for (double value : values) {
			list.add(DoubleTag.m_128500_(value));
		}
		return list;
	}

	// A short stable label for what a player would see, e.g. "zombie#3".
	@Override
	public String toString() {
		return this.type.id().m_135815_() + "#" + this.id;
	}

	/**
	 * Minecraft's reasons also carry whether the entity is destroyed and whether it is saved, and
	 * include CHANGED_DIMENSION; this stub has neither.
	 */
	public enum RemovalReason {
		KILLED,
		DISCARDED,
		UNLOADED_TO_CHUNK,
		UNLOADED_WITH_PLAYER
	}
}
