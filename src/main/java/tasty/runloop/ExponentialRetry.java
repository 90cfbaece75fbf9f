package tasty.runloop;

import java.util.concurrent.TimeUnit;

/**
 * Helps avoid repeated attempts to complete
 * an action too quickly by waiting a random amount of time before invoking
 * the delegate code.  The number of milliseconds to be randomly chosen to
 * wait is specified at class level and accessible via public fields.
 * The upper bound of wait time is increased by multiplying successive calls
 * to schedule so as to avoid greedily hammering an external resource too
 * quickly or repeatedly.
 */
public class ExponentialRetry extends BaseLoopRunnable
{
	/**
	 * Initial number of milliseconds for wait time. 
	 */
	public static final long INITIAL_INTERVAL = 1000;
	
	/**
	 * The base wait period will be randomly varied with
	 * this factor -- basically a value of 0.5 indicates to vary the period
	 * by half of its value, producing a larger chance of more randomly varying
	 * the wait times. 
	 */
	public static final double RANDOMIZATION_FACTOR = 0.5;
	
	/**
	 * The base value for waiting is increased on each successive call to
	 * schedule() by multiplying the previous wait time by this value. 
	 */
	public static final double MULTIPLIER = 1.5;
	
	/**
	 * Upper bound in milliseconds used to limit the growth of the base wait period.
	 */
	public static final long MAX_INTERVAL = TimeUnit.MINUTES.toMillis(1);
	
	/**
	 * 60000 / 1.5 = 40000. A base below this, times MULTIPLIER, stays under MAX_INTERVAL; a base
	 * at or above it is set to 40000, so the base never exceeds MAX_INTERVAL.
	 */
	public static final long MAX_INTERVAL_ADJUSTED = (long)(MAX_INTERVAL / MULTIPLIER);
	
	/**
	 * Once the total covered time of repeated schedule attempts exceeds this value,
	 * the schedule request will be dropped. 
	 */
	public static final long MAX_ELAPSED_TIME = TimeUnit.MINUTES.toMillis(15);
	
	private long currentInterval = INITIAL_INTERVAL;
	private long randomizedInterval = -1;
	private LoopCancellable scheduled;
	private long startTime = -1;
	private boolean maxElapsedTimeReached = false;
	
	private final Runnable later = new Runnable()
	{
		@Override
		public void run()
		{
			// Drops a firing that outlived cancel(). scheduled is cleared only after the delegate
			// returns, so schedule() called from inside the delegate is ignored.
			if (null == scheduled) return;
			delegate.run();
			scheduled = null;
		}
	};
	
	/**
	 * @param runLoop the loop which will be scheduling invocations of the delegate.
	 * @param delegate the code to manage.
	 */
	public ExponentialRetry(RunLoop runLoop, Runnable delegate)
	{
		super(runLoop, delegate);
	}

	/**
	 * Request to schedule the delegate to be run on the run loop after a randomized
	 * wait period. If the duration of successive schedule requests exceeds
	 * {@link #MAX_ELAPSED_TIME}, then the request will be ignored (and
	 * {@link #isMaxElapsedTimeReached()} will return true).
	 */
	@Override
	public void schedule()
	{
		RunLoop runLoop = getRunLoop();
		if (null != scheduled || null == runLoop) return;
		
		// Elapsed time counts from the first schedule() since construction or cancel(). Once past
		// MAX_ELAPSED_TIME, every later call returns here until cancel().
		if (startTime < 0) startTime = getCurrentTimeMillis();
		else
		{
			long elapsedTime = getCurrentTimeMillis() - startTime;
			if (elapsedTime > MAX_ELAPSED_TIME)
			{
				maxElapsedTimeReached = true;
				return;
			}
		}
		
		// The wait uses the current base and the base grows only afterwards, so the first wait is
		// drawn around INITIAL_INTERVAL.
		randomizedInterval = calcNextRandomInterval(currentInterval);
		scheduled = runLoop.later(later, randomizedInterval);
		
		currentInterval = calcNextBaseInterval(currentInterval, MAX_INTERVAL_ADJUSTED);
	}
	
	/**
	 * @return the next base wait time, multiplied by {@link #MULTIPLIER} and
	 * capped at maxIntervalAdjusted.
	 */
	public static long calcNextBaseInterval(long currentInterval, long maxIntervalAdjusted)
	{
		// A base already at or above the cap is replaced by the cap, not multiplied.
		if (currentInterval >= maxIntervalAdjusted) return maxIntervalAdjusted;
		else return (long)(currentInterval * MULTIPLIER);
	}
	
	/**
	 * @return the next wait time to be randomly selected for a current base value.
	 */
	public static long calcNextRandomInterval(long currentInterval)
	{
		double delta = RANDOMIZATION_FACTOR * currentInterval;
		double minInterval = currentInterval - delta;
		double maxInterval = currentInterval + delta;
		double random = Math.random();
		// Math.random() is in [0, 1), so the +1 lets maxInterval be reached after truncation. Base
		// 1000: delta 500, result 500 to 1500 inclusive.
		double nextInterval = minInterval + (random * (maxInterval - minInterval + 1));
		
		return (long)nextInterval;
	}

	/**
	 * Resets the backoff. Will kill any pending scheduled attempt.
	 */
	@Override
	public void cancel()
	{
		currentInterval = INITIAL_INTERVAL;
		startTime = -1;
		maxElapsedTimeReached = false;
		randomizedInterval = -1;
		
		if (null == scheduled) return;
		scheduled.cancel();
		scheduled = null;
	}
	
	/**
	 * @return the current wait period in milliseconds.
	 */
	public long getCurrentInterval()
	{
		return currentInterval;
	}

	/**
	 * @return the number of milliseconds the delegate will wait before executing --
	 * this is a randomly chosen value based on the current interval and RANDOMIZATION_FACTOR.
	 * Before the first schedule or after a call to {@link #cancel()}, it will return -1.
	 */
	public long getRandomizedInterval()
	{
		return randomizedInterval;
	}

	/**
	 * @return true if the amount of elapsed time over successive invocations of
	 * schedule exceeded {@link #MAX_ELAPSED_TIME}. Calling {@link #cancel()} will
	 * reset it.
	 */
	public boolean isMaxElapsedTimeReached()
	{
		return maxElapsedTimeReached;
	}
}
