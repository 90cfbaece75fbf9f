package tasty.runloop;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs the {@link Runnable}s it is given one at a time, in the order they come due, on a
 * daemon thread of its own.
 */
public class RunLoop
{
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
	{
		@Override
		public Thread newThread(Runnable runnable)
		{
			Thread thread = new Thread(runnable, "RunLoop");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * Runs the runnable on the loop's next pass.
	 */
	public LoopCancellable next(Runnable runnable)
	{
		return later(runnable, 0);
	}

	/**
	 * Runs the runnable once delay milliseconds have passed.
	 */
	public LoopCancellable later(Runnable runnable, long delay)
	{
		final Future<?> future = executor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
		return new LoopCancellable()
		{
			@Override
			public void cancel()
			{
				future.cancel(false);
			}
		};
	}
}
