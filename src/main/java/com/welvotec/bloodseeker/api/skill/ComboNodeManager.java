package com.welvotec.bloodseeker.api.skill;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Gives every combo node its id (the construction order) and resolves ids back to nodes, so an id
 * synced from the server names the same node on the client. Names must be unique.
 */
public final class ComboNodeManager {
	/**
	 * Nodes are never removed, so ids are never reused and every node stays resolvable.
	 */
	private static final List<ComboNode> NODES = new ArrayList<>();
	private static final Map<String, ComboNode> NAMED_NODES = new HashMap<>();

	private ComboNodeManager() {
	}

	static synchronized int register(ComboNode node) {
		NODES.add(node);
		return NODES.size() - 1;
	}

	public static synchronized void assignName(ComboNode node, String name) {
		ComboNode previous = NAMED_NODES.putIfAbsent(name, node);
		// Naming the same node twice is allowed; another node with a taken name throws, and the
		// first keeps it.
		if (previous != null && previous != node) {
			throw new IllegalStateException("Combo node name " + name + " is already used by node " + previous.getId());
		}
		node.setName(name);
	}

	@Nullable
	public static synchronized ComboNode get(int id) {
		// Out-of-range ids such as -1 give null.
		return id >= 0 && id < NODES.size() ? NODES.get(id) : null;
	}
}
