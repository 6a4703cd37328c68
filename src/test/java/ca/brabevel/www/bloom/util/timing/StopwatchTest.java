/*
 * Checks that a stopped Stopwatch reports at least the 20 ms slept and keeps returning that same
 * value as more time passes.
 */
package ca.brabevel.www.bloom.util.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StopwatchTest {

	@Test
	public void elapsedTimeStaysFixedAfterStop() throws InterruptedException {
		Stopwatch watch = new Stopwatch().start();
		Thread.sleep(20);
		watch.stop();
		long elapsed = watch.elapsedMillis();
		assertTrue(elapsed >= 20);

		Thread.sleep(20);
		assertEquals(elapsed, watch.elapsedMillis());
	}
}
