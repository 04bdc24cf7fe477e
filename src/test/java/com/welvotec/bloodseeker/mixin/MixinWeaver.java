/*
 * Merges mixin classes into their target classes with ASM tree nodes and defines each result in
 * the test class loader, so the loader then uses the woven class for that name. weaveAll gathers
 * every listed mixin into one node per target, and weave handles a single pair and also splices in
 * calls to its handlers. merge adds the mixin's interfaces, new fields, concrete methods and
 * constructor body, and inject places calls at matching instructions. define has to run before
 * anything loads the target, because a loader defines a given name only once.
 */
package com.welvotec.bloodseeker.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.objectweb.asm.tree.*;

/**
 * What the Mixin runtime does before a target class loads, for tests that make its calls on a real target instance: the mixin's
 * interfaces, fields (with the values its constructor gives them) and methods are merged into the target.
 */
public final class MixinWeaver {
	/**
	 * Used both to read class files as resources and to receive the woven definitions.
	 */
	private static final ClassLoader LOADER = MixinWeaver.class.getClassLoader();
	private static final String INFO = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";

	/** Each mixin the mixins json lists, into the classes its @Mixin names (absent @Pseudo targets are skipped); nothing is injected. */
	public static void weaveAll() throws Throwable {
		// The json must supply "package" plus "mixins" and "client" arrays of class names relative
		// to it.
		JsonObject config = JsonParser.parseReader(new InputStreamReader(LOADER.getResourceAsStream("bloodseeker.mixins.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		Map<String, ClassNode> targets = new LinkedHashMap<>();
		for (String side : new String[] {"mixins", "client"}) {
			for (JsonElement name : config.getAsJsonArray(side)) {
				String mixin = config.get("package").getAsString() + "." + name.getAsString();
				// @Mixin has class retention, so ASM lists it among the invisible annotations; a
				// listed class without it fails here.
				AnnotationNode annotation = read(mixin, null).invisibleAnnotations.stream().filter(a -> a.desc.endsWith("/Mixin;")).findFirst().orElseThrow();
				// ASM keeps annotation values as a flat list of name, value pairs, e.g. ["value",
				// [Camera type]], so even indices hold names.
				for (int i = 0; i < annotation.values.size(); i += 2) {
					boolean named = annotation.values.get(i).equals("targets");
					// "targets" holds dotted class names as strings, "value" holds Types, and any
					// other element yields no targets.
					for (Object target : named || annotation.values.get(i).equals("value") ? (List<?>) annotation.values.get(i + 1) : List.of()) {
						String internal = named ? String.valueOf(target).replace('.', '/') : ((Type) target).getInternalName();
						// Targets with no class file on the classpath are left out, which is how
						// absent @Pseudo targets are skipped.
						if (LOADER.getResource(internal + ".class") != null) {
							// One node per target collects every mixin for it; the mixin is
							// re-read per target with its own name remapped to the target's name.
							merge(targets.computeIfAbsent(internal, key -> read(key, null)), read(mixin, internal), false);
						}
					}
				}
			}
		}
		// A copy, because define writes into the map while this loop runs.
		for (String target : List.copyOf(targets.keySet())) {
			define(targets, target);
		}
	}

	/**
	 * One mixin (named under this package) into its target; each @Inject or @ModifyArg handler whose target method the class has
	 * (under the name the mixin gives) is called at its point.
	 */
	public static void weave(String mixin, String target) throws Throwable {
		// The target is read first so its internal name can be used to rename the mixin.
		ClassNode merged = read(target, null);
		merge(merged, read("com.welvotec.bloodseeker.mixin." + mixin, merged.name), true);
		// A mutable map, since define marks entries as done by storing null.
		define(new HashMap<>(Map.of(merged.name, merged)), merged.name);
	}

	// a merged handler, by name, on the target instance (or static, with a null instance and its class)
	public static Object call(Object target, String name, Object... args) throws Throwable {
		// A Class argument means a static call, searched from that class upward; the first
		// declared method with the name is invoked, whatever its parameters.
		for (Class<?> type = target instanceof Class<?> named ? named : target.getClass(); type != null; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				if (method.getName().equals(name)) {
					method.setAccessible(true);
					try {
						return method.invoke(target instanceof Class<?> ? null : target, args);
					} catch (java.lang.reflect.InvocationTargetException e) {
						// Unwrapped so the test sees the handler's own exception.
						throw e.getCause();
					}
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static void merge(ClassNode merged, ClassNode patch, boolean inject) {
		// Snapshot taken before the mixin's methods are added, so inject searches only the
		// target's own methods.
		List<MethodNode> own = List.copyOf(merged.methods);
		patch.interfaces.stream().filter(name -> !merged.interfaces.contains(name)).forEach(merged.interfaces::add);
		// A field is skipped when the target already has one of that name.
		patch.fields.stream().filter(field -> merged.fields.stream().noneMatch(mine -> mine.name.equals(field.name))).forEach(merged.fields::add);
		for (MethodNode method : patch.methods) {
			if (!method.name.equals("<init>")) {
				// Abstract methods are dropped; only concrete ones are copied into the target.
				if ((method.access & Opcodes.ACC_ABSTRACT) == 0) {
					merged.methods.add(method);
					if (inject) {
						inject(merged, own, method);
					}
				}
				continue;
			}
			// the mixin's field initialisers (its constructor after the super call) run at the end of each target constructor
			for (MethodNode constructor : merged.methods) {
				for (AbstractInsnNode end : constructor.name.equals("<init>") ? constructor.instructions.toArray() : new AbstractInsnNode[0]) {
					if (end.getOpcode() == Opcodes.RETURN) {
						// initialisers builds a fresh copy for each RETURN, because an instruction
						// node can belong to only one list.
						constructor.instructions.insertBefore(end, initialisers(method));
					}
				}
			}
		}
	}

	/**
	 * Handlers are matched to target methods by plain name only; the annotation's "at" chooses
	 * TAIL (the last void RETURN) or an INVOKE whose owner, name and descriptor equal its target
	 * string.
	 */
	private static void inject(ClassNode merged, List<MethodNode> targets, MethodNode handler) {
		for (AnnotationNode annotation : handler.visibleAnnotations == null ? List.<AnnotationNode>of() : handler.visibleAnnotations) {
			Object at = value(annotation, "at");
			// "at" may arrive as an array, in which case its first entry is used.
			AnnotationNode point = (AnnotationNode) (at instanceof List<?> list ? list.get(0) : at);
			boolean modifyArg = annotation.desc.endsWith("ModifyArg;");
			for (MethodNode method : targets) {
				if (!((List<?>) value(annotation, "method")).contains(method.name)) {
					continue;
				}
				// Snapshot, so instructions inserted below are not matched again.
				AbstractInsnNode[] code = method.instructions.toArray();
				for (AbstractInsnNode insn : code) {
					boolean tail = "TAIL".equals(value(point, "value")) && insn == lastReturn(code);
					boolean invoke = insn instanceof MethodInsnNode call && ("L" + call.owner + ";" + call.name + call.desc).equals(value(point, "target"));
					if (!tail && !invoke) {
						continue;
					}
					InsnList call = new InsnList();
					// For @ModifyArg, SWAP leaves this under the argument and the handler's result
					// replaces it; for @Inject, this and a new CallbackInfo are pushed.
					call.add(new VarInsnNode(Opcodes.ALOAD, 0));
					if (modifyArg) {
						// the call's last argument (one stack slot) goes through the handler
						call.add(new InsnNode(Opcodes.SWAP));
					} else {
						call.add(new TypeInsnNode(Opcodes.NEW, INFO));
						call.add(new InsnNode(Opcodes.DUP));
						call.add(new LdcInsnNode(method.name));
						call.add(new InsnNode(Opcodes.ICONST_0));
						call.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, INFO, "<init>", "(Ljava/lang/String;Z)V"));
					}
					call.add(new MethodInsnNode(Opcodes.INVOKEVIRTUAL, merged.name, handler.name, handler.desc));
					// ASM stores an enum value as {descriptor, constant name}, so shift[1] is
					// "AFTER" or another constant.
					if (invoke && value(point, "shift") instanceof String[] shift && shift[1].equals("AFTER")) {
						method.instructions.insert(insn, call);
					} else {
						method.instructions.insertBefore(insn, call);
					}
				}
			}
		}
	}

	/**
	 * Returns null when the method has no void RETURN, so TAIL then matches nothing.
	 */
	private static AbstractInsnNode lastReturn(AbstractInsnNode[] code) {
		for (int i = code.length - 1; i >= 0; i--) {
			if (code[i].getOpcode() == Opcodes.RETURN) {
				return code[i];
			}
		}
		return null;
	}

	private static Object value(AnnotationNode annotation, String name) {
		// values is null when the annotation sets no elements, which makes every lookup return
		// null.
		for (int i = 0; annotation.values != null && i < annotation.values.size(); i += 2) {
			if (annotation.values.get(i).equals(name)) {
				return annotation.values.get(i + 1);
			}
		}
		return null;
	}

	// woven superclasses are defined before their woven subclasses (defining a class loads its superclasses)
	private static void define(Map<String, ClassNode> targets, String target) throws Throwable {
		// Storing null marks the target as done, so repeated or recursive requests define it only
		// once; names that were never woven also come back null.
		ClassNode merged = targets.put(target, null);
		if (merged == null) {
			return;
		}
		// Each superclass is read from its class file just to follow the chain, which ends once
		// superName is null.
		for (String parent = merged.superName; parent != null; parent = read(parent, null).superName) {
			define(targets, parent);
		}
		// COMPUTE_MAXS recomputes stack and local sizes for the spliced code but leaves frames
		// untouched.
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		merged.accept(writer);
		byte[] bytes = writer.toByteArray();
		// defineClass is protected, so it is reached through a private lookup into ClassLoader.
		MethodHandles.privateLookupIn(ClassLoader.class, MethodHandles.lookup()).findVirtual(ClassLoader.class, "defineClass",
				MethodType.methodType(Class.class, String.class, byte[].class, int.class, int.class)).invoke(LOADER, target.replace('/', '.'), bytes, 0, bytes.length);
	}

	private static InsnList initialisers(MethodNode constructor) {
		Map<LabelNode, LabelNode> labels = new HashMap<>();
		// Each label is given a fresh counterpart so cloned jumps point into the copy.
		constructor.instructions.forEach(insn -> labels.put(insn instanceof LabelNode label ? label : null, new LabelNode()));
		InsnList copy = new InsnList();
		boolean afterSuper = false;
		for (AbstractInsnNode insn : constructor.instructions) {
			if (afterSuper && insn.getOpcode() != Opcodes.RETURN) {
				copy.add(insn.clone(labels));
			}
			// Set after the check, so the super call itself is not copied; every later instruction
			// except RETURN is.
			afterSuper |= insn instanceof MethodInsnNode call && call.name.equals("<init>");
		}
		return copy;
	}

	private static ClassNode read(String name, String renameTo) {
		try (InputStream in = LOADER.getResourceAsStream(name.replace('.', '/') + ".class")) {
			ClassNode node = new ClassNode();
			// With renameTo, every reference to the class's own name is rewritten to the target's.
			new ClassReader(in).accept(renameTo == null ? node : new ClassRemapper(node, new SimpleRemapper(name.replace('.', '/'), renameTo)), 0);
			return node;
		} catch (java.io.IOException e) {
			// Unchecked so read can run inside computeIfAbsent.
			throw new java.io.UncheckedIOException(e);
		}
	}
}
