// Stand-in for a Google Mobile Ads SDK internal (not served here): a task that does nothing.
package com.google.android.gms.internal.ads;

public class Nk implements Runnable {
    public Nk(Object target, int kind) {
    }

    @Override
    public void run() {
    }
}
