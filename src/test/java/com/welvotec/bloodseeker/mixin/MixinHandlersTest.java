/*
 * Applies every mixin to its real target class using the weaver's weaveAll and call methods, then
 * calls each handler on a real instance, as the Mixin runtime would. Each test builds its own
 * CallbackInfo and, where a call is wrapped, passes an Operation lambda that records or performs
 * what the wrapped call would do. Results are read from the cancel state and return value, from
 * the journal, from FrameStats draw summaries, from buffer maps and from the audio capture. The
 * host and the zombie summoned in setup are shared by all tests, and because the tests are not
 * ordered, each one works out the state it needs itself. Some tests change shared state, such as
 * the spirit level, effects, held items and a config value.
 */
package com.welvotec.bloodseeker.mixin;

import static org.junit.jupiter.api.Assertions.*;
import static com.welvotec.bloodseeker.mixin.MixinWeaver.*;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.audio.Channel;
import com.mojang.blaze3d.audio.SoundBuffer;
import com.mojang.blaze3d.systems.FrameStats;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.welvotec.bloodseeker.BloodSeekerConfig;
import com.welvotec.bloodseeker.client.audio.AudioSpectrum;
import com.welvotec.bloodseeker.client.audio.GameAudioCapture;
import com.welvotec.bloodseeker.client.render.RedSheathGlint;
import com.welvotec.bloodseeker.effect.BloodSeekerEffects;
import com.welvotec.bloodseeker.enchantment.BloodSeekerEnchantments;
import com.welvotec.bloodseeker.entity.BloodSeekerEntities;
import com.welvotec.bloodseeker.gameassets.animations.bloodseeker.BloodSeekerAnimations;
import com.welvotec.bloodseeker.item.BloodSeekerItems;
import com.welvotec.bloodseeker.skill.weapon_innate.BloodSeekerInnateSkill;
import com.welvotec.fancy_trail.client.particle.flow.FlowingBloomTrailParticle;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ScreenEffectRenderer;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.irisshaders.iris.pipeline.IrisRenderingPipeline;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.openal.AL10;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.online.EpicSkins;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.gameasset.EpicFightSkills;
import yesman.epicfight.skill.guard.GuardSkill;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.damagesource.StunType;

/**
 * Each mixin listed in the mixins json, merged into its real target class, its handlers called on a real target instance as the Mixin runtime would
 * (CameraMixin's call is made in CameraFreezeTest, LocalPlayerMixin's in LocalPlayerMovementTest).
 */
class MixinHandlersTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) throws Throwable {
		// the targets are woven before anything loads them, as the Mixin runtime does
		weaveAll();
		host = ExampleHost.start(dir);
		// This zombie, at 0.5, 1, 3, is the one Scenes.zombie finds for the tests that need a mob.
		host.run("/summon zombie 0.5 1 3");
		host.tick(1);
	}

	@Test
	void guardSkillIsUnavailableOnlyForTheBloodSeekerCategory() throws Throwable {
		Scenes.guardSkillIsUnavailableOnlyForTheBloodSeekerCategory();
	}

	@Test
	void pushingIsSkippedWhenEitherSideIgnoresCollisionAndStunsWaitOutSuperArmor() throws Throwable {
		Scenes.pushingIsSkippedWhenEitherSideIgnoresCollisionAndStunsWaitOutSuperArmor();
	}

	@Test
	void bloomTrailsOfTheBloodSeekerRenderOnlyAtYellowOrRed() throws Throwable {
		Scenes.bloomTrailsOfTheBloodSeekerRenderOnlyAtYellowOrRed();
	}

	@Test
	void damageFieldHitboxesAreRedAndBloodFlameReplacesVanillaFire() throws Throwable {
		Scenes.damageFieldHitboxesAreRedAndBloodFlameReplacesVanillaFire();
	}

	@Test
	void theFirstPersonOverlayShowsBloodFlameInsteadOfVanillaFire() throws Throwable {
		Scenes.theFirstPersonOverlayShowsBloodFlameInsteadOfVanillaFire();
	}

	@Test
	void onlineCosmeticsAreSkippedUnlessTheConfigEnablesThem() throws Throwable {
		Scenes.onlineCosmeticsAreSkippedUnlessTheConfigEnablesThem();
	}

	@Test
	void theRedGlintBuffersJoinTheFixedBuffers() throws Throwable {
		Scenes.theRedGlintBuffersJoinTheFixedBuffers();
	}

	@Test
	void aBloodSeekerStackDrawsTheRedGlintOnTheModelAndTheCustomRendererPaths() throws Throwable {
		Scenes.aBloodSeekerStackDrawsTheRedGlintOnTheModelAndTheCustomRendererPaths();
	}

	@Test
	void underAShaderPackTheRingsAreDrawnAfterThePipelinesFinalPass() throws Throwable {
		Scenes.underAShaderPackTheRingsAreDrawnAfterThePipelinesFinalPass();
	}

	@Test
	void theAudioTapAnalysesStaticAndStreamedSoundsAtTheirPlayingOffsets() throws Throwable {
		Scenes.theAudioTapAnalysesStaticAndStreamedSoundsAtTheirPlayingOffsets();
	}

	// The tests' bodies: JUnit's reflection links (verifies) the test class before @BeforeAll, which would load target classes that the
	// bodies use; this class is linked only when the first test runs, after the weaving.
	private static final class Scenes {
		/**
		 * Returns the first zombie in the server level. When client is true, it returns the client
		 * level's entity with the same numeric id instead. It throws if setup left no zombie.
		 */
		private static Entity zombie(boolean client) {
			for (Entity entity : host.server.m_129783_().m_8583_()) {
				if (entity.m_6095_() == EntityType.f_20501_) {
					return client ? host.minecraft.f_91073_.m_6815_(entity.m_19879_()) : entity;
				}
			}
			throw new IllegalStateException("no zombie");
		}

		static void guardSkillIsUnavailableOnlyForTheBloodSeekerCategory() throws Throwable {
			PlayerPatch<?> patch = EpicFightCapabilities.getEntityPatch(host.player, PlayerPatch.class);
			CallbackInfoReturnable<Boolean> bloodSeeker = new CallbackInfoReturnable<>("isHoldingWeaponAvailable", true);
			// With the held blade's capability the handler cancels and forces false; with the
			// empty capability it must leave the call alone.
			call(EpicFightSkills.GUARD, "bloodseeker$disableNativeGuard", patch, EpicFightCapabilities.getItemStackCapability(host.player.m_21205_()),
					GuardSkill.BlockType.GUARD, bloodSeeker);
			assertTrue(bloodSeeker.isCancelled());
			assertFalse(bloodSeeker.getReturnValue());
			CallbackInfoReturnable<Boolean> other = new CallbackInfoReturnable<>("isHoldingWeaponAvailable", true);
			call(EpicFightSkills.GUARD, "bloodseeker$disableNativeGuard", patch, CapabilityItem.EMPTY, GuardSkill.BlockType.GUARD, other);
			assertFalse(other.isCancelled());
		}

		static void pushingIsSkippedWhenEitherSideIgnoresCollisionAndStunsWaitOutSuperArmor() throws Throwable {
			Entity zombie = zombie(false);
			ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(host.player, ServerPlayerPatch.class);
			CallbackInfo push = new CallbackInfo("doPush", true);
			// Before any animation plays, neither the push nor the stun is cancelled. The same
			// stun object is checked again after the draw starts.
			call(zombie, "bloodseeker$ignoreVehiclePush", host.player, push);
			CallbackInfoReturnable<Boolean> stun = new CallbackInfoReturnable<>("applyStun", true);
			call(patch, "bloodseeker$ignoreStunDuringSuperArmor", StunType.SHORT, 0.5F, stun);
			assertFalse(push.isCancelled() || stun.isCancelled());
			// the iai spirit draw ignores collision and holds super armor
			patch.playAnimationSynchronized(BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT, 0.0F);
			host.tick(2);
			// The push must be cancelled both when the zombie pushes the player and when the
			// player pushes the zombie.
			for (Object[] pair : new Object[][] {{zombie, host.player}, {host.player, zombie}}) {
				CallbackInfo cancelled = new CallbackInfo("doPush", true);
				call(pair[0], "bloodseeker$ignoreVehiclePush", pair[1], cancelled);
				assertTrue(cancelled.isCancelled());
			}
			call(patch, "bloodseeker$ignoreStunDuringSuperArmor", StunType.SHORT, 0.5F, stun);
			assertTrue(stun.isCancelled());
			assertFalse(stun.getReturnValue());
			CallbackInfoReturnable<Boolean> zombieStun = new CallbackInfoReturnable<>("applyStun", true);
			// The zombie holds no super armor, so the same handler must let its stun through.
			call(EpicFightCapabilities.getEntityPatch(zombie, EntityPatch.class), "bloodseeker$ignoreStunDuringSuperArmor", StunType.SHORT, 0.5F, zombieStun);
			assertFalse(zombieStun.isCancelled());
			// once the draw (2.75 s) is over, stuns land again
			host.tick(70);
			CallbackInfoReturnable<Boolean> after = new CallbackInfoReturnable<>("applyStun", true);
			call(patch, "bloodseeker$ignoreStunDuringSuperArmor", StunType.SHORT, 0.5F, after);
			assertFalse(after.isCancelled());
		}

		static void bloomTrailsOfTheBloodSeekerRenderOnlyAtYellowOrRed() throws Throwable {
			LocalPlayerPatch owner = EpicFightCapabilities.getEntityPatch(host.minecraft.f_91074_, LocalPlayerPatch.class);
			TrailInfo trail = new TrailInfo("toolR", Vec3.f_82478_, new Vec3(0.0D, 0.0D, -1.0D), 0.0F, 1.0F, InteractionHand.MAIN_HAND, null, 1.0F, 0.0F, 0.0F, 6);
			Object bloom = new FlowingBloomTrailParticle<>(host.minecraft.f_91073_, owner, trail) {
				protected void createNextCurve() {
				}
			};
			Object plain = new AnimationTrailParticle(host.minecraft.f_91073_, owner, null, BloodSeekerAnimations.HUNTER_LONGSWORD_SPECIALSHEATHE_RT, trail);
			StringBuilder rendered = new StringBuilder();
			// Every spirit level is set in declaration order, with one tick after each so the
			// change is in effect. The operation is only run when the handler lets the trail
			// render, and it appends which particle that was.
			for (BloodSeekerInnateSkill.SpiritLevel level : BloodSeekerInnateSkill.SpiritLevel.values()) {
				BloodSeekerInnateSkill.setSpiritLevelState(EpicFightCapabilities.getEntityPatch(host.player, PlayerPatch.class), level);
				host.tick(1);
				for (Object particle : new Object[] {bloom, plain}) {
					call(particle, "bloodseeker$renderBloomTrail", null, host.minecraft.f_91063_.m_109153_(), 1.0F,
							(Operation<Void>) args -> { rendered.append(particle == bloom ? "bloom " : "plain "); return null; });
				}
				rendered.append(level).append(", ");
			}
			// The plain trail renders at every level, while the bloom trail renders only at YELLOW
			// and RED.
			assertEquals("plain NONE, plain WHITE, bloom plain YELLOW, bloom plain RED, ", rendered.toString());
		}

		static void damageFieldHitboxesAreRedAndBloodFlameReplacesVanillaFire() throws Throwable {
			Entity field = BloodSeekerEntities.BLOOD_SEEKER_DAMAGE_FIELD.get().m_20615_(host.minecraft.f_91073_);
			Entity zombie = zombie(true);
			List<String> colors = new ArrayList<>();
			for (Entity entity : new Entity[] {field, zombie}) {
				// Arguments 3 to 6 of the wrapped call are the colour. The damage field must be
				// drawn as 1 0 0 1 and the zombie left at 1 1 1 1.
				call(EntityRenderDispatcher.class, "bloodseeker$renderDamageFieldHitboxRed", new PoseStack(), null, entity.m_20191_(), 1.0F, 1.0F, 1.0F, 1.0F,
						(Operation<Void>) args -> { colors.add(args[3] + " " + args[4] + " " + args[5] + " " + args[6]); return null; }, new PoseStack(), null, entity, 1.0F);
			}
			assertEquals(List.of("1.0 0.0 0.0 1.0", "1.0 1.0 1.0 1.0"), colors);
			// vanilla models are art that is not shipped: the zombie gets a renderer that draws nothing, as a resource reload would register it
			EntityRenderers.m_174036_(EntityType.f_20501_, NoopRenderer::new);
			host.minecraft.createEntityRenderers();
			Object dispatcher = host.minecraft.m_91290_();
			Operation<Boolean> burning = args -> true;
			// Without the effect, the handler passes on the wrapped result, which is true here.
			// Once BLOOD_FLAME is applied on the server and a tick has passed, it returns false.
			assertEquals(true, call(dispatcher, "bloodseeker$hideVanillaFire", zombie, burning));
			((LivingEntity) zombie(false)).m_7292_(new MobEffectInstance(BloodSeekerEffects.BLOOD_FLAME.get(), 100));
			host.tick(1);
			assertEquals(false, call(dispatcher, "bloodseeker$hideVanillaFire", zombie, burning));
			MultiBufferSource.BufferSource buffers = host.minecraft.m_91269_().m_110104_();
			FrameStats.reset();
			call(dispatcher, "bloodseeker$renderBloodFlame", zombie, 0.0D, 0.0D, 3.0D, 0.0F, 1.0F, new PoseStack(), buffers, 15728880, new CallbackInfo("render", false));
			buffers.m_109911_();
			// The blood flame draw must show up in FrameStats as blood_fire after the buffer
			// source's m_109911_ call.
			assertTrue(FrameStats.summary().contains("blood_fire"), FrameStats.summary());
		}

		static void theFirstPersonOverlayShowsBloodFlameInsteadOfVanillaFire() throws Throwable {
			Operation<Boolean> burning = args -> true;
			assertEquals(true, call(ScreenEffectRenderer.class, "bloodseeker$hideVanillaFire", host.minecraft.f_91074_, burning));
			FrameStats.reset();
			call(ScreenEffectRenderer.class, "bloodseeker$renderBloodFlame", host.minecraft, new PoseStack(), new CallbackInfo("renderScreenEffect", false));
			// Without the effect, the handler must draw nothing. After the effect is applied and a
			// tick passes, the vanilla fire is hidden and blood_fire_1 is drawn.
			assertEquals(0, FrameStats.draws());
			host.player.m_7292_(new MobEffectInstance(BloodSeekerEffects.BLOOD_FLAME.get(), 100));
			host.tick(1);
			assertEquals(false, call(ScreenEffectRenderer.class, "bloodseeker$hideVanillaFire", host.minecraft.f_91074_, burning));
			FrameStats.reset();
			call(ScreenEffectRenderer.class, "bloodseeker$renderBloodFlame", host.minecraft, new PoseStack(), new CallbackInfo("renderScreenEffect", false));
			assertTrue(FrameStats.summary().contains("blood_fire_1"), FrameStats.summary());
		}

		static void onlineCosmeticsAreSkippedUnlessTheConfigEnablesThem() throws Throwable {
			Object patch = EpicFightCapabilities.getEntityPatch(host.minecraft.f_91074_, LocalPlayerPatch.class);
			CallbackInfo skipped = new CallbackInfo("initEpicSkins", true);
			call(EpicSkins.class, "bloodseeker$disableUnreliableOnlineCosmetics", patch, skipped);
			BloodSeekerConfig.ENABLE_EPIC_FIGHT_ONLINE_COSMETICS.set(true);
			CallbackInfo fetched = new CallbackInfo("initEpicSkins", true);
			call(EpicSkins.class, "bloodseeker$disableUnreliableOnlineCosmetics", patch, fetched);
			// The config is set back before the asserts run, so a failing assert cannot leave it
			// switched on for other tests.
			BloodSeekerConfig.ENABLE_EPIC_FIGHT_ONLINE_COSMETICS.set(false);
			assertTrue(skipped.isCancelled());
			assertFalse(fetched.isCancelled());
		}

		static void underAShaderPackTheRingsAreDrawnAfterThePipelinesFinalPass() throws Throwable {
			// a zombie holding a universe-form Blood Seeker carries the rings; a shader pack is loaded
			ItemStack blade = new ItemStack(BloodSeekerItems.BLOOD_SEEKER.get());
			blade.m_41663_(BloodSeekerEnchantments.UNIVERSE_FORM.get(), 1);
			((LivingEntity) zombie(false)).m_21008_(InteractionHand.MAIN_HAND, blade);
			IrisRenderingPipeline pipeline = new IrisRenderingPipeline();
			// the pack's own framebuffer (with depth) is bound while the level is rendered and finalized
			int framebuffer = GL30.glGenFramebuffers();
			int color = GL30.glGenRenderbuffers();
			int depth = GL30.glGenRenderbuffers();
			try {
				// the frame only records the rings
				Journal.clear();
				host.tick(1);
				// A normal tick of this held blade must not draw the rings into the frame itself.
				assertFalse(Journal.of("frame").get(0).contains("universe_ring"), Journal.of("frame").get(0));
				GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
				// Each row holds a renderbuffer, its storage format and its attachment point. This
				// gives the bound framebuffer an 854 by 480 colour buffer and a depth buffer.
				for (int[] storage : new int[][] {{color, GL11.GL_RGBA8, GL30.GL_COLOR_ATTACHMENT0}, {depth, GL30.GL_DEPTH_COMPONENT24, GL30.GL_DEPTH_ATTACHMENT}}) {
					GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, storage[0]);
					GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, storage[1], 854, 480);
					GL30.glFramebufferRenderbuffer(GL30.GL_FRAMEBUFFER, storage[2], GL30.GL_RENDERBUFFER, storage[0]);
				}
				FrameStats.reset();
				// The depth capture runs at the start of finalizeLevelRendering, while the pack's
				// framebuffer is still bound, just as the hook would run it.
				call(pipeline, "bloodseeker$captureSkyEyeDepth", new CallbackInfo("finalizeLevelRendering", false));
				pipeline.finalizeLevelRendering();
				pipeline.finalizeGameRendering();
				String beforeTail = FrameStats.summary();
				call(pipeline, "bloodseeker$renderSkyEyeAfterShaderPack", new CallbackInfo("finalizeGameRendering", false));
				// The rings must be absent after the pipeline's own final passes and present only
				// after the tail handler runs.
				assertFalse(beforeTail.contains("universe_ring"), beforeTail);
				assertTrue(FrameStats.summary().contains("universe_ring"), FrameStats.summary());
			} finally {
				// The framebuffer is unbound and deleted, and the pipeline destroyed, even when an
				// assert fails, so later draws go to the default framebuffer.
				GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
				GL30.glDeleteFramebuffers(framebuffer);
				GL30.glDeleteRenderbuffers(new int[] {color, depth});
				pipeline.destroy();
			}
		}

		static void theRedGlintBuffersJoinTheFixedBuffers() throws Throwable {
			Object buffers = host.minecraft.m_91269_();
			Map<?, ?> fixed = (Map<?, ?>) field(buffers, "f_110093_").get(buffers);
			int vanilla = fixed.size();
			call(buffers, "bloodseeker$registerRedGlintBuffers", new CallbackInfo("<init>", false));
			// Registering must add exactly three entries to the client's fixed buffer map, one of
			// them the weapon glint.
			assertEquals(vanilla + 3, fixed.size());
			assertTrue(fixed.keySet().toString().contains("bloodseeker_red_sheath_glint_weapon"), fixed.keySet().toString());
		}

		static void aBloodSeekerStackDrawsTheRedGlintOnTheModelAndTheCustomRendererPaths() throws Throwable {
			// The map starts with only the type the test asks for, so registerBuffers adds the red
			// glint buffers next to it.
			Map<RenderType, BufferBuilder> fixed = new HashMap<>(Map.of(Sheets.m_110791_(), new BufferBuilder(256)));
			RedSheathGlint.registerBuffers(fixed);
			MultiBufferSource.BufferSource buffers = MultiBufferSource.m_109900_(fixed, new BufferBuilder(256));
			ItemRenderer renderer = new ItemRenderer();
			ItemStack blade = new ItemStack(BloodSeekerItems.BLOOD_SEEKER.get());
			// the baked model's quads go to the foil buffer, and to the red glint in its place
			quad((VertexConsumer) call(renderer, "bloodseeker$redGlintBuffer", buffers, Sheets.m_110791_(), true, true,
					(Operation<VertexConsumer>) args -> fail("vanilla's foil buffer"), blade));
			// a custom item renderer asks for vanilla's glint type and is handed the red one
			quad(((MultiBufferSource) call(renderer, "bloodseeker$redGlintBuffers", buffers, blade)).m_6299_(RenderType.m_110490_()));
			FrameStats.reset();
			buffers.m_109911_();
			// Two quads of four vertices each are written before the flush, one for each path, and
			// the summary must credit them to the red glint type.
			assertTrue(FrameStats.summary().contains("type bloodseeker_red_sheath_glint: 1/8"), FrameStats.summary());
			// other stacks keep vanilla's glint
			assertSame(buffers, call(renderer, "bloodseeker$redGlintBuffers", buffers, new ItemStack(Items.f_42690_)));
		}

		private static void quad(VertexConsumer consumer) {
			// The corner bits give positions and UVs of (0,0), (1,0), (0,1) and (1,1) for corners
			// 0 to 3.
			for (int corner = 0; corner < 4; corner++) {
				consumer.m_5954_(corner & 1, corner >> 1, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, corner & 1, corner >> 1, 0, 0x00F000F0, 0.0F, 0.0F, 1.0F);
			}
		}

		static void theAudioTapAnalysesStaticAndStreamedSoundsAtTheirPlayingOffsets() throws Throwable {
			// as while a universe-form holder is near (UniverseAudioManager)
			GameAudioCapture.setActive(true);
			AudioFormat format = new AudioFormat(22050, 16, 1, true, false);
			// a static sound: attachStaticBuffer uploads the whole tone through getAlBuffer (the runtime's hook wraps its alBufferData)
			Channel still = Channel.m_83649_();
			// The static buffer holds 44100 frames, which is two seconds at 22050 Hz.
			AL10.alSourcei(source(still), AL10.AL_BUFFER, upload(tone(44100), format));
			assertPlaysTheTone(still);
			// a streamed sound: pumpBuffers uploads each second the same way and queues it (the runtime's hook wraps the queue call)
			Channel streamed = Channel.m_83649_();
			// Four buffers of one second each are queued through the handler. The operation
			// performs the real queue call, so the source actually holds the audio.
			for (int i = 0; i < 4; i++) {
				call(streamed, "bloodseeker$queueAudio", source(streamed), new int[] {upload(tone(22050), format)},
						(Operation<Void>) args -> { AL10.alSourceQueueBuffers((Integer) args[0], (int[]) args[1]); return null; });
			}
			assertPlaysTheTone(streamed);
		}

		private static int source(Channel channel) throws Throwable {
			return (Integer) field(channel, "f_83642_").get(channel);
		}

		// a 1 kHz tone of the given frames
		private static ByteBuffer tone(int frames) {
			// Two bytes per frame in little-endian order match the mono, 16-bit, signed,
			// little-endian format. At 22050 Hz, each 1000 Hz cycle spans about 22 samples, with a
			// peak of 12000.
			ByteBuffer pcm = ByteBuffer.allocateDirect(frames * 2).order(ByteOrder.LITTLE_ENDIAN);
			for (int i = 0; pcm.hasRemaining(); i++) {
				pcm.putShort((short) (Math.sin(i * 2.0D * Math.PI * 1000.0D / 22050.0D) * 12000.0D));
			}
			return pcm.flip();
		}

		private static int upload(ByteBuffer pcm, AudioFormat format) throws Throwable {
			int buffer = AL10.alGenBuffers();
			// The handler receives an operation that performs the real alBufferData, so the
			// capture sees the PCM and the OpenAL buffer still receives it.
			call(new SoundBuffer(pcm, format), "bloodseeker$rememberAudio", buffer, AL10.AL_FORMAT_MONO16, pcm, 22050,
					(Operation<Void>) args -> { AL10.alBufferData((Integer) args[0], (Integer) args[1], (ByteBuffer) args[2], (Integer) args[3]); return null; });
			return buffer;
		}

		private static void assertPlaysTheTone(Channel channel) throws Throwable {
			channel.m_83672_();
			call(channel, "bloodseeker$sampleAudio", new CallbackInfo("updateStream", false));
			AudioSpectrum.Frame frame = GameAudioCapture.current();
			// A 1 kHz tone must put most of its energy in the middle band, at more than twice the
			// bass or treble. Its level must be the sine's RMS: 12000 / 32768 / √2, about 0.259,
			// within 0.03.
			assertTrue(frame.middle() > 2.0F * Math.max(frame.bass(), frame.treble()), frame.toString());
			assertEquals(12000 / 32768.0 / Math.sqrt(2), frame.level(), 0.03);
			call(channel, "bloodseeker$stopAudio", new CallbackInfo("stop", false));
			// Once the channel is stopped, the captured level must drop to exactly zero.
			assertEquals(0.0F, GameAudioCapture.current().level());
		}
	}

	/**
	 * Searches the target's class and then each superclass for a declared field with the given
	 * name, and makes it accessible. If no class up to the root declares it, the last
	 * NoSuchFieldException is thrown.
	 */
	private static Field field(Object target, String name) throws NoSuchFieldException {
		for (Class<?> type = target.getClass(); ; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				if (type.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}
}
