// Stand-in for a Google Mobile Ads SDK internal (not served here): a banner loader that never loads.
package com.google.android.gms.internal.ads;

public class xs {
    public Object v;
    public android.view.ViewGroup p;
    public rq n;
    public Object o;
    public java.util.concurrent.Executor l;
    public aj r;
    public eu s;
    public nj t;
}
