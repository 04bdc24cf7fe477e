// Stand-in for Minecraft's Advancement (net.minecraft.advancements.Advancement): an id with its criteria names and requirements
// (each inner array is "any of", all of them must be met). Criteria triggers are not modelled; criteria are granted by name.
package net.minecraft.advancements;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;

import java.util.LinkedHashSet;
import java.util.Set;

public class Advancement {
	private final ResourceLocation id;
	private final Set<String> criteria;
	private final String[][] requirements;

	public Advancement(ResourceLocation id, Set<String> criteria, String[][] requirements) {
		this.id = id;
		this.criteria = Set.copyOf(criteria);
		this.requirements = requirements;
	}

	/** Reads an advancement file: "criteria" names and optional "requirements" (default: every criterion is required). */
	public static Advancement fromJson(ResourceLocation id, JsonObject json) {
		Set<String> criteria = new LinkedHashSet<>(json.getAsJsonObject("criteria").keySet());
		String[][] requirements;
		if (json.has("requirements")) {
			JsonArray outer = json.getAsJsonArray("requirements");
			requirements = new String[outer.size()][];
			for (int i = 0; i < outer.size(); i++) {
				JsonArray inner = outer.get(i).getAsJsonArray();
				requirements[i] = new String[inner.size()];
				for (int j = 0; j < inner.size(); j++) {
					requirements[i][j] = inner.get(j).getAsString();
				}
			}
		} else {
			requirements = criteria.stream().map(name -> new String[] {name}).toArray(String[][]::new);
		}
		// Minecraft also rejects empty criteria and criteria in no requirement, throwing
		// JsonSyntaxException; this stub checks only unknown names.
		for (String[] any : requirements) {
			for (String name : any) {
				if (!criteria.contains(name)) {
					throw new IllegalArgumentException("Unknown required criterion '" + name + "' in " + id);
				}
			}
		}
		return new Advancement(id, criteria, requirements);
	}

	/** getId */
	public ResourceLocation m_138327_() {
		return this.id;
	}

	/** The criteria names (Minecraft's getCriteria().keySet()). */
	public Set<String> criteriaNames() {
		return this.criteria;
	}

	/** getRequirements */
	public String[][] m_138329_() {
		return this.requirements;
	}
}
