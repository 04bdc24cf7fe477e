package com.welvotec.bloodseeker.api.skill;

/**
 * A branch node without an animation: its members are the condition nodes, tried highest priority
 * first (members of equal priority in the order given). Nested groups are flattened into their
 * members.
 */
public class ComboNodeGroup extends ComboNode {
	protected ComboNodeGroup() {
		super(null);
	}

	/**
	 * Taking first apart from rest requires at least one member.
	 */
	public static ComboNodeGroup creatGroup(ComboNode first, ComboNode... rest) {
		ComboNodeGroup group = new ComboNodeGroup();
		group.addMember(first);
		for (ComboNode node : rest) {
			group.addMember(node);
		}
		return group;
	}

	private void addMember(ComboNode node) {
		if (node instanceof ComboNodeGroup nested) {
			for (ComboNode member : nested.conditionNodes) {
				this.addMember(member);
			}
		} else if (!this.conditionNodes.contains(node)) {
			this.conditionNodes.add(node);
		}
	}
}
