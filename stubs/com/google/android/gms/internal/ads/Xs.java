// Stand-in for a Google Mobile Ads SDK internal (not served here): a rewarded-ad bridge that does nothing.
package com.google.android.gms.internal.ads;

public class Xs {
    public void g() {
    }

    public void P(ads.client.LoadError error) {
    }
}
