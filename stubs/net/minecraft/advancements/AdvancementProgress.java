// Stand-in for Minecraft's AdvancementProgress (net.minecraft.advancements.AdvancementProgress): which criteria of one advancement
// a player has, and whether that completes it.
package net.minecraft.advancements;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdvancementProgress {
	private String[][] requirements = new String[0][];
	private final Set<String> criteria = new LinkedHashSet<>();
	private final Set<String> obtained = new LinkedHashSet<>();

	/** update(advancement): take the advancement's criteria and requirements, dropping criteria it no longer has */
	public void m_8197_(Advancement advancement) {
		this.criteria.clear();
		this.criteria.addAll(advancement.criteriaNames());
		this.obtained.retainAll(this.criteria);
		this.requirements = advancement.m_138329_();
	}

	/** isDone */
	public boolean m_8193_() {
		if (this.requirements.length == 0) {
			return false;
		}
		for (String[] any : this.requirements) {
			boolean met = false;
			for (String name : any) {
				met |= this.obtained.contains(name);
			}
			if (!met) {
				return false;
			}
		}
		return true;
	}

	/** grantProgress: true when the criterion was not obtained before */
	public boolean m_8196_(String criterion) {
		return this.criteria.contains(criterion) && this.obtained.add(criterion);
	}
}
