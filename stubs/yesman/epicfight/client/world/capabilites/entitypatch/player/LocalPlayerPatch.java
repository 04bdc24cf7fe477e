// Stand-in for Epic Fight's LocalPlayerPatch: the patch of the player this client controls; its target is the living entity the
// crosshair last rested on, kept while it lives within 20 blocks.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.entity.living.LivingEvent;

public class LocalPlayerPatch extends AbstractClientPlayerPatch<LocalPlayer> {
	@Nullable
	private LivingEntity rayTarget;

	@Override
	protected void clientTick(LivingEvent.LivingTickEvent event) {
		super.clientTick(event);
		if (Minecraft.m_91087_().f_91077_ instanceof EntityHitResult hit && hit.m_82443_() instanceof LivingEntity living) {
			this.rayTarget = living;
		}
		if (this.rayTarget != null && (!this.rayTarget.m_6084_() || this.rayTarget.m_20280_(this.original) > 400.0D)) {
			this.rayTarget = null;
		}
	}

	@Override
	public LivingEntity getTarget() {
		return this.rayTarget;
	}
}
