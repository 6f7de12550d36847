package com.google.android.gms.internal.ads;

/**
 * A download asked for before a folder was chosen: k = url, l = content length, m = content
 * disposition, n = user agent, o = mime type, p = file name, q = cookie.
 */
public class Dp {
    public String k;
    /**
     * A long, so content lengths beyond the int range still fit.
     */
    public long l;
    public String m;
    public String n;
    public String o;
    public String p;
    public String q;
}
