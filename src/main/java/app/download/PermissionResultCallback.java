/*
 * Handles three kinds of activity results for MainActivity, chosen by the index given at
 * construction: index 0 is the notification permission result, index 1 the map of location
 * permission results, and any other index a barcode scan result. Each branch reports back with a
 * toast through the activity, and the location branch also answers the reader's pending
 * geolocation callback and then clears it.
 */
package app.download;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.button.MaterialButton;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.core.app.ActivityCompat;
import com.journeyapps.barcodescanner.ScanIntentResult;
import app.sheets.QrContentSheet;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

import java.util.Map;

public final class PermissionResultCallback implements ActivityResultCallback
{
    public final int index;
    public final MainActivity activity;

    public PermissionResultCallback(MainActivity activity, final int i)
    {
        index = i;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object resultObj)
    {
        MainActivity mA = activity;
        switch(index)
        {
            default:
            {
                // The result object's type depends on the index, so a mismatched index fails at
                // this cast.
                final ScanIntentResult r = (ScanIntentResult) resultObj;
                int i = MainActivity.initFlag;
                int resid = R.string.nqrcode;
                String content = r.getContents();
                // Null content means the scan returned nothing, which gets the no-code toast.
                if(content != null)
                {
                    try
                    {
                        QrContentSheet sheet = new QrContentSheet();
                        Bundle b = new Bundle();
                        b.putString("content", content);
                        sheet.setArguments(b);
                        sheet.show(mA.fragmentManager(), "qrContentShowSheet");
                        // Returning on success skips the toast; if building or showing the sheet
                        // throws, the message switches to the phone-query one.
                        return;
                    }
                    catch(Exception ignore) {}
                    resid = R.string.unabletophonequery;
                }
                mA.showToast(resid);
                break;
            }
            case 0:
            {
                final boolean isGranted = (boolean) resultObj;
                int i = MainActivity.initFlag;

                if(isGranted)
                {
                    mA.showToast(R.string.permissiongranted);
                }
                else if(!ActivityCompat.shouldShowRequestPermissionRationale(mA, Manifest.permission.POST_NOTIFICATIONS))
                {
                    mA.showToast(R.string.turnonnotificationfromsettings);
                }
                else
                    mA.showToast(R.string.permissiondenied);
                break;
            }
            case 1:
            {
                Map<String, Boolean> result = (Map<String, Boolean>) resultObj;
                int i = MainActivity.initFlag;

                // Missing keys default to false, so a map lacking either permission counts it as
                // not granted.
                Boolean fineLocationGranted = result.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false);
                Boolean coarseLocationGranted = result.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false);

                ReaderController jl;

                // Either fine or coarse access is enough to allow geolocation.
                if((fineLocationGranted != null && fineLocationGranted) || (coarseLocationGranted != null && coarseLocationGranted))
                {
                    mA.showToast(R.string.permissiongranted);
                    jl = mA.reader;
                    jl.geoCallback.invoke(jl.geoOrigin, true, false);
                }
                else
                {
                    // Only when a rationale applies to both permissions is a toast enough;
                    // otherwise a dialog offers to open the app's details page in system settings.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(mA, Manifest.permission.ACCESS_FINE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale(mA, Manifest.permission.ACCESS_COARSE_LOCATION))
                    {
                        mA.showToast(R.string.permissiondenied);
                    }
                    else
                    {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mA);
                        View dialogView = mA.getLayoutInflater().inflate(R.layout.layout_alertdialog1, mA.rootLayout, false);
                        TextView tv = dialogView.findViewById(R.id.ad1tv1_id);
                        tv.setText(mA.getString(R.string.deviceLocation));

                        MaterialButton grantBtn = dialogView.findViewById(R.id.ad1mbtn2_id);
                        MaterialButton denyBtn = dialogView.findViewById(R.id.ad1mbtn1_id);
                        // Both buttons dismiss through the activity's alertDialog field, which is
                        // assigned below before the dialog shows.
                        grantBtn.setOnClickListener(v -> { mA.alertDialog.dismiss(); mA.startActivity(new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.fromParts("package", mA.getPackageName(), null))); });
                        denyBtn.setOnClickListener(v -> mA.alertDialog.dismiss());

                        builder.setView(dialogView);
                        mA.alertDialog = builder.create();
                        mA.alertDialog.setCanceledOnTouchOutside(true);
                        mA.alertDialog.setCancelable(true);
                        mA.alertDialog.show();
                    }
                    jl = mA.reader;
                    // The callback is answered with false right away, whatever the user later does
                    // in the dialog.
                    jl.geoCallback.invoke(jl.geoOrigin, false, false);
                }
                jl = mA.reader;
                // Clearing both after either branch means the next request must store a fresh
                // callback and origin.
                jl.geoCallback = null;
                jl.geoOrigin = null;
                break;
            }
        }
    }
}
