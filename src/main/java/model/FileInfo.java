package model;

/** The address of a file link and of the page that holds it. */
public class FileInfo {
    /**
     * Filled by FileDetailsActivity from a download's url and referrer, for its two copy buttons.
     */
    public CharSequence fileUrl;
    public CharSequence pageUrl;
}
