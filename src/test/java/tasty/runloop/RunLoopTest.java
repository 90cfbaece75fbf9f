/*
 * Checks RunLoop in one pass. A next() call made last still runs before the 100 ms later() tasks.
 * The cancelled 50 ms task never runs. Tasks run on a daemon thread.
 */
package tasty.runloop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class RunLoopTest
{
	@Test
	public void runsNextThenLaterAndSkipsCancelledOnADaemonThread() throws Exception
	{
		RunLoop loop = new RunLoop();
		List<String> order = new CopyOnWriteArrayList<>();
		Runs runs = new Runs();
		long start = System.currentTimeMillis();
		loop.later(() -> order.add("later"), 100);
		loop.later(runs, 100);
		loop.later(() -> order.add("cancelled"), 50).cancel();
		loop.next(() -> order.add(Thread.currentThread().isDaemon() ? "next" : "next, not daemon"));

		List<Long> times = runs.after(loop, 1, 100);
		assertEquals(Arrays.asList("next", "later"), order);
		assertTrue(times.get(0) - start >= 100);
	}
}
