package app.download;

import android.content.DialogInterface;

/**
 * Clears the dialog field on the owner's tab that matches mode, so a dismissed dialog is no longer
 * held there. Mode 0, 1 and 2 pick a field; any other value clears alertDialog.
 */
public final class ClearOnDismissListener implements DialogInterface.OnDismissListener {
    public final int mode;
    public final BrowserChromeClient owner;

    public ClearOnDismissListener(BrowserChromeClient owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (mode) {
            case 0:
                owner.tab.cancelDialog = null;
                return;
            case 1:
                owner.tab.mainDialog = null;
                return;
            case 2:
                owner.tab.confirmDialog = null;
                return;
            default:
                owner.tab.alertDialog = null;
                return;
        }
    }
}
