// Stand-in for a Google Mobile Ads SDK internal (not served here): a rewarded-ad loader that never loads.
package com.google.android.gms.internal.ads;

public class at {
    public Xs n;
    public java.util.concurrent.Executor l;
    public eu q;
    public Provider o;

    public hi b(Zs zs) {
        return null;
    }
}
