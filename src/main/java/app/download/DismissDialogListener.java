/*
 * Click listener that closes the AlertDialog it was built with, whatever the mode. Codes 0, 3, 5,
 * 7 and 10 through 13 share an empty block that falls through into the default dismiss. Modes 1,
 * 2, 4, 6, 8 and 9 each have their own case that also ends in dismiss; some of those first read a
 * static value from an activity class.
 */
package app.download;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import talnoTro.gdm.activities.FirstActivity;
import talnoTro.gdm.activities.MainActivity;
import talnoTro.gdm.activities.ManageHistory;

public final class DismissDialogListener implements View.OnClickListener {
    public final AlertDialog owner;
    public final int mode;
    public DismissDialogListener(AlertDialog owner, int mode){
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        final var mDialog = owner;
        switch (mode) {
            // These codes have no break in their empty block, so control falls into case 14 and
            // default, which dismiss the dialog.
            case 13:
            case 12:
            case 11:
            case 10:
            case 7:
            case 5:
            case 3:
            case 0: {}
            case 14:
            default: {
                mDialog.dismiss();
                break;
            }
            case 1: {
                mDialog.dismiss();
                break;
            }
            case 2: {
                final var id = FirstActivity.DEFAULT_TAB_INDEX;
                mDialog.dismiss();
                break;
            }
            case 4: {
                mDialog.dismiss();
                break;
            }
            case 6: {
                final var res = MainActivity.selectedPage;
                mDialog.dismiss();
                break;
            }
            case 8: {
                final var ia = ManageHistory.defaultMode;
                mDialog.dismiss();
                break;
            }
            case 9: {
                final var ia2 = ManageHistory.defaultMode;
                mDialog.dismiss();
                break;
            }
        }
    }
}
