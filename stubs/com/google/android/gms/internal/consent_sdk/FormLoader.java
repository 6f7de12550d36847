// Stand-in for the UMP consent SDK (not served here): a form loader that never loads and never calls back.
package com.google.android.gms.internal.consent_sdk;

public final class FormLoader {
    static final FormLoader INSTANCE = new FormLoader();

    public void b(consent.ConsentFormCallback onLoaded, consent.ConsentFailureCallback onFailure) {
    }
}
