// Stand-in for a Google Mobile Ads SDK internal (not served here): a receiver registry.
package com.google.android.gms.internal.ads;

public class jv {
    public final java.util.WeakHashMap<android.content.BroadcastReceiver, android.content.IntentFilter> n = new java.util.WeakHashMap<>();
}
