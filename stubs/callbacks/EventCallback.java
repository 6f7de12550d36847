// Stand-in for a Google Mobile Ads SDK internal (not served here): an event callback that is never called.
package callbacks;

public final class EventCallback {
    public EventCallback(util.AdUtils utils) {
    }
}
