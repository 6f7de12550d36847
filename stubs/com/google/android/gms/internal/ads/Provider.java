// Stand-in for a Google Mobile Ads SDK internal (not served here): a provider that holds nothing.
package com.google.android.gms.internal.ads;

public class Provider {
    public Object g() {
        return null;
    }

    public Object j() {
        return null;
    }
}
