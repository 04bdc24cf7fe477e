// Stand-in for Epic Fight's SkillDataKey: a typed value a skill container keeps for skills of the owner classes; ids follow creation order.
package yesman.epicfight.skill;

import java.util.ArrayList;
import java.util.List;

import yesman.epicfight.api.utils.PacketBufferCodec;

public class SkillDataKey<T> {
	private static final List<SkillDataKey<?>> KEYS = new ArrayList<>();

	private final PacketBufferCodec<T> codec;
	private final T defaultValue;
	private final Class<?>[] owners;
	private final int id;

	private SkillDataKey(PacketBufferCodec<T> codec, T defaultValue, Class<?>[] owners) {
		this.codec = codec;
		this.defaultValue = defaultValue;
		this.owners = owners;
		synchronized (KEYS) {
			this.id = KEYS.size();
			KEYS.add(this);
		}
	}

	/** syncronizeTrackingPlayers (send to the players who see the owner too) changes nothing here: the only client is the owner's. */
	public static <T> SkillDataKey<T> createSkillDataKey(PacketBufferCodec<T> codec, T defaultValue, boolean syncronizeTrackingPlayers, Class<?>... skillClasses) {
		return new SkillDataKey<>(codec, defaultValue, skillClasses);
	}

	public static SkillDataKey<?> byId(int id) {
		return KEYS.get(id);
	}

	/** Every key whose owner class the skill is an instance of. */
	public static List<SkillDataKey<?>> keysFor(Skill skill) {
		List<SkillDataKey<?>> keys = new ArrayList<>();
		for (SkillDataKey<?> key : KEYS) {
			for (Class<?> owner : key.owners) {
				if (owner.isInstance(skill)) {
					keys.add(key);
					break;
				}
			}
		}
		return keys;
	}

	public int getId() {
		return this.id;
	}

	public T defaultValue() {
		return this.defaultValue;
	}

	public PacketBufferCodec<T> getPacketBufferCodec() {
		return this.codec;
	}
}
