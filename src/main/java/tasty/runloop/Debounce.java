package tasty.runloop;

/**
 * Loop for calling a {@link Runnable} a single time after some delay since
 * scheduling. This runs on a {@link RunLoop}.
 */
public class Debounce extends BaseLoopRunnable {
	private final long delay;
	private long timestamp;
	private LoopCancellable scheduled;

	private final Runnable later = new Runnable() {
		@Override
		public void run()
		{
			// Calls to schedule() while pending only move timestamp, so here the run is pushed
			// back by what is left. Delay 500, scheduled at 0 and again at 300: this fires at 500
			// with last 200 and reschedules for 300. A negative last runs the delegate.
			long last = getCurrentTimeMillis() - timestamp;
			//Not quite what we were expecting -- try to reschedule for the difference
			if (last < delay && last >= 0) schedule(delay - last);
			else
			{
				// Cleared first so the delegate can call schedule() to start a new cycle.
				scheduled = null;
				if (null != delegate) delegate.run();
			}
		}
	};

	/**
	 * @param runLoop The delegate RunLoop.
	 * @param delay Number of milliseconds to wait before invoking the delegate.
	 * @param delegate the code to run after the delay.
	 */
	public Debounce(RunLoop runLoop, long delay, Runnable delegate)
	{
		super(runLoop, delegate);
		this.delay = delay;
	}

	/**
	 * Schedules the delegate to be run after the delay. If called multiple times after it is
	 * first scheduled, the invocation will be postponed until the delay has passed from the
	 * most recent time of scheduling.
	 */
	@Override
	public void schedule()
	{
		timestamp = getCurrentTimeMillis();
		if (!isScheduled()) schedule(delay);
	}

	private void schedule(long delay)
	{
		RunLoop runLoop = getRunLoop();
		scheduled = null == runLoop ? null : runLoop.later(later, delay);
	}

	/**
	 * Cancels the debounce from running, if scheduled.
	 */
	@Override
	public synchronized void cancel()
	{
		if (!isScheduled()) return;
		scheduled.cancel();
		scheduled = null;
	}

	/**
	 * @return true if currently scheduled to be run once after the delay period.
	 */
	public boolean isScheduled()
	{
		return null != scheduled;
	}
}
