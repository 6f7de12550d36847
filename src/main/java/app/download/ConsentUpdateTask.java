/*
 * A task whose a() builds a FirstActivityCallbacks in mode 1 and an O.FailureCallback in mode 2,
 * then passes both to zza.a(activity).c().b(...) from the consent SDK's internal package.
 */
package app.download;

import com.google.android.gms.internal.consent_sdk.zza;

import talnoTro.gdm.activities.FirstActivity;

public final class ConsentUpdateTask implements B2.b_2 {
    public final FirstActivity activity;

    public ConsentUpdateTask(FirstActivity activity) {
        this.activity = activity;
    }

    public final void a() {
        int i0 = FirstActivity.DEFAULT_TAB_INDEX;
        FirstActivity activity = this.activity;
        activity.getClass();
        FirstActivityCallbacks callback = new FirstActivityCallbacks(activity, 1);
        O.FailureCallback failureCallback = new O.FailureCallback(2);
        zza.a(activity).c().b(callback, failureCallback);
    }
}
