package records;

/**
 * A five-value row (the record form of ads.client.AdCallbackHolder, with its field names):
 * site settings row 1 or a quick link, as DownloadStore.getSiteSettings / getQuickLink fill it.
 */
public class SettingsRecord {
    /**
     * The field names follow AdCallbackHolder. Which setting each field holds depends on the row
     * being filled.
     */
    public Object callbackTarget;
    public Object listener;
    public Object executor;
    public Object pendingQueue;
    public Object pendingData;
}
