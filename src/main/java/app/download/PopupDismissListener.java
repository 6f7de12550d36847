/*
 * Clears the holder's popupWindow reference when its popup closes, so the holder stops pointing at
 * a dismissed popup.
 */
package app.download;

import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final DownloadItemViewHolder holder;

    public PopupDismissListener(DownloadItemViewHolder downloadItemViewHolder) {
        this.holder = downloadItemViewHolder;
    }

    @Override
    public final void onDismiss() {
        this.holder.popupWindow = null;
    }
}
