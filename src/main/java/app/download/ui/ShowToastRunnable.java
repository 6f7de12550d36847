/*
 * Shows the quick-link sheet's result toast: the saved message for mode 0 and an error for any
 * other mode. The sheet's stored toast is cancelled first and the new one is written back to that
 * field, so at most one such toast is on screen.
 */
package app.download.ui;

import android.content.Context;
import android.widget.Toast;

import talnoTro.gdm.R;

public final class ShowToastRunnable implements Runnable {
    public final int mode;
    public final EditQuickLinkNameSheet fragment;
    public final Context context;

    public ShowToastRunnable(EditQuickLinkNameSheet dialogFragment, Context context, int mode) {
        this.mode = mode;
        this.fragment = dialogFragment;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                EditQuickLinkNameSheet dialogFragment = this.fragment;
                Toast toast = dialogFragment.toast;
                if (toast != null) {
                    toast.cancel();
                }
                // Storing the new toast in the field lets the next run cancel it.
                dialogFragment.toast = Toast.makeText(this.context, R.string.saved_msg, Toast.LENGTH_SHORT);
                dialogFragment.toast.show();
                return;
            default:
                EditQuickLinkNameSheet dialogFragment2 = this.fragment;
                Toast toast2 = dialogFragment2.toast;
                if (toast2 != null) {
                    toast2.cancel();
                }
                dialogFragment2.toast = Toast.makeText(this.context, R.string.something_went_wrong_msg, Toast.LENGTH_SHORT);
                dialogFragment2.toast.show();
        }
    }
}
