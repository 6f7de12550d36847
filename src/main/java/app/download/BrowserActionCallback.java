package app.download;

/** What a tab card asks of its tab (see talnoTro.gdm.activities.CustomMCV#tabAction). */
public interface BrowserActionCallback {
    boolean isReady();

    void load();

    void restore();

    void stopAll();
}
