// Stand-in for Epic Fight's ExtendableEnumManager: enum classes registered per mod, loaded in mod-id order; constants get ordinals in load order.
package yesman.epicfight.api.utils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ExtendableEnumManager<T extends ExtendableEnum> {
	private final Map<Integer, T> byOrdinal = new LinkedHashMap<>();
	private final Map<String, T> byName = new LinkedHashMap<>();
	private final Map<String, Class<?>> enums = new TreeMap<>();
	private final String enumName;
	private int lastOrdinal;

	public ExtendableEnumManager(String enumName) {
		this.enumName = enumName;
	}

	public void registerEnumCls(String modid, Class<? extends ExtendableEnum> cls) {
		if (this.enums.containsKey(modid)) {
			throw new IllegalArgumentException(modid + " is already registered in " + this.enumName);
		}
		this.enums.put(modid, cls);
	}

	/** Initializes every registered enum class (sorted by mod id), which assigns the ordinals of its constants. */
	public void loadEnum() {
		for (Class<?> cls : this.enums.values()) {
			if (cls.getEnumConstants() == null) {
				throw new IllegalStateException(cls.getName() + " is not an enum class");
			}
		}
	}

	public int assign(T value) {
		String name = value.toString().toLowerCase(Locale.ROOT);
		if (this.byName.containsKey(name)) {
			throw new IllegalArgumentException("Enum name " + name + " already exists in " + this.enumName);
		}
		int ordinal = this.lastOrdinal++;
		this.byOrdinal.put(ordinal, value);
		this.byName.put(name, value);
		return ordinal;
	}

	public T get(int id) {
		return this.byOrdinal.get(id);
	}

	public T get(String name) {
		return this.byName.get(name.toLowerCase(Locale.ROOT));
	}

	public Collection<T> universalValues() {
		return this.byOrdinal.values();
	}
}
