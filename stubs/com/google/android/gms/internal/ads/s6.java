// Stand-in for a Google Mobile Ads SDK internal (not served here): a native-ad loader that never loads.
package com.google.android.gms.internal.ads;

public class s6 {
    public Object l;
    public Object m;
    public Object n;
}
