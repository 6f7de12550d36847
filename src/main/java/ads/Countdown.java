/*
 * Tracks a wall-clock deadline in milliseconds. The duration constructor sets kind 0, so toString
 * prints the remaining seconds. The no-arg constructor sets kind 1 and leaves both fields at a
 * sentinel.
 */
package ads;

public final class Countdown {

	public final int kind;
	public long duration;
	public long deadline;

	public Countdown() {
		kind = 1;
		duration = -9223372036854775807L;
		deadline = -9223372036854775807L;
	}

	public long remainingMillis() {
		long now = System.currentTimeMillis();
		// Clamps to zero once the deadline has passed; for example, 1500 ms left prints as 1.5.
		long remaining = deadline <= now ? 0 : deadline - now;
		return remaining <= 0 ? 0 : remaining;
	}

	@Override
	public String toString() {
		switch (kind) {
			case 0:
				return String.valueOf(remainingMillis() / 1e3);
			default:
				return super.toString();
		}
	}

	public Countdown(long duration) {
		kind = 0;
		deadline = System.currentTimeMillis();
		this.duration = duration;
		deadline = System.currentTimeMillis() + this.duration;
	}
}
