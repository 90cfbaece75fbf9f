/*
 * Drives the loops on one shared RunLoop and prints timestamped lines so their timings can be
 * compared. First, five rounds of schedule() calls 50 ms apart go to a Debounce, a Throttle and an
 * InitialDelayThrottle, each with 200 ms. Then a second Debounce is scheduled and cancelled at
 * once. Last, an ExponentialRetry is scheduled twice, 2400 ms apart.
 */
import tasty.runloop.Debounce;
import tasty.runloop.ExponentialRetry;
import tasty.runloop.InitialDelayThrottle;
import tasty.runloop.RunLoop;
import tasty.runloop.Throttle;

/**
 * Drives each loop on one RunLoop and prints when each delegate runs, in milliseconds since start.
 */
public class Example
{
	/**
	 * Set once when the class is initialized, so every printed time counts from the same moment.
	 */
	static final long START = System.currentTimeMillis();

	static void print(String line)
	{
		System.out.println((System.currentTimeMillis() - START) + " ms: " + line);
	}

	public static void main(String[] args) throws InterruptedException
	{
		RunLoop loop = new RunLoop();
		Debounce debounce = new Debounce(loop, 200, () -> print("Debounce ran"));
		Throttle throttle = new Throttle(loop, 200, () -> print("Throttle ran"));
		InitialDelayThrottle initialDelay = new InitialDelayThrottle(loop, 200, () -> print("InitialDelayThrottle ran"));
		for (int i = 0; i < 5; i++)
		{
			print("schedule() on Debounce, Throttle and InitialDelayThrottle");
			debounce.schedule();
			throttle.schedule();
			initialDelay.schedule();
			Thread.sleep(50);
		}

		Debounce cancelled = new Debounce(loop, 100, () -> print("cancelled Debounce ran"));
		cancelled.schedule();
		cancelled.cancel();
		print("cancel() on another Debounce, isScheduled() " + cancelled.isScheduled());

		ExponentialRetry retry = new ExponentialRetry(loop, () -> print("ExponentialRetry ran"));
		for (int i = 0; i < 2; i++)
		{
			retry.schedule();
			print("ExponentialRetry waits " + retry.getRandomizedInterval() + " ms, next base " + retry.getCurrentInterval() + " ms");
			// RunLoop's thread is a daemon, so the main thread must stay alive; once main returns,
			// the JVM may exit before pending delegates run.
			Thread.sleep(2400);
		}
	}
}
