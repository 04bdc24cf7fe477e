// Stand-in for Epic Fight's AttackResult: the outcome of one attack attempt.
package yesman.epicfight.api.utils;

public class AttackResult {
	public final ResultType resultType;

	public AttackResult(ResultType resultType) {
		this.resultType = resultType;
	}

	public static AttackResult of(ResultType resultType) {
		return new AttackResult(resultType);
	}

	public enum ResultType {
		SUCCESS(true, true), MISSED(false, false), BLOCKED(false, true);

		private final boolean dealtDamage;
		private final boolean shouldCount;

		ResultType(boolean dealtDamage, boolean shouldCount) {
			this.dealtDamage = dealtDamage;
			this.shouldCount = shouldCount;
		}

		public boolean dealtDamage() {
			return this.dealtDamage;
		}

		public boolean shouldCount() {
			return this.shouldCount;
		}
	}
}
