package com.google.android.gms.internal.ads;

/** A bookmark row of bookmarkTBL: l = id, m = favicon path or "R.drawable", n = title, o = url. */
public class Cd {
    public Object l;
    public Object m;
    public Object n;
    public Object o;

    /**
     * All fields start null, and the caller fills them after construction.
     */
    public Cd(int kind, boolean flag) {
    }
}
