// Stand-in for a Google Mobile Ads SDK internal (not served here): a native-ad image proxy with no image.
package com.google.android.gms.internal.ads;

public class R8 implements S8 {
    private final android.os.IBinder binder;

    public R8(android.os.IBinder binder) {
        this.binder = binder;
    }

    @Override
    public android.os.IBinder asBinder() {
        return binder;
    }
}
