package tasty.runloop;

/**
 * Loop for preventing a {@link Runnable} from being processed too often by only
 * invoking the delegate after the delay has passed since the previous invocation.
 * Subsequent invocations during the delay are ignored. This runs on a {@link RunLoop}.
 */
public class InitialDelayThrottle extends BaseLoopRunnable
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
			// Cleared after the delegate, so schedule() from inside it is ignored.
			scheduled = null;
		}
	};

	/**
	 * @param runLoop A run loop on which the delegate will be executed.
	 * @param wait Number of milliseconds that must elapse before allowing
	 * the delegate to be invoked.
	 * @param delegate the code to run.
	 */
	public InitialDelayThrottle(RunLoop runLoop, long wait, Runnable delegate)
	{
		super(runLoop, delegate);
		this.wait = wait;
	}

	/**
	 * Schedules the delegate if not already scheduled. Otherwise, the
	 * call is ignored.
	 */
	@Override
	public void schedule()
	{
		RunLoop runLoop = getRunLoop();
		if (null != scheduled || null == runLoop) return;

		long now = getCurrentTimeMillis();
		// previous starts at 0, so the first call waits the full wait. Wait 1000, last run at
		// 5000: a call at 5300 waits 700, one at 7000 waits 1000. Only a clock set back runs on
		// the next pass.
		long remaining = wait - (now - previous);

		if (remaining > wait) scheduled = runLoop.next(later);
		else
		{
			remaining = remaining <= 0 ? wait : remaining;
			scheduled = runLoop.later(later, remaining);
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
