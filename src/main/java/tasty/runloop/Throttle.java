package tasty.runloop;

/**
 * Loop for preventing a {@link Runnable} from being processed too often by only
 * invoking the delegate after the delay has passed since the previous invocation.
 * Subsequent invocations during the delay are ignored. This runs on a {@link RunLoop}.
 */
public class Throttle extends BaseLoopRunnable
{
	private final long wait;
	private LoopCancellable scheduled;
	private long previous = 0;

	private final Runnable later = new Runnable()
	{
		@Override
		public void run()
		{
			if (null == scheduled || null == delegate)
			{
				return;
			}
			
			delegate.run();
			previous = getCurrentTimeMillis();
			scheduled = null;
		}
	};

	/**
	 * @param runLoop A run loop on which the delegate will be executed.
	 * @param wait Number of milliseconds that must elapse before allowing
	 * the delegate to be invoked.
	 * @param delegate the code to run.
	 */
	public Throttle(RunLoop runLoop, long wait, Runnable delegate)
	{
		super(runLoop, delegate);
		this.wait = wait;
	}

	/**
	 * If the wait timeout has elapsed since this delegate was last run, it will be
	 * scheduled to run immediately and the previous timeout will be adjusted.
	 * If currently scheduled, the call will be ignored.
	 * Otherwise, it will be scheduled to run after the timeout completes.
	 */
	@Override
	public void schedule()
	{
		RunLoop runLoop = getRunLoop();
		if (null == runLoop) return;
		
		long now = getCurrentTimeMillis();
		long remaining = wait - (now - previous);
		// Inside the window the run waits for the rest; otherwise, including the first call with
		// previous 0 or a clock set back, it runs on the next pass. Wait 1000, last run at 5000: a
		// call at 5400 waits 600, one at 6200 runs now.
		if (remaining > 0 && remaining <= wait)
		{
			//no need to reset if already scheduled
			if (null == scheduled) scheduled = runLoop.later(later, remaining);
		}
		else
		{
			//drop any pending run since the delegate runs now
			if (null != scheduled)
			{
				scheduled.cancel();
				scheduled = null;
			}
			
			// Bypasses later, so previous marks when this run was queued, not when it finished.
			runLoop.next(delegate);
			previous = getCurrentTimeMillis();
		}
	}

	/**
	 * Cancels the throttle from running, if scheduled.
	 */
	@Override
	public synchronized void cancel()
	{
		if (null == scheduled) return;
		scheduled.cancel();
		scheduled = null;
	}
}
