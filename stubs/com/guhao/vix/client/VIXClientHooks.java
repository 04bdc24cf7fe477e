// Stand-in plumbing for VIX's client event handlers (com.guhao.vix.client): ticks and draws what the VIX stand-ins hold.
package com.guhao.vix.client;

import com.guhao.vix.camera.VIXCameraFOV;
import com.guhao.vix.camera.VIXCameraShake;
import com.guhao.vix.client.aaaeffect.AAAEffectPostProcessRegistry;
import com.guhao.vix.client.event.ScreenEffectEngine;
import com.guhao.vix.client.lib.PostChainScreenEffectRegistry;
import com.guhao.vix.client.lib.tear.TearEffects;
import com.guhao.vix.client.pipeline.PostEffectPipelines;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vix", value = Dist.CLIENT)
public final class VIXClientHooks {
	private VIXClientHooks() {
	}

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}
		VIXCameraShake.tick();
		VIXCameraFOV.tick();
		ScreenEffectEngine.tick();
		TearEffects.tick();
		PostChainScreenEffectRegistry.tick(Minecraft.m_91087_());
	}

	/** After the level is drawn: effect post-processing, post chains, then the screen effects by priority. */
	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) {
			return;
		}
		float partialTick = event.getPartialTick();
		AAAEffectPostProcessRegistry.render(partialTick);
		PostChainScreenEffectRegistry.render(Minecraft.m_91087_(), partialTick, event.getProjectionMatrix(), event.getPoseStack());
		ScreenEffectEngine.post(event.getCamera(), event.getFrustum());
		PostEffectPipelines.RenderPost();
	}

	@SubscribeEvent
	public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
		VIXCameraShake.apply(event);
	}

	@SubscribeEvent
	public static void onFov(ViewportEvent.ComputeFov event) {
		VIXCameraFOV.apply(event);
	}
}
