// Stand-in for a Google Mobile Ads SDK internal (not served here): a load-result callback.
package com.google.android.gms.internal.ads;

public interface Ky {
    void n(Object result);

    void s(Throwable throwable);
}
