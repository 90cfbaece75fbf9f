package tasty.runloop;

/**
 * Handle to a {@link Runnable} scheduled on a {@link RunLoop}.
 */
public interface LoopCancellable
{
	/**
	 * Keeps the runnable from running, if it has not started yet.
	 */
	void cancel();
}
