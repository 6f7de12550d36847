// Stand-in for the UMP consent SDK (not served here): a consent form that never shows.
package com.google.android.gms.internal.consent_sdk;

public final class zzbb {
    public void a(android.app.Activity activity, B2.b_2 onDismissed) {
    }
}
