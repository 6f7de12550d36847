// Stand-in for a Google Mobile Ads SDK internal (not served here): a battery-state task that does nothing.
package app.broadcast;

public class StateRunnable implements Runnable {
    public StateRunnable(TransferEventReceiver receiver, boolean unplugged, int kind) {
    }

    @Override
    public void run() {
    }
}
