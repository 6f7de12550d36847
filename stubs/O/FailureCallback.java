// Stand-in for the UMP consent SDK (not served here): a failure listener that is never called.
package O;

public final class FailureCallback implements consent.ConsentFailureCallback {
    public FailureCallback(int kind) {
    }
}
