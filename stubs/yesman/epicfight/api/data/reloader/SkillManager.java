// Stand-in for Epic Fight's SkillManager: the registry of built skills; each skill's parameters come from data/<ns>/skill_parameters/<name>.json.
package yesman.epicfight.api.data.reloader;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.skill.Skill;

public final class SkillManager {
	private static final Map<ResourceLocation, Skill> SKILLS = new LinkedHashMap<>();

	private SkillManager() {
	}

	/** Adds a built skill and gives it its data parameters (an empty set when no file names any). */
	public static void register(Skill skill) {
		if (SKILLS.putIfAbsent(skill.getRegistryName(), skill) != null) {
			throw new IllegalStateException("Duplicate skill " + skill.getRegistryName());
		}
		// Parameters are read once from the classpath when the skill registers and are not
		// reloaded with data packs, unlike Epic Fight's SkillManager, which reloads them.
		skill.setParams(readParameters(skill.getRegistryName()));
	}

	public static Skill getSkill(String name) {
		return SKILLS.get(ResourceLocation.parse(name));
	}

	public static List<Skill> getSkills(Predicate<Skill> filter) {
		List<Skill> skills = new ArrayList<>();
		for (Skill skill : SKILLS.values()) {
			if (filter.test(skill)) {
				skills.add(skill);
			}
		}
		return skills;
	}

	static CompoundTag readParameters(ResourceLocation id) {
		String path = "data/" + id.m_135827_() + "/skill_parameters/" + id.m_135815_() + ".json";
		try (InputStream stream = SkillManager.class.getClassLoader().getResourceAsStream(path)) {
			return stream == null ? new CompoundTag() : toTag(JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject());
		} catch (java.io.IOException exception) {
			throw new IllegalStateException("Cannot read " + path, exception);
		}
	}

	/** JSON object to NBT: numbers with a fraction become floats, others ints; strings and booleans; nested objects. */
	private static CompoundTag toTag(JsonObject json) {
		CompoundTag tag = new CompoundTag();
		for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
			JsonElement value = entry.getValue();
			if (value.isJsonObject()) {
				tag.m_128365_(entry.getKey(), toTag(value.getAsJsonObject()));
			} else if (value.isJsonPrimitive()) {
				JsonPrimitive primitive = value.getAsJsonPrimitive();
				if (primitive.isBoolean()) {
					tag.m_128379_(entry.getKey(), primitive.getAsBoolean());
				} else if (primitive.isNumber()) {
					double number = primitive.getAsDouble();
					if (number == Math.rint(number) && !primitive.getAsString().contains(".")) {
						tag.m_128405_(entry.getKey(), (int)number);
					} else {
						tag.m_128350_(entry.getKey(), (float)number);
					}
				} else {
					tag.m_128359_(entry.getKey(), primitive.getAsString());
				}
			}
		}
		return tag;
	}
}
