/*
 * Click listener for FirstActivity's dialog buttons, where `mode` picks the action. Modes 0 and 2
 * dismiss urlDialog, and modes 3, 5 and any unlisted value dismiss errorDialog. Modes 1, 4 and 6
 * open the system folder picker and then close errorDialog.
 */
package app.download;

import android.content.Intent;
import android.view.View;

import talnoTro.gdm.activities.FirstActivity;

public final class DialogButtonListener implements View.OnClickListener {
    /**
     * Chosen by the caller; only values 0 to 6 have their own case, and everything else just
     * dismisses errorDialog.
     */
    public final int mode;
    public final FirstActivity activity;

    public DialogButtonListener(FirstActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        FirstActivity activity = this.activity;
        switch (mode) {
            case 0:
                activity.urlDialog.dismiss();
                return;
            case 1:
                int i0 = FirstActivity.DEFAULT_TAB_INDEX;
                activity.getClass();
                try {
                    // OPEN_DOCUMENT_TREE lets the user pick a directory; mode 1 sends the result
                    // to storagePermissionLauncher, whereas modes 4 and 6 use filePickerLauncher.
                    intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    activity.storagePermissionLauncher.launch(intent);
                    // The dialog is dismissed only after launch returns. If launch throws,
                    // errorDialog stays open and the toast is shown instead.
                    activity.errorDialog.dismiss();
                    return;
                } catch (Exception e) {
                    activity.showToast(2131755348);
                    return;
                }
            case 2:
                activity.urlDialog.dismiss();
                return;
            case 3:
                activity.errorDialog.dismiss();
                return;
            case 4:
                int i1 = FirstActivity.DEFAULT_TAB_INDEX;
                activity.getClass();
                try {
                    intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // Same flow as mode 1 except for the launcher; mode 6 is identical to this
                    // mode.
                    activity.filePickerLauncher.launch(intent);
                    activity.errorDialog.dismiss();
                    return;
                } catch (Exception e2) {
                    activity.showToast(2131755348);
                    return;
                }
            case 5:
                activity.errorDialog.dismiss();
                return;
            case 6:
                int i2 = FirstActivity.DEFAULT_TAB_INDEX;
                activity.getClass();
                try {
                    intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    activity.filePickerLauncher.launch(intent);
                    activity.errorDialog.dismiss();
                    return;
                } catch (Exception e3) {
                    activity.showToast(2131755348);
                    return;
                }
            default:
                activity.errorDialog.dismiss();
                return;
        }
    }
}
