package com.welvotec.bloodseeker.capability;

import com.welvotec.bloodseeker.api.skill.ComboNode;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.StaticAnimation;

/**
 * Per-player combo state. Each track keeps its own logic node, reset window and last execution
 * tick; the getters and setters without a track act on the active track.
 */
public class BloodSeekerPlayer {
	private final Map<ComboTrack, TrackState> tracks = new EnumMap<>(ComboTrack.class);
	/**
	 * clear returns the active track to LEFT as well.
	 */
	private ComboTrack activeComboTrack = ComboTrack.LEFT;
	@Nullable
	private ComboNode currentDataNode;
	@Nullable
	private AnimationManager.AnimationAccessor<? extends StaticAnimation> currentDataAnimation;
	/**
	 * The phase is shared by both tracks rather than kept per track.
	 */
	private int phase;

	public BloodSeekerPlayer() {
		// Every track gets a state here, so tracks.get never returns null.
		for (ComboTrack track : ComboTrack.values()) {
			this.tracks.put(track, new TrackState());
		}
	}

	public void clear() {
		// Unlike resetTrack, this leaves every track without a logic node.
		this.tracks.values().forEach(TrackState::reset);
		this.activeComboTrack = ComboTrack.LEFT;
		this.currentDataNode = null;
		this.currentDataAnimation = null;
		this.phase = 0;
	}

	/**
	 * Puts the track back on the root with no reset window or execution tick.
	 */
	public void resetTrack(ComboTrack track, ComboNode root) {
		TrackState state = this.tracks.get(track);
		// reset clears the logic node, so the root must be set after it.
		state.reset();
		state.logicNode = root;
	}

	public ComboTrack getActiveComboTrack() {
		return this.activeComboTrack;
	}

	public void setActiveComboTrack(ComboTrack track) {
		this.activeComboTrack = track;
	}

	public void setTrackLogicNode(ComboTrack track, ComboNode node) {
		this.tracks.get(track).logicNode = node;
	}

	public int getTrackComboResetTicks(ComboTrack track) {
		return this.tracks.get(track).comboResetTicks;
	}

	public long getTrackLastNodeExecutionTick(ComboTrack track) {
		return this.tracks.get(track).lastNodeExecutionTick;
	}

	@Nullable
	public ComboNode getCurrentLogicNode() {
		// Null after clear until a node is set on the active track.
		return this.active().logicNode;
	}

	public void setCurrentLogicNode(ComboNode node) {
		this.active().logicNode = node;
	}

	public int getComboResetTicks() {
		return this.active().comboResetTicks;
	}

	public void setComboResetTicks(int ticks) {
		this.active().comboResetTicks = ticks;
	}

	/**
	 * Records on the active track; switch with setActiveComboTrack first to record on another one.
	 */
	public void setLastNodeExecutionTick(long tick) {
		this.active().lastNodeExecutionTick = tick;
	}

	/**
	 * The executed nodes are not kept: nothing reads the path.
	 */
	public void addComboPathNode(int nodeId) {
	}

	@Nullable
	public ComboNode getCurrentDataNode() {
		return this.currentDataNode;
	}

	public void setCurrentDataNode(ComboNode node) {
		this.currentDataNode = node;
	}

	@Nullable
	public AnimationManager.AnimationAccessor<? extends StaticAnimation> getCurrentDataAnimation() {
		return this.currentDataAnimation;
	}

	public void setCurrentDataAnimation(AnimationManager.AnimationAccessor<? extends StaticAnimation> animation) {
		this.currentDataAnimation = animation;
	}

	public int getPhase() {
		return this.phase;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public void resetPhase() {
		this.phase = 0;
	}

	private TrackState active() {
		return this.tracks.get(this.activeComboTrack);
	}

	/**
	 * LEFT follows key 1, RIGHT follows key 2.
	 */
	public enum ComboTrack {
		LEFT,
		RIGHT
	}

	private static final class TrackState {
		@Nullable
		private ComboNode logicNode;
		/**
		 * -1 means unset; 0 for the execution tick means the track never executed.
		 */
		private int comboResetTicks = -1;
		private long lastNodeExecutionTick;

		private void reset() {
			this.logicNode = null;
			this.comboResetTicks = -1;
			this.lastNodeExecutionTick = 0L;
		}
	}
}
