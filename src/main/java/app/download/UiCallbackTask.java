package app.download;

/** Reports a UrlProbeThread result code on the UI thread (see UrlProbeThread.showResult). */
public final class UiCallbackTask implements Runnable {
    public final UrlProbeThread probe;
    public final int code;

    public UiCallbackTask(UrlProbeThread probe, int code) {
        this.probe = probe;
        this.code = code;
    }

    @Override
    public void run() {
        UrlProbeThread.showResult(probe, code);
    }
}
