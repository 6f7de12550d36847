/*
 * One object serves as several FirstActivity callbacks: consent form and consent info events,
 * Volley error responses, the result of a permission request, and tab titles for a
 * TabLayoutMediator. The mode field is read only in onErrorResponse, where all branches act the
 * same.
 */
package app.download;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.ActivityCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.internal.consent_sdk.zza;
import com.google.android.gms.internal.consent_sdk.zzbb;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import talnoTro.gdm.activities.FirstActivity;

public final class FirstActivityCallbacks implements consent.ConsentCallback, consent.ConsentFormCallback, Response.ErrorListener, ActivityResultCallback, TabLayoutMediator.TabConfigurationStrategy {

    public final FirstActivity activity;
    public final int mode;

    public FirstActivityCallbacks(FirstActivity firstActivity, int mode) {
        this.mode = mode;
        this.activity = firstActivity;
    }

    @Override
    public final void onConsentFormLoaded(zzbb consentInformation) {
        if (activity.consentForm.a() == 2) {
            consentInformation.a(activity, new ConsentUpdateTask(activity));
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Any failed request closes the URL dialog and shows the same error text, whatever the
        // mode. urlDialog must be set at this point, or the dismiss call throws.
        switch (this.mode) {
            case 2:
                activity.urlDialog.dismiss();
                activity.showToast(2131755458);
                break;
            case 3:
                activity.urlDialog.dismiss();
                activity.showToast(2131755458);
                break;
            default:
                activity.urlDialog.dismiss();
                activity.showToast(2131755458);
                break;
        }
    }

    @Override
    public final void onConsentInfoUpdated() {
        if (activity.consentForm.b()) {
            // A fresh instance in mode 1, bound to the same activity, is passed with the failure
            // callback to the call chain below.
            FirstActivityCallbacks callbacks = new FirstActivityCallbacks(activity, 1);
            callbacks.FailureCallback errorCallback = new callbacks.FailureCallback(2);
            com.google.android.gms.internal.consent_sdk.zza.a(activity).c().b(callbacks, errorCallback);
        }
    }

    @Override
    public final void onActivityResult(Object result) {
        // The cast expects a Boolean result. A null would fail on unboxing in the if below.
        Boolean isGranted = (Boolean) result;
        int tabIndex = FirstActivity.DEFAULT_TAB_INDEX;
        int messageRes;
        if (isGranted) {
            messageRes = 2131755492;
        } else {
            // When permission is denied, the rationale check picks the text: true gives
            // 2131755491, and false, as after a permanent denial, gives 2131755443.
            boolean canRequestAgain = ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.POST_NOTIFICATIONS");
            messageRes = canRequestAgain ? 2131755491 : 2131755443;
        }
        activity.showToast(messageRes);
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // position indexes tabTitles directly, so the array needs one title per tab.
        tab.setText(activity.tabTitles[position]);
    }
}
