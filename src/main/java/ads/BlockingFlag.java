/*
 * A boolean flag guarded by this object's monitor that threads can wait on. setSignaled(true) and
 * trySignal set it and wake every waiter, and reset clears it. await blocks until the flag is set,
 * while awaitTimeout waits at most once for a bounded time. The type chosen at construction only
 * decides which method of the passed object l forwards the flag to.
 */
package ads;

import com.google.android.gms.internal.ads.qj;
import com.google.android.gms.internal.ads.tj;

public final class BlockingFlag implements tj {
    public final int type;
    public boolean signaled;

    public BlockingFlag(int type) {
        this.type = type;
    }

    /**
     * Returns at once if already set; otherwise one wait, which can end early on notify, spurious
     * wakeup or interrupt, so callers must re-read signaled afterwards. Per Java, ms of 0 waits
     * until notified.
     */
    public synchronized void awaitTimeout(long ms) {
        if (this.signaled) {
            return;
        }
        try {
            wait(ms);
        } catch (InterruptedException ignored) {
        }
    }

    @Override // com.google.android.gms.internal.ads.tj
    public void l(Object obj) {
        // Type 2 calls l on the argument and any other type calls E, each given the current flag
        // value.
        switch (this.type) {
            case 2:
                ((qj) obj).l(this.signaled);
                break;
            default:
                ((qj) obj).E(this.signaled);
                break;
        }
    }

    public synchronized void setSignaled(boolean signaled) {
        this.signaled = signaled;
        if (signaled) {
            notifyAll();
        }
    }

    public BlockingFlag(int type, boolean signaled) {
        this.type = type;
        this.signaled = signaled;
    }

    /**
     * Loops because wait can wake spuriously; an interrupt is remembered and re-raised only after
     * the flag is set, so this never returns unsignaled.
     */
    public synchronized void await() {
        boolean interrupted = false;
        while (!this.signaled) {
            try {
                wait();
            } catch (InterruptedException ignored) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void reset() {
        this.signaled = false;
    }

    /**
     * Test-and-set under the lock: only the first caller after a reset gets true and wakes
     * waiters.
     */
    public synchronized boolean trySignal() {
        if (this.signaled) {
            return false;
        }
        this.signaled = true;
        notifyAll();
        return true;
    }
}
