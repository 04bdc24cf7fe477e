// Stand-in for Minecraft's SoundEvents (net.minecraft.sounds.SoundEvents): the vanilla sounds the code names, registered
// in BuiltInRegistries.SOUND_EVENT as Minecraft does (two of them are registry holders, as in 1.20.1).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only the sounds listed here are registered by this class, while Minecraft's SoundEvents
 * registers every vanilla sound.
 */
public class SoundEvents {
	public static final SoundEvent f_11736_ = register("block.beacon.activate");
	public static final SoundEvent f_11738_ = register("block.beacon.deactivate");
	public static final SoundEvent f_11699_ = register("block.bell.use");
	public static final SoundEvent f_11852_ = register("entity.enderman.teleport");
	public static final SoundEvent f_11857_ = register("entity.ender_pearl.throw");
	public static final SoundEvent f_11862_ = register("entity.evoker.cast_spell");
	public static final SoundEvent f_11897_ = register("entity.ender_eye.death");
	public static final SoundEvent f_11898_ = register("entity.ender_eye.launch");
	public static final SoundEvent f_12052_ = register("entity.illusioner.mirror_move");
	public static final SoundEvent f_12090_ = register("entity.lightning_bolt.thunder");
	public static final Holder.Reference<SoundEvent> f_12210_ = registerForHolder("block.note_block.bell");
	public static final SoundEvent f_12230_ = register("entity.phantom.flap");
	public static final SoundEvent f_12313_ = register("entity.player.attack.crit");
	public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
	public static final SoundEvent f_12346_ = register("item.shield.block");
	public static final Holder.Reference<SoundEvent> f_12377_ = registerForHolder("block.respawn_anchor.deplete");
	public static final SoundEvent f_12470_ = register("entity.slime.squish_small");
	public static final SoundEvent f_12500_ = register("entity.vex.charge");
	public static final SoundEvent f_12513_ = register("item.totem.use");
	public static final SoundEvent f_12520_ = register("item.trident.throw");
	public static final SoundEvent f_12521_ = register("item.trident.thunder");
	public static final SoundEvent f_12557_ = register("entity.wither.hurt");
	public static final SoundEvent f_12558_ = register("entity.wither.shoot");
	public static final SoundEvent f_144212_ = register("block.sculk_sensor.clicking");
	public static final SoundEvent f_144213_ = register("block.sculk_sensor.clicking_stop");
	public static final SoundEvent f_144243_ = register("block.amethyst_block.chime");
	public static final SoundEvent f_215676_ = register("entity.allay.item_given");
	// Which sculk sound this SRG id names could not be confirmed; one of the sculk block sounds.
	public static final SoundEvent f_215735_ = register("block.sculk.break");
	public static final SoundEvent f_215740_ = register("block.sculk_catalyst.bloom");
	public static final SoundEvent f_215764_ = register("entity.warden.listening");
	public static final SoundEvent f_215774_ = register("entity.warden.tendril_clicks");
	public static final SoundEvent f_215778_ = register("entity.warden.attack_impact");
	/** ITEM_PICKUP */
	public static final SoundEvent f_12019_ = register("entity.item.pickup");

	private static SoundEvent register(String name) {
		ResourceLocation location = new ResourceLocation(name);
		return Registry.m_122961_(BuiltInRegistries.f_256894_, location, SoundEvent.m_262824_(location));
	}

	private static Holder.Reference<SoundEvent> registerForHolder(String name) {
		SoundEvent sound = register(name);
		return BuiltInRegistries.f_256894_.m_246971_(ResourceKey.m_135785_(BuiltInRegistries.f_256894_.m_123023_(), sound.m_11660_()));
	}
}
