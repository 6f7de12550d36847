// Stand-in for the UMP consent SDK (not served here): the failure listener type.
package consent;

public interface ConsentFailureCallback {
}
