// Stand-in for a Google Mobile Ads SDK internal (not served here): an intent tracker that does nothing.
package tracking;

public class IntentTracker {
    public void onIntent(android.content.Intent intent) {
    }
}
