// Stand-in for a Google Mobile Ads SDK internal (not served here): a telephony callback that does nothing.
package com.google.android.gms.internal.ads;

public class Eu extends android.telephony.TelephonyCallback {
    public Eu(nv tracker) {
    }
}
