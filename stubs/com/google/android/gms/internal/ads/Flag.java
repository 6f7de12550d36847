// Stand-in for a Google Mobile Ads SDK internal (not served here): a flag that is always off.
package com.google.android.gms.internal.ads;

public class Flag {
    public Object r() {
        return Boolean.FALSE;
    }
}
