/*
 * Checks that a Throttle with a 300 ms window runs the first call at once and folds the further
 * calls in that window into one run at or after the window's end. Cancel drops that trailing run
 * but not the run already made.
 */
package tasty.runloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ThrottleTest
{
	private final RunLoop loop = new RunLoop();
	private final Runs runs = new Runs();
	private final Throttle throttle = new Throttle(loop, 300, runs);

	@Test
	public void runsAtOnceThenOnceAtTheWindowsEnd() throws Exception
	{
		long start = System.currentTimeMillis();
		throttle.schedule();
		assertTrue(runs.after(loop, 1, 0).get(0) - start < 300);
		throttle.schedule();
		throttle.schedule();
		throttle.schedule();

		List<Long> times = runs.after(loop, 2, 400);
		assertEquals(2, times.size());
		assertTrue(times.get(1) - start >= 300);
	}

	@Test
	public void cancelDropsThePendingRun() throws Exception
	{
		throttle.schedule();
		throttle.schedule();
		throttle.cancel();
		assertEquals(1, runs.after(loop, 1, 450).size());
	}
}
