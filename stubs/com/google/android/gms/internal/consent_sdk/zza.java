// Stand-in for the UMP consent SDK (not served here): hands out the one ConsentInfo and FormLoader.
package com.google.android.gms.internal.consent_sdk;

public final class zza {
    private static final zza INSTANCE = new zza();

    public static zza a(android.content.Context context) {
        return INSTANCE;
    }

    public ConsentInfo b() {
        return ConsentInfo.INSTANCE;
    }

    public FormLoader c() {
        return FormLoader.INSTANCE;
    }
}
