package app.download;

import android.app.Dialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.LinearLayout;

/**
 * "Got it" on the video gesture tutorial: the first tap turns from the left-hand gestures to the
 * right-hand ones, the second closes the tutorial and marks it seen (videoPlayerTipsTBL row 1).
 */
public final class TipDismissListener implements View.OnClickListener {
    public final BrowserChromeClient client;
    public final LinearLayout rightGestures;
    public final LinearLayout leftGestures;
    public final Dialog dialog;
    public final int kind;

    public TipDismissListener(BrowserChromeClient client, LinearLayout rightGestures,
                              LinearLayout leftGestures, Dialog dialog, int kind) {
        this.client = client;
        this.rightGestures = rightGestures;
        this.leftGestures = leftGestures;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Left gestures still showing means this is the first tap: show the right-hand page and
        // keep the dialog open.
        if (leftGestures.getVisibility() == View.VISIBLE) {
            leftGestures.setVisibility(View.GONE);
            rightGestures.setVisibility(View.VISIBLE);
            return;
        }
        // The dialog closes before the write, so it closes even if the update throws; a failed
        // write is ignored, and the tip is then not marked seen.
        dialog.dismiss();
        try {
            ContentValues values = new ContentValues();
            // 0 is the seen status for row vPTId 1.
            values.put("vPTTipStatus", 0);
            DownloadStore.database.update("videoPlayerTipsTBL", values, "vPTId=?", new String[]{"1"});
        } catch (Exception ignored) {
        }
    }
}
