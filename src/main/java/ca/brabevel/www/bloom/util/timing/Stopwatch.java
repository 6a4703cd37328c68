package ca.brabevel.www.bloom.util.timing;

/**
 * Measures elapsed time for log messages. The time runs between start and stop; after stop,
 * elapsedMillis keeps the measured value, and a new start adds to it.
 */
public class Stopwatch {
	private boolean running;
	private long startNanos;
	private long elapsedNanos;

	public Stopwatch start() {
		// A second start while running keeps the first start time, so no time is lost or counted
		// twice.
		if (!running) {
			running = true;
			startNanos = System.nanoTime();
		}
		return this;
	}

	public Stopwatch stop() {
		if (running) {
			// nanoTime values are only compared as differences, never as absolute times.
			elapsedNanos += System.nanoTime() - startNanos;
			running = false;
		}
		return this;
	}

	/**
	 * The time measured so far, including the current run if the stopwatch is running.
	 */
	public long elapsedMillis() {
		long nanos = elapsedNanos;
		if (running) {
			nanos += System.nanoTime() - startNanos;
		}
		// Integer division truncates, e.g. 1999999 ns gives 1 ms.
		return nanos / 1000000L;
	}

	@Override
	public String toString() {
		return elapsedMillis() + " ms";
	}
}
