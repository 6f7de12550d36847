// Stand-in for the UMP consent SDK (not served here): hands out the one ConsentInfo.
package com.google.android.gms.internal.consent_sdk;

public final class ConsentProvider {
    private static final ConsentProvider INSTANCE = new ConsentProvider();

    public static ConsentProvider get(android.content.Context context) {
        return INSTANCE;
    }

    public ConsentInfo getConsentInfo() {
        return ConsentInfo.INSTANCE;
    }
}
