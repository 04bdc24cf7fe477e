// Stand-in for Epic Fight's JointMaskEntry: which joints a layered animation drives, by default and per living motion.
package yesman.epicfight.api.client.animation.property;

import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.api.animation.LivingMotion;

public class JointMaskEntry {
	private final JointMask.JointMaskSet defaultMask;
	private final Map<LivingMotion, JointMask.JointMaskSet> masks;

	private JointMaskEntry(JointMask.JointMaskSet defaultMask, Map<LivingMotion, JointMask.JointMaskSet> masks) {
		this.defaultMask = defaultMask;
		this.masks = masks;
	}

	public static Builder builder() {
		return new Builder();
	}

	/** Whether the joint is left to the layer below while the given motion plays. */
	public boolean isMasked(LivingMotion motion, String jointName) {
		JointMask.JointMaskSet set = this.masks.getOrDefault(motion, this.defaultMask);
		return set != null && !set.contains(jointName);
	}

	public static class Builder {
		private JointMask.JointMaskSet defaultMask;
		private final Map<LivingMotion, JointMask.JointMaskSet> masks = new HashMap<>();

		public Builder defaultMask(JointMask.JointMaskSet mask) {
			this.defaultMask = mask;
			return this;
		}

		public Builder mask(LivingMotion motion, JointMask.JointMaskSet mask) {
			this.masks.put(motion, mask);
			return this;
		}

		public JointMaskEntry create() {
			return new JointMaskEntry(this.defaultMask, Map.copyOf(this.masks));
		}
	}
}
