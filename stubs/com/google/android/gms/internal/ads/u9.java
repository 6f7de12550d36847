// Stand-in for a Google Mobile Ads SDK internal (not served here): a native ad that has nothing.
package com.google.android.gms.internal.ads;

public class u9 {
    public java.util.List<?> v() {
        return null;
    }

    public java.util.List<?> z() {
        return null;
    }

    public S8 k() {
        return null;
    }

    public Object f() {
        return null;
    }
}
