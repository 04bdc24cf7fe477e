// Stand-in for Epic Fight's TimePairList: a list of [begin, end) time windows in seconds.
package yesman.epicfight.api.utils;

public class TimePairList {
	private final float[] pairs;

	private TimePairList(float[] pairs) {
		this.pairs = pairs;
	}

	public static TimePairList create(float... times) {
		if (times.length % 2 != 0) {
			throw new IllegalArgumentException("Time pairs need an even number of values");
		}
		return new TimePairList(times.clone());
	}

	public boolean isTimeInPairs(float time) {
		for (int i = 0; i < this.pairs.length; i += 2) {
			if (time >= this.pairs[i] && time < this.pairs[i + 1]) {
				return true;
			}
		}
		return false;
	}

	/** The latest end (or start, for an open-ended window) that is finite; 0 for an empty list. */
	public float lastFiniteTime() {
		float last = 0.0F;
		for (int i = 0; i < this.pairs.length; i += 2) {
			last = Math.max(last, this.pairs[i + 1] < Float.MAX_VALUE ? this.pairs[i + 1] : this.pairs[i]);
		}
		return last;
	}
}
