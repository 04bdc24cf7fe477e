// Stand-in for Epic Fight's AbstractClientPlayerPatch: a client-side player's patch; motion events and the held item's living animations.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;

import standin.Journal;

import yesman.epicfight.api.animation.LivingMotion;
import yesman.epicfight.api.client.forgeevent.UpdatePlayerMotionEvent;
import yesman.epicfight.client.online.EpicSkins;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;

public class AbstractClientPlayerPatch<T extends AbstractClientPlayer> extends PlayerPatch<T> {
	private ItemStack lastMainHandItem = ItemStack.f_41583_;
	private Object lastStyle;

	@Override
	public void onJoinWorld(T entity, EntityJoinLevelEvent event) {
		super.onJoinWorld(entity, event);
		EpicSkins.initEpicSkins(this);
	}

	/** The motion from movement, then the BaseLayer and CompositeLayer events that may replace it; a change is what a player sees. */
	@Override
	public void updateMotion(boolean considerInaction) {
		LivingMotion previous = this.currentLivingMotion;
		super.updateMotion(considerInaction);
		UpdatePlayerMotionEvent.BaseLayer base = new UpdatePlayerMotionEvent.BaseLayer(this, this.currentLivingMotion);
		MinecraftForge.EVENT_BUS.post(base);
		this.currentLivingMotion = base.getMotion();
		UpdatePlayerMotionEvent.CompositeLayer composite = new UpdatePlayerMotionEvent.CompositeLayer(this, this.currentCompositeMotion);
		MinecraftForge.EVENT_BUS.post(composite);
		this.currentCompositeMotion = composite.getMotion();
		if (this.currentLivingMotion != previous) {
			// Only this stub also writes each change of the base motion to the Journal; Epic
			// Fight's own patch keeps no such record.
			Journal.add("motion", "client " + this.original + " " + this.currentLivingMotion.toString().toLowerCase(java.util.Locale.ROOT));
		}
	}

	@Override
	protected void clientTick(LivingEvent.LivingTickEvent event) {
		super.clientTick(event);
		ItemStack mainHand = this.original.m_21205_();
		CapabilityItem capability = this.getHoldingItemCapability(InteractionHand.MAIN_HAND);
		Object style = capability.getStyle(this);
		if (mainHand != this.lastMainHandItem || style != this.lastStyle) {
			this.lastMainHandItem = mainHand;
			this.lastStyle = style;
			this.modifyLivingMotionByCurrentItem(capability);
		}
		this.tickSkills();
	}

	/** Binds the held item's living-motion animations (for its current style). */
	public void modifyLivingMotionByCurrentItem(CapabilityItem capability) {
		this.animator.resetLivingAnimations();
		capability.getLivingMotionModifier(this, InteractionHand.MAIN_HAND).forEach(this.animator::addLivingAnimation);
	}
}
