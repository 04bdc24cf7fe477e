// Stand-in for Forge's ModList (net.minecraftforge.fml.ModList): which mod ids are loaded (the host decides).
package net.minecraftforge.fml;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
	private static final ModList INSTANCE = new ModList();
	private final Set<String> loaded = new LinkedHashSet<>();

	public static ModList get() {
		return INSTANCE;
	}

	public boolean isLoaded(String modId) {
		return this.loaded.contains(modId);
	}

	/** Host: the mod ids present in this run (not in Forge, which reads them from the mod files). */
	public void setLoaded(Collection<String> modIds) {
		this.loaded.clear();
		this.loaded.addAll(modIds);
	}
}
