// Stand-in for Epic Fight's HumanoidArmature: the biped skeleton (Root, Torso, Chest, Head, arms with hands and tool joints, legs).
package yesman.epicfight.model.armature;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class HumanoidArmature extends Armature {
	public final Joint handR, toolR, toolL, legR;

	public HumanoidArmature(String name) {
		this(name, new Joint[18]);
	}

	private HumanoidArmature(String name, Joint[] j) {
		super(name, build(j));
		this.handR = j[7]; this.toolR = j[8]; this.toolL = j[13]; this.legR = j[15];
	}

	// Bind pose in model space units (blocks): the model faces -Z (its right is +X), arms hang at the sides, tools sit in front of the hands.
	private static Joint build(Joint[] j) {
		String[] names = {"Root", "Torso", "Chest", "Head", "Shoulder_R", "Arm_R", "Elbow_R", "Hand_R", "Tool_R",
				"Shoulder_L", "Arm_L", "Elbow_L", "Hand_L", "Tool_L", "Thigh_R", "Leg_R", "Thigh_L", "Leg_L"};
		float[][] offsets = {{0, 0, 0}, {0, 0.75F, 0}, {0, 0.35F, 0}, {0, 0.35F, 0}, {0.3F, 0.3F, 0}, {0.05F, -0.05F, 0},
				{0, -0.25F, 0}, {0, -0.25F, 0}, {0, -0.1F, -0.1F}, {-0.3F, 0.3F, 0}, {-0.05F, -0.05F, 0}, {0, -0.25F, 0},
				{0, -0.25F, 0}, {0, -0.1F, -0.1F}, {0.12F, 0, 0}, {0, -0.375F, 0}, {-0.12F, 0, 0}, {0, -0.375F, 0}};
		for (int i = 0; i < names.length; i++) {
			j[i] = new Joint(names[i], i, OpenMatrix4f.createTranslation(offsets[i][0], offsets[i][1], offsets[i][2]));
		}
		j[0].addSubJoints(j[1], j[14], j[16]);
		j[1].addSubJoints(j[2]);
		j[2].addSubJoints(j[3], j[4], j[9]);
		j[4].addSubJoints(j[5]);
		j[5].addSubJoints(j[6]);
		j[6].addSubJoints(j[7]);
		j[7].addSubJoints(j[8]);
		j[9].addSubJoints(j[10]);
		j[10].addSubJoints(j[11]);
		j[11].addSubJoints(j[12]);
		j[12].addSubJoints(j[13]);
		j[14].addSubJoints(j[15]);
		j[16].addSubJoints(j[17]);
		return j[0];
	}
}
