package com.welvotec.bloodseeker.mixin.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

import yesman.epicfight.api.animation.LivingMotions;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import standin.ExampleHost;
import standin.Journal;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** The local player's movement rules in aiStep, with LocalPlayerMixin woven into LocalPlayer as the Mixin runtime would. */
class LocalPlayerMovementTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) throws Throwable {
		weave("client.LocalPlayerMixin", "net.minecraft.client.player.LocalPlayer");
		host = ExampleHost.start(dir);
	}

	@Test
	void inputRulesRunInAiStepWhileTheBladeIsDrawnSheathedOrAway() throws Throwable {
		Steps.movement(host);
	}

	// the steps touch the woven class, so it loads only after the weaving
	static final class Steps {
		static void movement(ExampleHost host) {
			LocalPlayer player = host.minecraft.f_91074_;
			// the first awakening draws the blade at RED: auto-jump goes on, and the jump input is dropped
			host.tick(3);
			assertEquals(List.of("autoJump true"), Journal.of("option"));
			run(host, "press space", "tick 3");
			assertTrue(player.m_20096_() && !player.f_108618_.f_108572_);
			// crouching with the innate skill: 0.8 of the walking impulse instead of vanilla's 0.3
			run(host, "release space", "press left.shift", "press w", "tick 3");
			assertEquals(0.8F, player.f_108618_.f_108567_, 1.0E-6F);
			// while the spirit charge is held, the impulse is held to walking and sprint is dropped
			run(host, "release left.shift", "release w", "press mouse.5", "tick 10", "press w", "press left.control", "tick 3");
			assertEquals(0.7F, player.f_108618_.f_108567_, 1.0E-6F);
			assertFalse(player.m_20142_() || host.player.m_20142_());
			// sprinting with the blade drawn sheathes it (a special action that allows sprinting); sheathed, auto-jump is restored
			run(host, "release mouse.5", "release left.control", "tick 20", "press left.control", "tick 30");
			assertEquals(List.of("autoJump true", "autoJump false"), Journal.of("option"));
			assertTrue(player.m_20142_() && host.player.m_20142_());
			// drawing from a stand is a special action that forbids sprinting: the run becomes a walk
			run(host, "release left.control", "release w", "tick 10", "press mouse.left", "tick 2", "release mouse.left", "press w", "press left.control", "tick 3");
			assertEquals("bloodseeker:biped/action/sheath_out", animation(player));
			assertEquals(LivingMotions.WALK, EpicFightCapabilities.getLocalPlayerPatch((Entity) (Object) player).currentLivingMotion);
			assertFalse(player.m_20142_() || host.player.m_20142_());
			// another item in the main hand: vanilla crouching
			run(host, "release left.control", "release w", "tick 20", "press 2", "release 2", "press left.shift", "press w", "tick 3");
			assertEquals(0.3F, player.f_108618_.f_108567_, 1.0E-6F);
		}

		private static void run(ExampleHost host, String... lines) {
			for (String line : lines) {
				host.run(line);
			}
		}

		private static String animation(LocalPlayer player) {
			return EpicFightCapabilities.getLocalPlayerPatch((Entity) (Object) player).getAnimator().getPlayerFor(null).getRealAnimation().registryName().toString();
		}
	}

	/**
	 * What the Mixin runtime does before a target class loads: the mixin's interfaces and methods are merged into the target, and each
	 * @Inject or @ModifyArg handler whose target method the class has (under the name the mixin gives) is called at its point.
	 */
	private static void weave(String mixin, String target) throws Throwable {
		ClassLoader loader = LocalPlayerMovementTest.class.getClassLoader();
		ClassNode merged = read(loader, target, null);
		ClassNode patch = read(loader, "com.welvotec.bloodseeker.mixin." + mixin, merged.name);
		patch.interfaces.stream().filter(name -> !merged.interfaces.contains(name)).forEach(merged.interfaces::add);
		List<MethodNode> targets = new ArrayList<>(merged.methods);
		for (MethodNode handler : patch.methods) {
			if (handler.name.equals("<init>") || (handler.access & Opcodes.ACC_ABSTRACT) != 0) {
				continue;
			}
			merged.methods.add(handler);
			for (AnnotationNode annotation : handler.visibleAnnotations == null ? List.<AnnotationNode>of() : handler.visibleAnnotations) {
				Object at = value(annotation, "at");
				AnnotationNode point = (AnnotationNode) (at instanceof List<?> list ? list.get(0) : at);
				boolean modifyArg = annotation.desc.endsWith("ModifyArg;");
				for (MethodNode method : targets) {
					if (!((List<?>) value(annotation, "method")).contains(method.name)) {
						continue;
					}
					AbstractInsnNode[] code = method.instructions.toArray();
					for (AbstractInsnNode insn : code) {
						boolean tail = "TAIL".equals(value(point, "value")) && insn == lastReturn(code);
						boolean invoke = insn instanceof MethodInsnNode call && ("L" + call.owner + ";" + call.name + call.desc).equals(value(point, "target"));
						if (!tail && !invoke) {
							continue;
						}
						InsnList call = new InsnList();
						call.add(new VarInsnNode(Opcodes.ALOAD, 0));
						if (modifyArg) {
							// the call's last argument (one stack slot) goes through the handler
							call.add(new InsnNode(Opcodes.SWAP));
						} else {
							call.add(new TypeInsnNode(Opcodes.NEW, "org/spongepowered/asm/mixin/injection/callback/CallbackInfo"));
							call.add(new InsnNode(Opcodes.DUP));
							call.add(new LdcInsnNode(method.name));
							call.add(new InsnNode(Opcodes.ICONST_0));
							call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, "org/spongepowered/asm/mixin/injection/callback/CallbackInfo", "<init>", "(Ljava/lang/String;Z)V"));
						}
						call.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, merged.name, handler.name, handler.desc));
						if (invoke && value(point, "shift") instanceof String[] shift && shift[1].equals("AFTER")) {
							method.instructions.insert(insn, call);
						} else {
							method.instructions.insertBefore(insn, call);
						}
					}
				}
			}
		}
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		merged.accept(writer);
		byte[] bytes = writer.toByteArray();
		MethodHandles.privateLookupIn(ClassLoader.class, MethodHandles.lookup()).findVirtual(ClassLoader.class, "defineClass",
				MethodType.methodType(Class.class, String.class, byte[].class, int.class, int.class)).invoke(loader, target, bytes, 0, bytes.length);
	}

	private static AbstractInsnNode lastReturn(AbstractInsnNode[] code) {
		for (int i = code.length - 1; i >= 0; i--) {
			if (code[i].getOpcode() == Opcodes.RETURN) {
				return code[i];
			}
		}
		return null;
	}

	private static Object value(AnnotationNode annotation, String name) {
		for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
			if (annotation.values.get(i).equals(name)) {
				return annotation.values.get(i + 1);
			}
		}
		return null;
	}

	private static ClassNode read(ClassLoader loader, String name, String renameTo) throws Exception {
		try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
			ClassNode node = new ClassNode();
			new ClassReader(in).accept(renameTo == null ? node : new ClassRemapper(node, new SimpleRemapper(name.replace('.', '/'), renameTo)), 0);
			return node;
		}
	}

	// a merged handler, called by name on the target instance as the Mixin runtime would
	static Object call(Object target, String name, Object... args) throws Throwable {
		for (Method method : target.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				try {
					return method.invoke(target, args);
				} catch (java.lang.reflect.InvocationTargetException e) {
					throw e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(name);
	}
}
