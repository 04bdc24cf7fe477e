package com.welvotec.bloodseeker.mixin.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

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
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

/** The camera freeze, with CameraMixin woven into Camera as the Mixin runtime would. */
class CameraFreezeTest {
	private static ExampleHost host;

	@BeforeAll
	static void start(@TempDir Path dir) throws Throwable {
		weave("client.CameraMixin", "net.minecraft.client.Camera");
		host = ExampleHost.start(dir);
	}

	@Test
	void cameraHoldsItsPositionThroughBloodJudgementsRootMotionPhase() throws Throwable {
		Steps.cameraFreeze(host);
	}

	// the steps touch the woven class, so it loads only after the weaving
	static final class Steps {
		static void cameraFreeze(ExampleHost host) throws Throwable {
			// four zombies cut down fill the gauge; key2, key3 and style together at RED start blood judgement
			for (int i = 0; i < 4; i++) {
				host.run("/summon zombie 0.5 1 3");
				host.run("press mouse.left");
				host.tick(2);
				host.run("release mouse.left");
				host.tick(50);
			}
			LocalPlayer player = host.minecraft.f_91074_;
			Camera camera = host.minecraft.f_91063_.m_109153_();
			run(host, "press mouse.right", "press mouse.5", "press space", "tick 2", "release mouse.right", "release mouse.5", "release space");
			assertEquals("bloodseeker:biped/combat/blood_judgement", animation(player));
			// walking on through it: the camera follows, except in the root-motion phase (3 s to 3.47 s), where it holds
			host.run("press w");
			Vec3 held = null;
			for (int i = 0; i < 90; i++) {
				host.tick(1);
				float time = EpicFightCapabilities.getLocalPlayerPatch((Entity) (Object) player).getAnimator().getPlayerFor(null).getElapsedTime();
				Vec3 eye = player.m_20182_().m_82520_(0.0D, 1.62D, -4.0D);
				if (time > 3.05F && time < 3.45F) {
					held = held == null ? camera.m_90583_() : held;
					assertEquals(held, camera.m_90583_());
					assertTrue(eye.f_82481_ - held.f_82481_ > 0.1D, eye + " " + held);
					// the runtime's call at the end of Camera.setup puts a freshly set-up camera back where it is held
					camera.m_90575_(host.minecraft.f_91073_, (Entity) (Object) player, true, false, 1.0F);
					call(camera, "bloodseeker$freezeCameraPosition", host.minecraft.f_91073_, player, true, false, 1.0F, new CallbackInfo("setup", false));
					assertEquals(held, camera.m_90583_());
				} else if (time > 3.5F) {
					assertEquals(eye.f_82481_, camera.m_90583_().f_82481_, 1.0E-6D);
				}
			}
			assertNotNull(held);
			host.run("release w");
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
		ClassLoader loader = CameraFreezeTest.class.getClassLoader();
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
