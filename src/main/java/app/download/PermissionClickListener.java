/*
 * Handles clicks on the permission prompts that a BrowserChromeClient shows for its tab; the mode
 * fixed at construction picks the button's role. Modes 2 and 3 answer a pending geolocation
 * request kept on the ReaderController, denying it or granting it once a location permission is
 * held. Mode 4 and the default branch answer a pending WebView PermissionRequest, checked against
 * RECORD_AUDIO. When the runtime permission is missing, the handler shows a rationale dialog or
 * asks the system; modes 0 and 1 serve the buttons of the microphone rationale dialog.
 */
package app.download;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

public final class PermissionClickListener implements View.OnClickListener {

    public final int mode;
    public final BrowserChromeClient owner;

    public PermissionClickListener(BrowserChromeClient owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                // Dismissing also fires the ClearOnDismissListener that the default branch
                // attached to this dialog.
                owner.tab.cancelDialog.dismiss();
                break;
            case 1:
                TabViewHolder tab1 = owner.tab;
                tab1.cancelDialog.dismiss();
                // Uses the same request code, 11, as the direct request in the default branch.
                ActivityCompat.requestPermissions(tab1.reader.activity, new String[]{Manifest.permission.RECORD_AUDIO}, 11);
                break;
            case 2:
                TabViewHolder tab2 = owner.tab;

                ReaderController app2 = tab2.reader;
                // invoke is called with allow and retain both false, which denies this origin. The
                // callback and origin are then cleared so the same request cannot be answered
                // twice.
                app2.geoCallback.invoke(app2.geoOrigin, false, false);

                ReaderController app3 = tab2.reader;
                app3.geoCallback = null;
                app3.geoOrigin = null;
                tab2.mainDialog.dismiss();
                break;
            case 3:
                BrowserChromeClient chromeClient = owner;
                TabViewHolder tab3 = chromeClient.tab;
                tab3.mainDialog.dismiss();
                ReaderController app4 = tab3.reader;
                Context context = app4.context;
                // The permission counts as missing only when neither fine nor coarse location is
                // granted (0 is PERMISSION_GRANTED); holding either one skips ahead to the grant
                // below.
                if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != 0 && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    MainActivity main = app4.activity;
                    // With a rationale due, a dialog built from the no_internet layout with the
                    // loc_permission text is shown; otherwise the activity's launcher asks for
                    // both location permissions. Neither path answers or clears geoCallback.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(main, "android.permission.ACCESS_FINE_LOCATION") || ActivityCompat.shouldShowRequestPermissionRationale(main, "android.permission.ACCESS_COARSE_LOCATION")) {
                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
                        View overView = main.getLayoutInflater().inflate(R.layout.no_internet, app4.container, false);
                        TextView title = overView.findViewById(R.id.error_title);
                        title.setText(context.getString(R.string.loc_permission));
                        dialogBuilder.setView(overView);

                        AlertDialog dialog = dialogBuilder.create();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);

                        MaterialButton retry = overView.findViewById(R.id.try_again);
                        MaterialButton exit = overView.findViewById(R.id.exit);

                        retry.setOnClickListener(new DismissDialogListener(dialog, 12));
                        exit.setOnClickListener(new ActionClickListener2(chromeClient, 12, dialog));

                        dialog.show();
                        break;
                    }
                    main.permissions.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
                    break;
                }
                ReaderController app5 = tab3.reader;
                // The grant is made with retain false, so it is not remembered beyond this
                // request.
                app5.geoCallback.invoke(app5.geoOrigin, true, false);
                app5.geoCallback = null;
                app5.geoOrigin = null;
                break;
            case 4:
                TabViewHolder tab6 = owner.tab;
                // The request is denied, then its reference is dropped so it is answered only
                // once.
                tab6.pendingPermission.deny();
                tab6.pendingPermission = null;
                tab6.confirmDialog.dismiss();
                break;
            default:
                BrowserChromeClient chromeClient2 = owner;
                TabViewHolder tab7 = chromeClient2.tab;
                tab7.confirmDialog.dismiss();
                ReaderController app6 = tab7.reader;
                // With RECORD_AUDIO already granted, the page is given every resource it asked for
                // through getResources().
                if (ContextCompat.checkSelfPermission(app6.context, "android.permission.RECORD_AUDIO") == 0) {
                    PermissionRequest permissionRequest = tab7.pendingPermission;
                    permissionRequest.grant(permissionRequest.getResources());
                    tab7.pendingPermission = null;
                    break;
                }
                Activity activity = app6.activity;
                // The rationale dialog is stored in tab.cancelDialog so that modes 0 and 1, wired
                // to its buttons just below, can dismiss it.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.RECORD_AUDIO")) {
                    Context context2 = app6.context;
                    MaterialAlertDialogBuilder dialogBuilder2 = new MaterialAlertDialogBuilder(context2);

                    View overView2 = activity.getLayoutInflater().inflate(R.layout.no_internet, app6.container, false);
                    TextView title2 = overView2.findViewById(R.id.error_title);
                    title2.setText(context2.getString(R.string.aud_permission));
                    dialogBuilder2.setView(overView2);

                    tab7.cancelDialog = dialogBuilder2.create();
                    tab7.cancelDialog.setCanceledOnTouchOutside(true);
                    tab7.cancelDialog.setCancelable(true);

                    MaterialButton tryAgain = overView2.findViewById(R.id.try_again);
                    MaterialButton exit2 = overView2.findViewById(R.id.exit);
                    tryAgain.setOnClickListener(new PermissionClickListener(chromeClient2, 0));
                    exit2.setOnClickListener(new PermissionClickListener(chromeClient2, 1));
                    tab7.cancelDialog.setOnDismissListener(new ClearOnDismissListener(chromeClient2, 0));
                    tab7.cancelDialog.show();
                    break;
                }
                // With no rationale due, the system prompt is shown directly; pendingPermission is
                // neither answered nor cleared here.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 11);
                break;
        }
    }
}
