// Stand-in for a Google Mobile Ads SDK internal (not served here): a state monitor that does nothing.
package monitor;

public class StateMonitor {
    public void onStateChanged() {
    }
}
