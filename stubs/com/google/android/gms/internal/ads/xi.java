// Stand-in for a Google Mobile Ads SDK internal (not served here): an ad listener that does nothing.
package com.google.android.gms.internal.ads;

public class xi {
    public void P(ads.client.LoadError error) {
    }
}
