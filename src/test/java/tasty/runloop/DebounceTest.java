/*
 * Checks Debounce on a real RunLoop, with Runs recording each run. A burst of calls yields one
 * run, at least the delay after the last call. A delegate may schedule again from inside its own
 * run. Cancel stops a pending run.
 */
package tasty.runloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class DebounceTest
{
	private final RunLoop loop = new RunLoop();
	private final Runs runs = new Runs();

	@Test
	public void runsOnceTheDelayAfterTheLastOfABurst() throws Exception
	{
		Debounce debounce = new Debounce(loop, 100, runs);
		debounce.schedule();
		Thread.sleep(40);
		debounce.schedule();
		Thread.sleep(40);
		long last = System.currentTimeMillis();
		debounce.schedule();
		assertTrue(debounce.isScheduled());

		// Waits for one run and then 200 ms more, so that an unwanted second run would show in the
		// count.
		List<Long> times = runs.after(loop, 1, 200);
		assertEquals(1, times.size());
		assertTrue(times.get(0) - last >= 100);
		assertFalse(debounce.isScheduled());
	}

	@Test
	public void delegateCanStartANewCycle() throws Exception
	{
		// A one-element array lets the lambda reach the Debounce it is being passed to.
		Debounce[] debounce = new Debounce[1];
		debounce[0] = new Debounce(loop, 50, () ->
		{
			runs.run();
			if (runs.times.size() < 2) debounce[0].schedule();
		});
		debounce[0].schedule();

		List<Long> times = runs.after(loop, 2, 150);
		assertEquals(2, times.size());
		assertTrue(times.get(1) - times.get(0) >= 50);
	}

	@Test
	public void cancelKeepsThePendingRunFromHappening() throws Exception
	{
		Debounce debounce = new Debounce(loop, 50, runs);
		debounce.schedule();
		debounce.cancel();
		assertFalse(debounce.isScheduled());
		assertTrue(runs.after(loop, 0, 150).isEmpty());
	}
}
