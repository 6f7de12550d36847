/*
 * Handles a click for the owning DownloadTaskAdapter. Mode 0 dismisses the progress dialog and
 * removes the selected items. Every other mode shows a bottom-anchored dialog with the
 * download_complete message, dismisses the progress dialog, and starts a CompletedTaskCleaner that
 * is given the select-all state and that dialog.
 */
package app.download;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import talnoTro.gdm.R;

public final class PromptClickListener implements View.OnClickListener {

    public final DownloadTaskAdapter owner;
    public final int mode;

    public PromptClickListener(DownloadTaskAdapter owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                owner.progressDialog.dismiss();
                owner.removeSelected();
                return;
            default:
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(owner.context);
                View layout = owner.inflater.inflate(R.layout.prompt_3, owner.rootLayout, false);
                // The message view is stored on the owner rather than in a local, so it stays
                // reachable after this method returns.
                owner.messageView = (TextView) layout.findViewById(R.id.message);
                owner.messageView.setText(R.string.download_complete);
                dialogBuilder.setView(layout);
                AlertDialog dialog = dialogBuilder.create();
                Window window = dialog.getWindow();
                // The window and its attributes are null-checked. Without them the dialog still
                // shows, only without the bottom gravity and the slide animation.
                if (window != null) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    if (lp != null) {
                        lp.windowAnimations = R.style.BottomDialogAnimation;
                        lp.gravity = Gravity.BOTTOM;
                        window.setAttributes(lp);
                    }
                }
                // When this dialog closes, DismissListener2 in mode 1 ends selection mode and
                // refreshes the downloads page.
                dialog.setOnDismissListener(new DismissListener2(owner, 1));
                // Touching outside and pressing back cannot close the dialog, so it goes away only
                // when it is dismissed from code.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
                // The progress dialog is dismissed only after the new dialog is already showing.
                owner.progressDialog.dismiss();
                (new CompletedTaskCleaner(owner, owner.selectAllBox.isChecked(), dialog)).start();
        }
    }
}
