// Stand-in for a Google Mobile Ads SDK internal (not served here): a component whose executor runs tasks on the calling thread.
package com.google.android.gms.internal.ads;

public class Zf {
    public java.util.concurrent.Executor a() {
        return Runnable::run;
    }
}
