// Stand-in for the UMP consent SDK (not served here): request parameters that carry nothing.
package consent;

public final class ConsentParams {
    public ConsentParams() {
    }
}
