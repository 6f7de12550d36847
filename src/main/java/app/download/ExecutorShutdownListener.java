/*
 * Stops the given executor when the dialog it listens to is dismissed. Mode 0 uses shutdownNow,
 * which also interrupts running tasks and drops queued ones; any other mode uses shutdown, which
 * lets submitted tasks finish.
 */
package app.download;

import android.content.DialogInterface;

import java.util.concurrent.ExecutorService;

public final class ExecutorShutdownListener implements DialogInterface.OnDismissListener {

    public final ExecutorService executor;
    public final int mode;

    public ExecutorShutdownListener(ExecutorService executor, int mode) {
        this.mode = mode;
        this.executor = executor;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.mode) {
            case 0 -> {
                // The isShutdown check skips a second shutdown request when the executor was
                // already stopped elsewhere.
                if (!executor.isShutdown()) {
                    executor.shutdownNow();
                }
            }
            default -> {
                if (!executor.isShutdown()) {
                    executor.shutdown();
                }
            }
        }
    }
}
