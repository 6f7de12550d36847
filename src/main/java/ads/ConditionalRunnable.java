package ads;

/**
 * A runnable that reports whether it is ready to be run.
 */
public interface ConditionalRunnable extends Runnable {
	
	/**
	 * Returns whether run may be called now.
	 */
	boolean isReady();

}
