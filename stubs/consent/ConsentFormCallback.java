// Stand-in for the UMP consent SDK (not served here): the form-loaded listener.
package consent;

public interface ConsentFormCallback {
    void onConsentFormLoaded(com.google.android.gms.internal.consent_sdk.zzbb form);
}
