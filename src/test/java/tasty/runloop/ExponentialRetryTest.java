/*
 * Tests ExponentialRetry with its clock replaced by the field clock, so elapsed time is set by
 * hand while delays still run on a real RunLoop. The expected numbers follow a 1000 ms first base,
 * growth by 1.5 per run, and a randomized wait of the base plus or minus half.
 */
package tasty.runloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExponentialRetryTest
{
	private final RunLoop loop = new RunLoop();
	private final Runs runs = new Runs();
	private long clock;
	private final ExponentialRetry retry = new ExponentialRetry(loop, runs)
	{
		@Override
		protected long getCurrentTimeMillis()
		{
			return clock;
		}
	};

	@Test
	public void runsAfterARandomizedWaitAndGrowsTheBase() throws Exception
	{
		long start = System.currentTimeMillis();
		retry.schedule();
		long wait = retry.getRandomizedInterval();
		assertTrue(wait >= 500 && wait <= 1500);
		assertEquals(1500, retry.getCurrentInterval());
		// A second call while the first run is still pending leaves the base at 1500.
		retry.schedule();
		assertEquals(1500, retry.getCurrentInterval());

		assertEquals(1, runs.after(loop, 1, 0).size());
		assertTrue(runs.times.get(0) - start >= wait);
		retry.schedule();
		assertEquals(2250, retry.getCurrentInterval());
		retry.cancel();
	}

	@Test
	public void dropsRequestsPastMaxElapsedTimeUntilCancel() throws Exception
	{
		retry.schedule();
		runs.after(loop, 1, 0);
		// Moving the fake clock past MAX_ELAPSED_TIME makes the next schedule() change nothing, so
		// the base stays at 1500.
		clock = ExponentialRetry.MAX_ELAPSED_TIME + 1;
		retry.schedule();
		assertTrue(retry.isMaxElapsedTimeReached());
		assertEquals(1500, retry.getCurrentInterval());

		// cancel() resets the state: the base goes back to 1000, and -1 means no wait is pending.
		retry.cancel();
		assertFalse(retry.isMaxElapsedTimeReached());
		assertEquals(1000, retry.getCurrentInterval());
		assertEquals(-1, retry.getRandomizedInterval());
		retry.schedule();
		assertTrue(retry.getRandomizedInterval() >= 500);
		retry.cancel();
		// The cancelled second schedule must not add a run within 1600 ms, which is past its
		// longest wait of 1500 ms.
		assertEquals(1, runs.after(loop, 0, 1600).size());
	}

	@Test
	public void calcNextBaseIntervalGrowsByMultiplierUpToTheCap()
	{
		assertEquals(1500, ExponentialRetry.calcNextBaseInterval(1000, 40000));
		// 38440 * 1.5 = 57660 is expected as is, while an input of 57660 yields the cap of 40000.
		assertEquals(57660, ExponentialRetry.calcNextBaseInterval(38440, 40000));
		assertEquals(40000, ExponentialRetry.calcNextBaseInterval(57660, 40000));
	}

	@Test
	public void calcNextRandomIntervalStaysWithinTheFactor()
	{
		for (int i = 0; i < 10000; i++)
		{
			long interval = ExponentialRetry.calcNextRandomInterval(1000);
			assertTrue(interval >= 500 && interval <= 1500);
		}
	}
}
