// Stand-in for a Google Mobile Ads SDK internal (not served here): a built component with no ad.
package com.google.android.gms.internal.ads;

public class bg {
    public bg(Zf zf, vj component, ji module, Vl vl, Qs qs, Bs bs) {
    }

    public Ch g() {
        return null;
    }
}
