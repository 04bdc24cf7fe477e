package com.welvotec.bloodseeker.api.skill;

import com.welvotec.bloodseeker.api.events.BaseEvent;
import com.welvotec.bloodseeker.api.events.Side;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.data.conditions.Condition;

/**
 * One node of a combo decision tree. Children are keyed by input type; a node without an animation
 * is a branch whose condition nodes are tried by priority. Ids come from ComboNodeManager in
 * construction order, so building the same tree on client and server gives the same ids.
 */
public class ComboNode {
	/**
	 * Built during class initialisation, before any other node can be, so EMPTY takes id 0.
	 */
	public static final ComboNode EMPTY = new ComboNode(null);

	private final int id;
	/**
	 * Keeps link order; relinking a type replaces the child but keeps its place in the order.
	 */
	private final Map<ComboType, ComboNode> children = new LinkedHashMap<>();
	protected final List<ComboNode> conditionNodes = new ArrayList<>();
	private final List<SidedCondition> conditions = new ArrayList<>();
	@Nullable
	private ComboNode parentNode;
	@Nullable
	private AnimationManager.AnimationAccessor<? extends StaticAnimation> animation;
	@Nullable
	private String name;
	private int priority;
	private boolean noAction;
	private boolean allowBuffer;
	private boolean allowLongPress;
	private boolean requiresBasicAttackState;
	/**
	 * Negative values mean unset, so the skill or config default applies.
	 */
	private int bufferDurationTicks = -1;
	/**
	 * Any value up to 0 counts as unset, see resolveLongPressThreshold.
	 */
	private int longPressThresholdOverride = -1;
	private int comboResetTicks = -1;
	private ActionTag actionTag = ActionTag.NONE;

	protected ComboNode(@Nullable AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
		this.animation = animation;
		this.id = ComboNodeManager.register(this);
	}

	/**
	 * A root: no animation, only children.
	 */
	public static ComboNode create() {
		return new ComboNode(null);
	}

	public static ComboNode createNode(@Nullable AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
		return new ComboNode(animation);
	}

	public ComboNode key1(ComboNode next) {
		return this.link(ComboTypes.KEY_1, next);
	}

	public ComboNode key2(ComboNode next) {
		return this.link(ComboTypes.KEY_2, next);
	}

	public ComboNode key3(ComboNode next) {
		return this.link(ComboTypes.KEY_3, next);
	}

	/**
	 * Makes this node the type child of every source; a group source passes it on to its members.
	 * Null sources are skipped.
	 */
	public ComboNode fanIn(ComboType type, ComboNode... sources) {
		for (ComboNode source : sources) {
			if (source == null) {
				continue;
			}
			if (source instanceof ComboNodeGroup) {
				// Group members are never groups themselves, so this recursion goes one level
				// deep.
				this.fanIn(type, source.conditionNodes.toArray(new ComboNode[0]));
			} else {
				source.link(type, this);
			}
		}
		return this;
	}

	/**
	 * Adds this node under type to every node reachable from subtreeRoot (children and condition
	 * nodes) that has no type child yet. Nodes linked later are not affected.
	 */
	public ComboNode availableVia(ComboType type, ComboNode subtreeRoot) {
		Set<ComboNode> visited = new HashSet<>();
		Deque<ComboNode> queue = new ArrayDeque<>();
		queue.add(subtreeRoot);
		List<ComboNode> reached = new ArrayList<>();

		while (!queue.isEmpty()) {
			ComboNode node = queue.poll();
			// Skipping this node prevents a self-link and leaves nodes reachable only through it
			// unvisited; the visited set guards against loops.
			if (node == this || !visited.add(node)) {
				continue;
			}
			reached.add(node);
			queue.addAll(node.children.values());
			queue.addAll(node.conditionNodes);
		}

		for (ComboNode node : reached) {
			// A type child a node already has wins over this shortcut.
			if (!node.children.containsKey(type)) {
				node.link(type, this);
			}
		}
		return this;
	}

	/**
	 * Copies the current children, a snapshot: children added to this node later are not copied.
	 */
	public void copyChildrenTo(ComboNode target) {
		// The children are shared, not cloned, and keep their parent; target loses any child it
		// had under the same type.
		target.children.putAll(this.children);
	}

	protected ComboNode link(ComboType type, ComboNode next) {
		// Replacing a child leaves the old child's parent pointing here.
		this.children.put(type, next);
		next.adoptParent(this);
		return this;
	}

	/**
	 * The first node linking here becomes the parent; a group hands it on to its members.
	 */
	private void adoptParent(ComboNode parent) {
		// Only the first link sets the parent; the self check keeps a node linked to itself from
		// becoming its own parent.
		if (this.parentNode == null && parent != this) {
			this.parentNode = parent;
		}
		// A member that already has a parent keeps it.
		if (this instanceof ComboNodeGroup) {
			for (ComboNode member : this.conditionNodes) {
				member.adoptParent(parent);
			}
		}
	}

	@Nullable
	public ComboNode getNext(ComboType type) {
		return this.children.get(type);
	}

	public boolean hasNext() {
		return !this.children.isEmpty();
	}

	@Nullable
	public ComboNode getParentNode() {
		return this.parentNode;
	}

	public int getId() {
		return this.id;
	}

	void setName(String name) {
		this.name = name;
	}

	public ComboNode setAnimationProvider(AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
		this.animation = animation;
		return this;
	}

	/**
	 * Null for branch nodes and for nodes marked as no action.
	 */
	@Nullable
	public AnimationManager.AnimationAccessor<? extends StaticAnimation> getAnimationAccessor() {
		// noAction hides the animation without clearing it, so turning it off again restores it.
		return this.noAction ? null : this.animation;
	}

	public ComboNode setNoAction(boolean noAction) {
		this.noAction = noAction;
		return this;
	}

	/**
	 * A repeat node would return the combo to its parent after it runs; no node of this mod is one.
	 */
	public boolean isRepeatNode() {
		return false;
	}

	public ComboNode setPriority(int priority) {
		this.priority = priority;
		return this;
	}

	public int getPriority() {
		return this.priority;
	}

	public ComboNode setAllowBuffer(boolean allowBuffer) {
		this.allowBuffer = allowBuffer;
		return this;
	}

	public boolean isAllowBuffer() {
		return this.allowBuffer;
	}

	public ComboNode setBufferDurationTicks(int bufferDurationTicks) {
		this.bufferDurationTicks = bufferDurationTicks;
		return this;
	}

	public int getBufferDurationTicks() {
		return this.bufferDurationTicks;
	}

	public ComboNode setAllowLongPress(boolean allowLongPress) {
		this.allowLongPress = allowLongPress;
		return this;
	}

	public boolean isAllowLongPress() {
		return this.allowLongPress;
	}

	public ComboNode setLongPressThresholdOverride(int ticks) {
		this.longPressThresholdOverride = ticks;
		return this;
	}

	/**
	 * The node's own threshold when one was set (above 0), otherwise the given default.
	 */
	public int resolveLongPressThreshold(int globalDefault) {
		// Zero counts as unset too: an override of 0 with a default of 8 gives 8.
		return this.longPressThresholdOverride > 0 ? this.longPressThresholdOverride : globalDefault;
	}

	public ComboNode setRequiresBasicAttackState(boolean requiresBasicAttackState) {
		this.requiresBasicAttackState = requiresBasicAttackState;
		return this;
	}

	public boolean requiresBasicAttackState() {
		return this.requiresBasicAttackState;
	}

	public ComboNode setComboResetTicks(int comboResetTicks) {
		this.comboResetTicks = comboResetTicks;
		return this;
	}

	public int getComboResetTicks() {
		return this.comboResetTicks;
	}

	/**
	 * A reset time in seconds would win over the reset ticks; no node of this mod sets one (-1).
	 */
	public float getComboResetTime() {
		return -1.0F;
	}

	/**
	 * The transition time into the node's animation: none, for every node of this mod.
	 */
	public float getConvertTime() {
		return 0.0F;
	}

	/**
	 * The combo phase the node starts: always the first, for every node of this mod.
	 */
	public int getNewPhase() {
		return 0;
	}

	public ComboNode setActionTag(ActionTag actionTag) {
		this.actionTag = actionTag;
		return this;
	}

	public ActionTag getActionTag() {
		return this.actionTag;
	}

	/**
	 * Conditions added here are server conditions.
	 */
	public ComboNode addCondition(Condition<?> condition) {
		// Tagged SERVER, so a request for CLIENT conditions never returns them.
		this.conditions.add(new SidedCondition(condition, Side.SERVER));
		return this;
	}

	public List<Condition<?>> getConditions() {
		// A new list on every call, holding conditions of every side in the order added.
		List<Condition<?>> result = new ArrayList<>(this.conditions.size());
		for (SidedCondition entry : this.conditions) {
			result.add(entry.condition());
		}
		return result;
	}

	/**
	 * Only the conditions tagged with one of the given sides.
	 */
	public List<Condition<?>> getConditions(Side... sides) {
		// EnumSet.of puts sides[0] in twice, which the set absorbs; no sides yields an empty list.
		Set<Side> accepted = sides.length == 0 ? EnumSet.noneOf(Side.class) : EnumSet.of(sides[0], sides);
		List<Condition<?>> result = new ArrayList<>();
		for (SidedCondition entry : this.conditions) {
			if (accepted.contains(entry.side())) {
				result.add(entry.condition());
			}
		}
		return result;
	}

	/**
	 * The members of a branch node; empty for a plain node.
	 */
	public List<ComboNode> getConditionNodes() {
		// A read-only view: it shows members added later but cannot change them.
		return Collections.unmodifiableList(this.conditionNodes);
	}

	/**
	 * Events run when the node's animation begins: no node of this mod has any.
	 */
	public List<BaseEvent> getOnBeginEvents() {
		return List.of();
	}

	@Override
	public String toString() {
		// An unnamed node prints by id, as ComboNode#12.
		return this.name == null ? "ComboNode#" + this.id : this.name;
	}

	private record SidedCondition(Condition<?> condition, Side side) {
	}

	public enum ComboTypes implements ComboType {
		KEY_1,
		KEY_2,
		KEY_3,
		KEY_4,
		STYLE,
		WEAPON_INNATE,
		/**
		 * Chords: pressed together within the composite window.
		 */
		KEY_3_STYLE(KEY_3, STYLE),
		KEY_2_3(KEY_2, KEY_3),
		KEY_2_3_STYLE(KEY_2, KEY_3, STYLE);

		private final int id;
		private final List<ComboType> subTypes;

		ComboTypes(ComboType... subTypes) {
			// Constants are built in declaration order, so reordering them changes the order in
			// which ids are assigned.
			this.id = ComboType.ENUM_MANAGER.assign(this);
			this.subTypes = List.of(subTypes);
		}

		@Override
		public List<ComboType> getSubTypes() {
			return this.subTypes;
		}

		@Override
		public int universalOrdinal() {
			return this.id;
		}
	}
}
