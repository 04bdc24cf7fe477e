// Stand-in for Epic Fight's JointMaskEntry: which joints a layered animation drives. Layer poses are not blended here (no
// keyframes ship), so the entry keeps no mask.
package yesman.epicfight.api.client.animation.property;

public class JointMaskEntry {
	private JointMaskEntry() {
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		public Builder defaultMask(JointMask.JointMaskSet mask) {
			return this;
		}

		public JointMaskEntry create() {
			return new JointMaskEntry();
		}
	}
}
