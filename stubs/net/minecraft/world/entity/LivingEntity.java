// Stand-in for Minecraft's LivingEntity (net.minecraft.world.entity.LivingEntity), with Forge's event hooks: health and attributes,
// mob effects, hurt (LivingAttack -> LivingHurt -> LivingDamage events, then the health loss) and death (LivingDeathEvent),
// knock-back (LivingKnockBackEvent), equipment modifiers, plain movement physics, and LivingTickEvent each tick.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;


import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Journal;

/**
 * Keeps health in synched data, active effects in insertion order and the last equipment per slot.
 * Each tick runs Forge's tick event, then the timers, effects, equipment modifier swaps and
 * simplified movement. Damage goes through Forge's attack, hurt, damage and death events.
 */
public abstract class LivingEntity extends Entity {
	private static final EntityDataAccessor<Float> DATA_HEALTH_ID = SynchedEntityData.m_135353_(LivingEntity.class, EntityDataSerializers.f_135029_);
	private final AttributeMap attributes;
	private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
	private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
	/** yBodyRot, yBodyRotO, yHeadRot */
	public float f_20883_;
	public float f_20884_;
	public float f_20885_;
	/** xxa, zza: movement input (strafe, forward) */
	public float f_20900_;
	public float f_20902_;
	/** hurtTime, hurtDuration, deathTime */
	public int f_20916_;
	public int f_20917_;
	public int f_20919_;
	/** jumping */
	protected boolean f_20899_;
	/** dead */
	protected boolean f_20890_;
	/** lastHurt: the amount of the last hit, for hits within the invulnerability time */
	protected float f_20898_;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
		this.m_21153_(this.m_21233_());
		this.f_20885_ = this.m_146908_();
	}

	@Override
	protected void m_8097_() {
		this.f_19804_.m_135372_(DATA_HEALTH_ID, 1.0F);
	}

	/** createLivingAttributes */
	public static AttributeSupplier.Builder m_21183_() {
		return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		// The vanilla add-entity packet is not modelled; Forge's spawn packet carries the same data.
		return NetworkHooks.getEntitySpawningPacket(this);
	}

	// ---- attributes and health ----

	/** getAttribute: null when this kind of entity lacks it */
	@Nullable
	public AttributeInstance m_21051_(Attribute attribute) {
		return this.attributes.m_22146_(attribute);
	}

	/** getAttributeValue */
	public double m_21133_(Attribute attribute) {
		return this.attributes.m_22181_(attribute);
	}

	/** getHealth, setHealth (clamped to 0..max) */
	public float m_21223_() {
		return this.f_19804_.m_135370_(DATA_HEALTH_ID);
	}

	public void m_21153_(float health) {
		this.f_19804_.m_135381_(DATA_HEALTH_ID, Mth.m_14036_(health, 0.0F, this.m_21233_()));
	}

	/** getMaxHealth */
	public final float m_21233_() {
		return (float) this.m_21133_(Attributes.f_22276_);
	}

	/** heal */
	public void m_5634_(float amount) {
		// No LivingHealEvent is posted here, unlike Forge's LivingEntity, so listeners cannot
		// change or cancel the heal.
		float health = this.m_21223_();
		if (health > 0.0F) {
			this.m_21153_(health + amount);
		}
	}

	/** isDeadOrDying */
	public boolean m_21224_() {
		return this.m_21223_() <= 0.0F;
	}

	@Override
	public boolean m_6084_() {
		return !this.m_213877_() && this.m_21223_() > 0.0F;
	}

	/** getMobType */
	public MobType m_6336_() {
		return MobType.f_21640_;
	}

	/** canAttack(target): the target can be seen as an enemy */
	public boolean m_6779_(LivingEntity target) {
		return !target.m_20147_() && !target.m_5833_() && target.m_6084_();
	}

	/** hasLineOfSight(entity): no block between the eyes */
	public boolean m_142582_(Entity other) {
		if (other.m_9236_() != this.m_9236_()) {
			return false;
		}
		Vec3 from = this.m_146892_();
		Vec3 to = other.m_146892_();
		return to.m_82554_(from) > 128.0D ? false : this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
	}

	/** isSleeping, isUsingItem, stopUsingItem: nobody sleeps or uses items here */
	public boolean m_5803_() {
		// Fixed false here; the real class tracks a sleeping position and the item in use.
		return false;
	}

	public boolean m_6117_() {
		return false;
	}

	public void m_5810_() {
	}

	@Override
	public float m_6080_() {
		return this.f_20885_;
	}

	@Override
	public void m_5616_(float yHeadRot) {
		this.f_20885_ = yHeadRot;
	}

	// ---- equipment ----

	/** getItemBySlot, setItemSlot */
	public abstract ItemStack m_6844_(EquipmentSlot slot);

	public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

	/** getItemInHand */
	public ItemStack m_21120_(InteractionHand hand) {
		return this.m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
	}

	/** setItemInHand */
	public void m_21008_(InteractionHand hand, ItemStack stack) {
		this.m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
	}

	/** getMainHandItem */
	public ItemStack m_21205_() {
		return this.m_6844_(EquipmentSlot.MAINHAND);
	}

	// Moves the attribute modifiers of changed equipment over (collectEquipmentChanges + handleEquipmentChanges).
	private void detectEquipmentUpdates() {
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack last = this.lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
			ItemStack current = this.m_6844_(slot);
			// No LivingEquipmentChangeEvent is posted and nothing is sent to clients, as the real
			// game does.
			if (!ItemStack.m_41728_(current, last)) {
				if (!last.m_41619_()) {
					this.attributes.m_22161_(last.m_41638_(slot));
				}
				if (!current.m_41619_()) {
					this.attributes.m_22178_(current.m_41638_(slot));
				}
				this.lastEquipment.put(slot, current.m_41777_());
			}
		}
	}

	// ---- effects ----

	/** getActiveEffects */
	public Collection<MobEffectInstance> m_21220_() {
		return this.activeEffects.values();
	}

	/** getActiveEffectsMap */
	public Map<MobEffect, MobEffectInstance> m_21221_() {
		return this.activeEffects;
	}

	/** hasEffect */
	public boolean m_21023_(MobEffect effect) {
		return this.activeEffects.containsKey(effect);
	}

	/** getEffect */
	@Nullable
	public MobEffectInstance m_21124_(MobEffect effect) {
		return this.activeEffects.get(effect);
	}

	/** addEffect(instance) */
	public final boolean m_7292_(MobEffectInstance instance) {
		return this.m_147207_(instance, null);
	}

	/** addEffect(instance, source): adds it, or updates a weaker or shorter one of the same effect */
	public boolean m_147207_(MobEffectInstance instance, @Nullable Entity source) {
		// No canBeAffected check and no Forge effect event here, so any entity takes any effect.
		MobEffectInstance old = this.activeEffects.get(instance.m_19544_());
		if (old == null) {
			this.activeEffects.put(instance.m_19544_(), instance);
			this.onEffectChanged("+", instance);
			return true;
		}
		if (old.m_19558_(instance)) {
			this.onEffectChanged("~", old);
			return true;
		}
		return false;
	}

	/** forceAddEffect(instance, source): replaces whatever was there */
	public void m_147215_(MobEffectInstance instance, @Nullable Entity source) {
		this.activeEffects.put(instance.m_19544_(), instance);
		this.onEffectChanged("+", instance);
	}

	/** removeEffect */
	public boolean m_21195_(MobEffect effect) {
		MobEffectInstance removed = this.activeEffects.remove(effect);
		if (removed == null) {
			return false;
		}
		this.onEffectChanged("-", removed);
		return true;
	}

	/** removeEffectNoUpdate: takes the effect off without the removal callbacks */
	@Nullable
	public MobEffectInstance m_6234_(@Nullable MobEffect effect) {
		return this.activeEffects.remove(effect);
	}

	/** tickEffects: each effect acts when due and counts down; run-out effects are removed on the server */
	protected void m_21217_() {
		for (MobEffectInstance instance : java.util.List.copyOf(this.activeEffects.values())) {
			if (this.activeEffects.get(instance.m_19544_()) != instance) {
				continue;
			}
			if (!instance.m_19552_(this, () -> {
			}) && !this.m_9236_().f_46443_ && this.activeEffects.remove(instance.m_19544_(), instance)) {
				this.onEffectChanged("-", instance);
			}
		}
	}

	private void onEffectChanged(String change, MobEffectInstance instance) {
		if (!this.m_9236_().f_46443_) {
			ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(instance.m_19544_());
			Journal.add("effect", this + " " + change + " " + id + (change.equals("-") ? "" : " " + instance));
		}
	}

	// ---- damage ----

	/** hurt(source, amount): Forge's LivingAttackEvent, invulnerability frames, then actuallyHurt, knock-back and death */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (!(this instanceof Player) && MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
			return false;
		}
		if (this.m_6673_(source) || this.m_9236_().f_46443_ || this.m_21224_()) {
			return false;
		}
		boolean fullHit = true;
		if (this.f_19802_ > 10.0F) {
			if (amount <= this.f_20898_) {
				return false;
			}
			this.m_6475_(source, amount - this.f_20898_);
			this.f_20898_ = amount;
			fullHit = false;
		} else {
			this.f_20898_ = amount;
			this.f_19802_ = 20;
			this.m_6475_(source, amount);
			this.f_20917_ = 10;
			this.f_20916_ = this.f_20917_;
		}
		Entity attacker = source.m_7639_();
		if (fullHit) {
			this.f_19812_ = true;
			if (attacker != null) {
				double dx = attacker.m_20185_() - this.m_20185_();
				double dz = attacker.m_20189_() - this.m_20189_();
				while (dx * dx + dz * dz < 1.0E-4D) {
					dx = (Math.random() - Math.random()) * 0.01D;
					dz = (Math.random() - Math.random()) * 0.01D;
				}
				this.m_147240_(0.4F, dx, dz);
			}
		}
		if (this.m_21224_()) {
			this.m_6667_(source);
		}
		return true;
	}

	/** actuallyHurt: LivingHurtEvent (may change or cancel), LivingDamageEvent, then the health loss */
	protected void m_6475_(DamageSource source, float amount) {
		if (this.m_6673_(source)) {
			return;
		}
		LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
		amount = MinecraftForge.EVENT_BUS.post(hurt) ? 0.0F : hurt.getAmount();
		if (amount <= 0.0F) {
			return;
		}
		// Armour, Protection, the Resistance effect and absorption hearts are not applied before
		// this, unlike the real actuallyHurt.
		LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
		amount = MinecraftForge.EVENT_BUS.post(damage) ? 0.0F : damage.getAmount();
		if (amount != 0.0F) {
			this.m_21153_(this.m_21223_() - amount);
			Entity attacker = source.m_7639_();
			Journal.add("hurt", String.format(java.util.Locale.ROOT, "%s took %.1f (%s%s) -> %.1f", this, amount, source.m_19385_(), attacker == null || attacker == this ? "" : " by " + attacker, this.m_21223_()));
		}
	}

	/** die(source): Forge's LivingDeathEvent (cancelling keeps it alive), then the death pose */
	public void m_6667_(DamageSource source) {
		if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
			return;
		}
		if (!this.m_213877_() && !this.f_20890_) {
			this.f_20890_ = true;
			Entity killer = source.m_7639_();
			// No loot is dropped and no kill is credited here, unlike the real die.
			Journal.add("death", this + " died (" + source.m_19385_() + (killer == null ? "" : " by " + killer) + ")");
			this.m_20124_(Pose.DYING);
		}
	}

	/** tickDeath: removed 20 ticks after dying */
	protected void m_6153_() {
		++this.f_20919_;
		if (this.f_20919_ >= 20 && !this.m_9236_().f_46443_ && !this.m_213877_()) {
			this.m_142687_(RemovalReason.KILLED);
		}
	}

	/** knockback(strength, x, z): Forge's LivingKnockBackEvent may change or cancel it; pushes away from (x, z) */
	public void m_147240_(double strength, double x, double z) {
		LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
		if (MinecraftForge.EVENT_BUS.post(event)) {
			return;
		}
		strength = event.getStrength() * (1.0D - this.m_21133_(Attributes.f_22278_));
		if (strength > 0.0D) {
			this.f_19864_ = true;
			Vec3 motion = this.m_20184_();
			Vec3 push = new Vec3(event.getRatioX(), 0.0D, event.getRatioZ()).m_82541_().m_82490_(strength);
			this.m_20334_(motion.f_82479_ / 2.0D - push.f_82479_, this.m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + strength) : motion.f_82480_, motion.f_82481_ / 2.0D - push.f_82481_);
			Journal.add("knockback", String.format(java.util.Locale.ROOT, "%s knocked back %.2f", this, strength));
		}
	}

	// ---- ticking ----

	/** tick: Forge's LivingTickEvent (cancelling skips the tick), base tick, equipment, movement, body turn */
	@Override
	public void m_8119_() {
		if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
			return;
		}
		super.m_8119_();
		if (!this.m_9236_().f_46443_) {
			this.detectEquipmentUpdates();
		}
		if (!this.m_213877_()) {
			this.m_8107_();
		}
		this.f_20883_ += Mth.m_14177_(this.m_146908_() - this.f_20883_) * 0.3F;
	}

	/** baseTick: invulnerability and hurt timers, effects, dying */
	@Override
	public void m_6075_() {
		this.f_20884_ = this.f_20883_;
		super.m_6075_();
		if (this.f_20916_ > 0) {
			--this.f_20916_;
		}
		if (this.f_19802_ > 0) {
			--this.f_19802_;
		}
		if (this.m_21224_()) {
			this.m_6153_();
		}
		this.m_21217_();
	}

	/** aiStep: damped input, then travel, where this side simulates the entity */
	public void m_8107_() {
		// No AI step, entity pushing or jump delay runs here, unlike the real aiStep.
		if (!this.isControlledByLocalInstance()) {
			return;
		}
		Vec3 motion = this.m_20184_();
		this.m_20334_(Math.abs(motion.f_82479_) < 0.003D ? 0.0D : motion.f_82479_, Math.abs(motion.f_82480_) < 0.003D ? 0.0D : motion.f_82480_, Math.abs(motion.f_82481_) < 0.003D ? 0.0D : motion.f_82481_);
		if (this.m_21224_()) {
			this.f_20900_ = 0.0F;
			this.f_20902_ = 0.0F;
		}
		if (this.f_20899_ && this.m_20096_()) {
			this.m_6135_();
		}
		this.f_20900_ *= 0.98F;
		this.f_20902_ *= 0.98F;
		this.m_7023_(new Vec3(this.f_20900_, 0.0D, this.f_20902_));
	}

	/** jumpFromGround */
	protected void m_6135_() {
		Vec3 motion = this.m_20184_();
		// Fixed 0.42 here: the real jump adds Jump Boost and the block's jump factor, and Forge
		// posts a LivingJumpEvent.
		this.m_20334_(motion.f_82479_, 0.42D, motion.f_82481_);
		if (this.m_20142_()) {
			float yaw = this.m_146908_() * ((float) Math.PI / 180.0F);
			this.m_20256_(this.m_20184_().m_82520_(-Mth.m_14031_(yaw) * 0.2F, 0.0D, Mth.m_14089_(yaw) * 0.2F));
		}
		this.f_19864_ = true;
	}

	/** travel(input): walking on the stone floor, gravity (slow with slow falling), air and ground friction */
	public void m_7023_(Vec3 input) {
		double gravity = 0.08D;
		if (this.m_20184_().f_82480_ <= 0.0D && this.m_21023_(MobEffects.f_19591_)) {
			gravity = 0.01D;
			this.f_19789_ = 0.0F;
		}
		// Block friction is fixed at 0.6 here rather than read from the block below, and water,
		// lava and elytra flight are not handled.
		float friction = this.m_20096_() ? 0.6F * 0.91F : 0.91F;
		float speed = this.m_20096_() ? this.m_6113_() * (0.21600002F / (0.6F * 0.6F * 0.6F)) : 0.02F;
		this.m_19920_(speed, input);
		this.m_6478_(MoverType.SELF, this.m_20184_());
		Vec3 motion = this.m_20184_();
		double dy = motion.f_82480_;
		if (!this.m_20068_()) {
			dy -= gravity;
		}
		this.m_20334_(motion.f_82479_ * friction, dy * 0.98D, motion.f_82481_ * friction);
	}

	/** getSpeed: the movement-speed attribute */
	public float m_6113_() {
		AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
		return speed == null ? 0.1F : (float) speed.m_22135_();
	}

	/** moveRelative(speed, input): input turned by the body's yaw */
	public void m_19920_(float speed, Vec3 input) {
		double lengthSqr = input.m_82556_();
		if (lengthSqr < 1.0E-7D) {
			return;
		}
		Vec3 scaled = (lengthSqr > 1.0D ? input.m_82541_() : input).m_82490_(speed);
		float sin = Mth.m_14031_(this.m_146908_() * ((float) Math.PI / 180.0F));
		float cos = Mth.m_14089_(this.m_146908_() * ((float) Math.PI / 180.0F));
		this.m_20256_(this.m_20184_().m_82520_(scaled.f_82479_ * cos - scaled.f_82481_ * sin, scaled.f_82480_, scaled.f_82481_ * cos + scaled.f_82479_ * sin));
	}

	// ---- saving ----

	@Override
	protected void m_7380_(CompoundTag tag) {
		// Only these three values are saved; the real class also saves effects, attributes,
		// absorption and more.
		tag.m_128350_("Health", this.m_21223_());
		tag.m_128376_("HurtTime", (short) this.f_20916_);
		tag.m_128376_("DeathTime", (short) this.f_20919_);
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
		if (tag.m_128441_("Health")) {
			this.m_21153_(tag.m_128457_("Health"));
		}
		this.f_20916_ = tag.m_128448_("HurtTime");
		this.f_20919_ = tag.m_128448_("DeathTime");
	}
}
