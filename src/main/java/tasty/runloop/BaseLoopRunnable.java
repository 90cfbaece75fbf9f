package tasty.runloop;

/**
 * Base of the loops that decide when a delegate {@link Runnable} runs on a {@link RunLoop}.
 */
public abstract class BaseLoopRunnable
{
	private final RunLoop runLoop;
	protected final Runnable delegate;

	/**
	 * @param runLoop the loop on which the delegate runs.
	 * @param delegate the code to run.
	 */
	public BaseLoopRunnable(RunLoop runLoop, Runnable delegate)
	{
		this.runLoop = runLoop;
		this.delegate = delegate;
	}

	public RunLoop getRunLoop()
	{
		return runLoop;
	}

	/**
	 * @return the wall clock time in milliseconds.
	 */
	protected long getCurrentTimeMillis()
	{
		return System.currentTimeMillis();
	}

	/**
	 * Requests the delegate to be run.
	 */
	public abstract void schedule();

	/**
	 * Cancels a pending run of the delegate.
	 */
	public abstract void cancel();
}
