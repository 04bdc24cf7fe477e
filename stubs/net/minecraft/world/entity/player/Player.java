// Stand-in for Minecraft's Player (net.minecraft.world.entity.player.Player), with Forge's hooks: profile, abilities, inventory,
// game-mode checks, and Forge's PlayerTickEvent START/END around each tick.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

public abstract class Player extends LivingEntity {
	private final GameProfile gameProfile;
	private final Inventory inventory = new Inventory();
	private final Abilities abilities = new Abilities();

	public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
		super(EntityType.f_20532_, level);
		// Takes the profile's id as it is, unlike the game, which makes an offline id when that id
		// is null.
		this.m_20084_(gameProfile.getId());
		this.gameProfile = gameProfile;
		this.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_() + 1, pos.m_123343_() + 0.5D, yRot, 0.0F);
	}

	/** createAttributes */
	public static AttributeSupplier.Builder m_36340_() {
		return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D).m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_);
	}

	/** getGameProfile */
	public GameProfile m_36316_() {
		return this.gameProfile;
	}

	/** getAbilities */
	public Abilities m_150110_() {
		return this.abilities;
	}

	/** onUpdateAbilities: the server tells the client (nothing to do in the base) */
	public void m_6885_() {
	}

	/** getInventory */
	public Inventory m_150109_() {
		return this.inventory;
	}

	/** isCreative, isSpectator: from the game mode, which each side knows */
	public abstract boolean m_7500_();

	@Override
	public abstract boolean m_5833_();

	/** isLocalPlayer */
	public boolean m_7578_() {
		return false;
	}

	/** Players move on their client; the server takes the position the client sends. */
	@Override
	public boolean isControlledByLocalInstance() {
		return this.m_9236_().f_46443_;
	}

	/** canHarmPlayer(other): no teams, so always */
	public boolean m_7099_(Player other) {
		return true;
	}

	/** displayClientMessage(message, actionBar) */
	public void m_5661_(Component message, boolean actionBar) {
	}

	@Override
	public String m_6302_() {
		return this.gameProfile.getName();
	}

	@Override
	public Component m_7755_() {
		return Component.m_237113_(this.gameProfile.getName());
	}

	@Override
	public SoundSource m_5720_() {
		return SoundSource.PLAYERS;
	}

	@Override
	public ItemStack m_6844_(EquipmentSlot slot) {
		return switch (slot) {
			case MAINHAND -> this.inventory.m_36056_();
			case OFFHAND -> this.inventory.f_35976_.get(0);
			default -> this.inventory.f_35975_.get(slot.ordinal() - 2);
		};
	}

	@Override
	public void m_8061_(EquipmentSlot slot, ItemStack stack) {
		switch (slot) {
			case MAINHAND -> this.inventory.f_35974_.set(this.inventory.f_35977_, stack);
			case OFFHAND -> this.inventory.f_35976_.set(0, stack);
			default -> this.inventory.f_35975_.set(slot.ordinal() - 2, stack);
		}
	}

	@Override
	public EntityDimensions m_6972_(Pose pose) {
		return pose == Pose.CROUCHING ? EntityDimensions.m_20398_(0.6F, 1.5F) : super.m_6972_(pose);
	}

	@Override
	protected float m_6380_(Pose pose, EntityDimensions dimensions) {
		// Swimming keeps 1.62 here, unlike the game, which uses 0.4.
		return pose == Pose.CROUCHING ? 1.27F : 1.62F;
	}

	/** hurt: Forge's LivingAttackEvent comes first for players, then the abilities' invulnerability */
	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
			return false;
		}
		// Invulnerability blocks all damage here; the game lets sources that bypass
		// invulnerability through and scales mob damage by difficulty first.
		if (this.m_6673_(source) || this.abilities.f_35934_) {
			return false;
		}
		return amount != 0.0F && super.m_6469_(source, amount);
	}

	/** tickDeath: a dead player stays in the level (there is no respawn screen here) */
	@Override
	protected void m_6153_() {
		++this.f_20919_;
	}

	/** tick, between Forge's PlayerTickEvent START and END */
	@Override
	public void m_8119_() {
		MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
		super.m_8119_();
		// updatePlayerPose: crouching while the shift key is down and not flying
		this.m_20124_(this.m_6144_() && !this.abilities.f_35935_ ? Pose.CROUCHING : Pose.STANDING);
		MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
	}

	/** travel: flying players keep their height (damped) instead of falling */
	@Override
	public void m_7023_(Vec3 input) {
		if (this.abilities.f_35935_ && !this.m_20159_()) {
			double dy = this.m_20184_().f_82480_;
			super.m_7023_(input);
			Vec3 motion = this.m_20184_();
			this.m_20334_(motion.f_82479_, dy * 0.6D, motion.f_82481_);
			this.f_19789_ = 0.0F;
		} else {
			super.m_7023_(input);
		}
	}
}
