// Stand-in for a Google Mobile Ads SDK internal (not served here): ad configuration fields that nothing reads.
package com.google.android.gms.internal.ads;

public class fj {
    public Object l;
    public Object m;
    public Object o;
}
