// Stand-in for a Google Mobile Ads SDK internal (not served here): ad configuration that nothing reads.
package com.google.android.gms.internal.ads;

public class b5 {
    public Object l;
}
