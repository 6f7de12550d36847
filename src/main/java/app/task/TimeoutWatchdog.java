/*
 * A thread that starts itself and waits up to timeoutMs for its latch to reach zero. If the wait
 * times out or is interrupted, it calls onTimeout on the client and sets timedOut. The client is
 * held weakly, so a client already collected gets no call and timedOut stays false.
 */
package app.task;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class TimeoutWatchdog extends Thread
{
	public final long                      timeoutMs;
	public final WeakReference             callbackRef;
	public       boolean                   timedOut;
	public final java.util.concurrent.CountDownLatch latch;
	
	public TimeoutWatchdog( final WatchedClient callback, final long timeout )
	{
		this.callbackRef = new WeakReference( callback );
		this.timeoutMs = timeout;
		this.latch = new java.util.concurrent.CountDownLatch( 1 );
		this.timedOut = false;
		// Starting last ensures run sees every field already assigned.
		this.start();
	}
	
	@Override
	public final void run()
	{
		try
		{
			if( !latch.await( this.timeoutMs, TimeUnit.MILLISECONDS ) )
			{
				final WatchedClient callback = (WatchedClient) callbackRef.get();
				if( callback != null )
				{
					callback.onTimeout();
					timedOut = true;
				}
			}
		}
		catch( final InterruptedException ignored )
		{
			final WatchedClient callback = (WatchedClient) callbackRef.get();
			if( callback != null )
			{
				callback.onTimeout();
				timedOut = true;
			}
		}
	}
}
