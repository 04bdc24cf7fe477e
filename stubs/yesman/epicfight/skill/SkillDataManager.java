// Stand-in for Epic Fight's SkillDataManager: the data values of one skill container; synced writes go to the other side's copy.
package yesman.epicfight.skill;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.SkillDataPacket;

public class SkillDataManager {
	private final Map<SkillDataKey<?>, Object> data = new HashMap<>();
	private final SkillContainer container;

	public SkillDataManager(SkillContainer container) {
		this.container = container;
	}

	public <T> void registerData(SkillDataKey<T> key) {
		this.data.putIfAbsent(key, key.defaultValue());
	}

	public void clearData() {
		this.data.clear();
	}

	@SuppressWarnings("unchecked")
	public <T> T getDataValue(SkillDataKey<T> key) {
		if (!this.data.containsKey(key)) {
			throw new NoSuchElementException("No skill data " + key.getId() + " in " + this.container.getSlot());
		}
		return (T)this.data.get(key);
	}

	@SuppressWarnings("unchecked")
	public <T> Optional<T> getDataValueOptional(SkillDataKey<T> key) {
		return Optional.ofNullable((T)this.data.get(key));
	}

	public <T> void setData(SkillDataKey<T> key, T value) {
		if (!this.data.containsKey(key)) {
			throw new NoSuchElementException("No skill data " + key.getId() + " in " + this.container.getSlot());
		}
		this.data.put(key, value);
	}

	/** Sets the value here and sends it to this container's copy on the other side. */
	public <T> void setDataSync(SkillDataKey<T> key, T value) {
		this.setData(key, value);
		EpicFightNetworkManager.sendSkillPacket(this.container, SkillDataPacket.data(this.container, key, value));
	}

	/** Applies a value received from the other side (registering the key if this copy lacks it). */
	public <T> void receiveData(SkillDataKey<T> key, T value) {
		this.data.put(key, value);
	}
}
