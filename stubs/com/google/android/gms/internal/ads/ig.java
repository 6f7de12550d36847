// Stand-in for a Google Mobile Ads SDK internal (not served here): a rewarded-ad component.
package com.google.android.gms.internal.ads;

public class ig {
    public Provider i1;

    public Rh g() {
        return null;
    }
}
