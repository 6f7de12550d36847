// Stand-in for a Google Mobile Ads SDK internal (not served here): a task that does nothing.
package com.google.android.gms.internal.ads;

public class pc implements Runnable {
    public pc(Object target, int kind, Object arg) {
    }

    @Override
    public void run() {
    }
}
