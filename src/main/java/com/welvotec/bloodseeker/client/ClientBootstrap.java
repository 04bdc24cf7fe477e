/*
 * Registers the mod's client-side parts through static handlers on the mod event bus, each
 * reacting to one Forge or Epic Fight registration event. Client setup queues five init or
 * register calls through enqueueWork. The other handlers bind renderers to entity, block-entity
 * and item keys, attach particle providers, and register shaders and post passes. The private
 * constructor keeps the class from being instantiated, and it holds no state.
 */
package com.welvotec.bloodseeker.client;

import com.welvotec.bloodseeker.BloodSeeker;
import com.welvotec.bloodseeker.block.entity.BloodSeekerBlockEntities;
import com.welvotec.bloodseeker.client.domain.ScarletEyeDomainRenderer;
import com.welvotec.bloodseeker.client.effeks.EffekBloomPostProcessing;
import com.welvotec.bloodseeker.client.input.BloodSeekerInputManager;
import com.welvotec.bloodseeker.client.particle.BSAttackParticle;
import com.welvotec.bloodseeker.client.particle.BSBigAttackParticle;
import com.welvotec.bloodseeker.client.particle.BloodBladeFlameParticle;
import com.welvotec.bloodseeker.client.particle.BloodFireFlameParticle;
import com.welvotec.bloodseeker.client.particle.BloodFlameTrailParticle;
import com.welvotec.bloodseeker.client.particle.BloodSeekerBladeTrail;
import com.welvotec.bloodseeker.client.particle.BloodSeekerLaserParticle;
import com.welvotec.bloodseeker.client.particle.RedEntityAfterimageParticle;
import com.welvotec.bloodseeker.client.render.BloodSeekerBlackHoleRenderer;
import com.welvotec.bloodseeker.client.render.BloodSeekerBlackHoleVisualBlockEntityRenderer;
import com.welvotec.bloodseeker.client.render.BloodSeekerExecutionIndicator;
import com.welvotec.bloodseeker.client.render.BloodSeekerRedLightningRenderer;
import com.welvotec.bloodseeker.client.render.PostPasses;
import com.welvotec.bloodseeker.entity.BloodSeekerEntities;
import com.welvotec.bloodseeker.particle.BloodSeekerParticles;

import java.io.IOException;

import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;

/**
 * Subscribed on the MOD bus and for the client distribution only, so a dedicated server never
 * loads these handlers.
 */
@Mod.EventBusSubscriber(modid = "bloodseeker", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientBootstrap {
    private ClientBootstrap() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the five calls to run after the parallel setup phase, in the order
        // written.
        event.enqueueWork(() -> {
            BloodSeekerInputManager.init();
            BloodSeekerCameraLockController.init();
            BloodSeekerExecutionIndicator.register();
            ScarletEyeDomainRenderer.init();
            EffekBloomPostProcessing.register();
        });
    }

    @SubscribeEvent
    public static void registerItemRenderers(PatchedRenderersEvent.RegisterItemRenderer event) {
        // The weapon renderer is keyed by the blood_seeker_mesh id, and Epic Fight builds it
        // through the constructor reference.
        event.addItemRenderer(BloodSeeker.rl("blood_seeker_mesh"), BloodSeekerWeaponRenderer::new);
    }

    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(BloodSeekerEntities.EYE.get(), BloodSeekerEyeRenderer::new);
        event.registerEntityRenderer(BloodSeekerEntities.RED_LIGHTNING.get(), BloodSeekerRedLightningRenderer::new);
        event.registerEntityRenderer(BloodSeekerEntities.BLOOD_SEEKER_BLACK_HOLE.get(), BloodSeekerBlackHoleRenderer::new);
        // The damage-field entity gets a NoopRenderer, so it has a renderer registered but draws
        // nothing.
        event.registerEntityRenderer(BloodSeekerEntities.BLOOD_SEEKER_DAMAGE_FIELD.get(), NoopRenderer::new);
        event.registerBlockEntityRenderer(BloodSeekerBlockEntities.BLOOD_SEEKER_BLACK_HOLE_VISUAL.get(), BloodSeekerBlackHoleVisualBlockEntityRenderer::new);
    }

    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        // registerSpecial takes a ready provider instance with no sprite set, unlike the
        // registerSpriteSet calls below, which pass a factory that receives the sprite set loaded
        // for its particle type.
        event.registerSpecial(BloodSeekerParticles.BS_ATTACK.get(), new BSAttackParticle.Provider());
        event.registerSpecial(BloodSeekerParticles.BS_BIG_ATTACK.get(), new BSBigAttackParticle.Provider());
        event.registerSpecial(BloodSeekerParticles.BLOOD_FLAME_TRAIL.get(), new BloodFlameTrailParticle.Provider());
        event.registerSpecial(BloodSeekerParticles.BLOOD_SEEKER_BLADE_TRAIL.get(), new BloodSeekerBladeTrail.Provider());
        // These three laser particle types share one particle class but use different provider
        // subclasses.
        event.registerSpecial(BloodSeekerParticles.EXECUTION_DARK_RED_LASER.get(), new BloodSeekerLaserParticle.DarkRedProvider());
        event.registerSpecial(BloodSeekerParticles.EXECUTION_BLACK_LASER.get(), new BloodSeekerLaserParticle.BlackProvider());
        event.registerSpecial(BloodSeekerParticles.IAI_COUNTER_LASER.get(), new BloodSeekerLaserParticle.IaiCounterProvider());
        event.registerSpecial(BloodSeekerParticles.RED_AFTERIMAGE.get(), new RedEntityAfterimageParticle.Provider());
        event.registerSpriteSet(BloodSeekerParticles.BLOOD_BLADE_FLAME.get(), BloodBladeFlameParticle.Provider::new);
        event.registerSpriteSet(BloodSeekerParticles.BLOOD_FIRE_FLAME.get(), BloodFireFlameParticle.Provider::new);
    }

    @SubscribeEvent
    public static void registerShaders(RegisterShadersEvent event) throws IOException {
        BloodSeekerShaders.register(event);
        PostPasses.register(event);
    }
}
