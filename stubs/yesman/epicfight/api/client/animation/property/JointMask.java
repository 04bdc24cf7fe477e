// Stand-in for Epic Fight's JointMask: names one joint an animation layer drives (or leaves to the layer below).
package yesman.epicfight.api.client.animation.property;

import java.util.Set;
import java.util.stream.Collectors;

public record JointMask(String jointName) {
	public static JointMask of(String jointName) {
		return new JointMask(jointName);
	}

	public record JointMaskSet(Set<String> joints) {
		public static JointMaskSet of(JointMask... masks) {
			return new JointMaskSet(Set.of(masks).stream().map(JointMask::jointName).collect(Collectors.toUnmodifiableSet()));
		}
	}
}
