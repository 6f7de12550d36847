/*
 * Runnable that wakes one thread waiting on the owner's lock and then reposts itself on the
 * handler, so the wake-up repeats every second; the kind picks a branch, but both branches do the
 * same work.
 */
package app.download;

import v3.DownloadTask2;
import android.os.Handler;

public final class DelayedNotifier implements Runnable {

    public final int kind;
    public final DownloadTask2 owner;
    public final Handler handler;

    public DelayedNotifier(DownloadTask2 owner, Handler handler, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.handler = handler;
    }

    // Wakes the owner's waiting thread and reschedules itself every second.
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // notify() must be called while holding the lock's monitor, or it throws
                // IllegalMonitorStateException.
                synchronized (owner.lock) {
                    owner.lock.notify();
                    // The loop continues until this callback is removed from the handler.
                    handler.postDelayed(this, 1000);
                }
                break;
            default:
                synchronized (owner.lock) {
                    owner.lock.notify();
                    handler.postDelayed(this, 1000);
                }
                break;
        }
    }
}
