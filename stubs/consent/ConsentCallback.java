// Stand-in for the UMP consent SDK (not served here): the consent-info-updated listener.
package consent;

public interface ConsentCallback {
    void onConsentInfoUpdated();
}
