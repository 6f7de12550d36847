// Stand-in for the UMP consent SDK (not served here): consent is never required, no form
// is available, no update calls back and reset does nothing.
package com.google.android.gms.internal.consent_sdk;

public final class ConsentInfo {
    static final ConsentInfo INSTANCE = new ConsentInfo();

    public void requestUpdate(android.app.Activity activity, consent.ConsentParams params, consent.ConsentCallback onUpdated, consent.ConsentFailureCallback onFailure) {
    }

    /** Consent status: 1 = not required. */
    public int a() {
        return 1;
    }

    /** Whether a consent form is available: never. */
    public boolean b() {
        return false;
    }

    /** Reset: does nothing. */
    public void d() {
    }
}
