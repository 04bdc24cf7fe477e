// Stand-in for Epic Fight's Pose: the joint transforms of one animation frame, by joint name.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

public class Pose {
	private final Map<String, JointTransform> jointTransformData;

	public Pose() {
		this(new HashMap<>());
	}

	public Pose(Map<String, JointTransform> jointTransforms) {
		this.jointTransformData = jointTransforms;
	}

	public void putJointData(String name, JointTransform transform) {
		this.jointTransformData.put(name, transform);
	}

	public Map<String, JointTransform> getJointTransformData() {
		return this.jointTransformData;
	}

	public JointTransform orElseEmpty(String jointName) {
		return this.jointTransformData.getOrDefault(jointName, JointTransform.empty());
	}
}
