/*
 * Checks that InitialDelayThrottle holds the first run back by its 150 ms wait, ignores calls
 * while a run is pending, spaces the next run at least 150 ms after the last, and drops the
 * pending run on cancel.
 */
package tasty.runloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class InitialDelayThrottleTest
{
	private final RunLoop loop = new RunLoop();
	private final Runs runs = new Runs();
	private final InitialDelayThrottle throttle = new InitialDelayThrottle(loop, 150, runs);

	@Test
	public void runsAfterTheWaitIgnoringCallsWhilePending() throws Exception
	{
		long start = System.currentTimeMillis();
		throttle.schedule();
		Thread.sleep(100);
		// Called 100 ms in, while the first run is still pending, so it must not add a run.
		throttle.schedule();
		assertTrue(runs.after(loop, 1, 50).get(0) - start >= 150);
		throttle.schedule();

		List<Long> times = runs.after(loop, 2, 300);
		assertEquals(2, times.size());
		assertTrue(times.get(1) - times.get(0) >= 150);
	}

	@Test
	public void cancelDropsThePendingRun() throws Exception
	{
		throttle.schedule();
		throttle.cancel();
		assertTrue(runs.after(loop, 0, 300).isEmpty());
	}
}
