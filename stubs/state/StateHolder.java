// Stand-in for a Google Mobile Ads SDK internal (not served here): a holder that carries nothing.
package state;

public class StateHolder {
    public StateHolder(int kind) {
    }
}
