package app.input;

/** Told by URLEditText when a URL was entered or pasted into it. */
public interface UrlCallback {
    /**
     * No URL is passed; the implementer reads it where it needs it.
     */
    void onUrlSubmitted();
}
