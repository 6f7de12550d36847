// Stand-in for the Google Mobile Ads SDK (not served here): initializing does nothing.
package com.google.android.gms.ads;

public final class MobileAds {
    public static void initialize(android.content.Context context) {
    }
}
