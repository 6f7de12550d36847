// Stand-in for a Google Mobile Ads SDK internal (not served here): flags that are always off.
package com.google.android.gms.internal.ads;

public class O7 {
    public static final L7 s7 = new L7();

    public Object a(L7 flag) {
        return Boolean.FALSE;
    }
}
