/*
 * Reacts to a dialog closing in the way chosen by the mode given at construction. Mode 0 treats
 * the owner as a DownloadTaskAdapter and re-initialises ads on its activity. Mode 1 leaves
 * selection mode and refreshes the downloads page. Every other mode casts the owner to an
 * HttpAuthHandler and cancels it, so the owner's type must match the mode or the cast throws.
 */
package app.download;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

import talnoTro.gdm.activities.FirstActivity;

import java.util.ArrayList;

public final class DismissListener2 implements DialogInterface.OnDismissListener {

    public final int mode;
    public final Object owner;

    public DismissListener2(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {

        switch (this.mode) {
            case 0:
                DownloadTaskAdapter adp = (DownloadTaskAdapter) this.owner;

                adp.activity.initAds();
                return;

            case 1:
                DownloadTaskAdapter taskAdapter = (DownloadTaskAdapter) this.owner;

                ArrayList temp = ((DownloadTaskAdapter) this.owner).taskIds;

                FirstActivity dialog2 = taskAdapter.activity;

                // Selection mode is switched off before the page is refreshed, so the redraw no
                // longer shows any items as selected.
                taskAdapter.selectionMode = false;

                if (!taskAdapter.selectedIds.isEmpty()) {
                    taskAdapter.selectedIds.clear();
                }

                // The finally block cancels both notifications and re-registers the receiver even
                // if the refresh throws. One count comes from the page's taskIds and the other
                // from this adapter's taskIds.
                try {
                    dialog2.downloadsPage.notifyDataSetChanged();
                } finally {
                    dialog2.cancelPrimaryNotification(dialog2.downloadsPage.taskIds.size());
                    dialog2.cancelSecondaryNotification(temp.size());
                    dialog2.reregisterReceiver();
                }
                return;
        }
        ((HttpAuthHandler) this.owner).cancel();
    }
}
