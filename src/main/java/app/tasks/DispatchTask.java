package app.tasks;

import app.download.UrlProbeThread;

/** Hands a worker's result to its UI-thread handler; kind 5 is UrlProbeThread.showResult. */
public final class DispatchTask implements Runnable {
    public final int value;
    public final int kind;
    public final Object target;

    public DispatchTask(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Every kind except 5 does nothing. For kind 5, target must be a UrlProbeThread, or the
        // cast throws.
        if (kind == 5) UrlProbeThread.showResult((UrlProbeThread) target, value);
    }
}
