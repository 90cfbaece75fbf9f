package tasty.runloop;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test delegate that records the wall clock time of each of its runs.
 */
class Runs implements Runnable
{
	final List<Long> times = new CopyOnWriteArrayList<>();

	@Override
	public void run()
	{
		times.add(System.currentTimeMillis());
	}

	/**
	 * Waits up to 5 seconds for count runs, then quiet milliseconds more, then for the loop to
	 * finish what it is running.
	 */
	List<Long> after(RunLoop loop, int count, long quiet) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 5000;
		while (times.size() < count && System.currentTimeMillis() < end) Thread.sleep(5);
		Thread.sleep(quiet);
		CountDownLatch pass = new CountDownLatch(1);
		loop.next(pass::countDown);
		pass.await(5, TimeUnit.SECONDS);
		return new ArrayList<>(times);
	}
}
