/*
 * Click handler for the task list's confirmation dialog, with the action fixed at construction.
 * Action 0 dismisses the dialog and cancels the selection. Any other action swaps the dialog for a
 * non-cancelable bottom progress dialog showing the cancel message, whose dismissal is handled by
 * DismissListener kind 1. If ids are selected, the service is asked to delete them and a
 * DownloadCancelThread is stored on the host unstarted; otherwise that thread starts at once.
 */
package app.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.DownloadingService;


import java.util.ArrayList;

public final class DialogClickListener implements View.OnClickListener {

    public final int action;
    public final TaskListAdapter host;

    public DialogClickListener(TaskListAdapter host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                host.progressDialog.dismiss();
                host.cancelSelection();
                break;
            default:
                // Shadows the field so the rest of this branch reads the same host through a
                // local.
                TaskListAdapter host = this.host;
                host.progressDialog.dismiss();
                Context c = host.context;
                MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(c);
                // Inflating against the root layout without attaching it gives the view its layout
                // params while the dialog keeps ownership of it.
                View progressBarRL = host.inflater.inflate(R.layout.progressbar_layout, host.rootLayout, false);
                // Stored on the host so other code can later change the text shown in this dialog.
                host.messageText = (TextView) progressBarRL.findViewById(R.id.messageText);
                host.messageText.setText(R.string.task_cancel_message);
                dialogBuilder.setView(progressBarRL);
                AlertDialog progressDialog = dialogBuilder.create();
                Window window = progressDialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams wAttributes = window.getAttributes();
                    if (wAttributes != null) {
                        wAttributes.windowAnimations = R.style.DialogAnimationBottom;
                        wAttributes.gravity = Gravity.BOTTOM;
                        window.setAttributes(wAttributes);
                    }
                }
                // Kind 1 resets the selection state and notifications once this dialog closes.
                progressDialog.setOnDismissListener(new DismissListener(host, 1));
                progressDialog.setCanceledOnTouchOutside(false);
                // Neither a tap outside nor the back key can close it, so it stays until code
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                ArrayList<Integer> selectedIds = host.selectedIds;
                if (!selectedIds.isEmpty()) {
                    // The service deletes the selected downloads; the thread is kept to run afterwards
                    Intent service = new Intent(c, DownloadingService.class);
                    Bundle extras = new Bundle();
                    extras.putString("dStatus", "deleteNow");
                    extras.putIntegerArrayList("dSelectedArrayList", selectedIds);
                    service.putExtras(extras);
                    c.startService(service);
                    // The thread is only stored, not started, and receives the dialog so it can be
                    // dismissed later.
                    host.actionCallback = new DownloadCancelThread(host, host.selectAllBox.isChecked(), progressDialog);
                } else {
                    // With nothing selected there is no service work to wait for, so the thread
                    // starts immediately.
                    new DownloadCancelThread(host, host.selectAllBox.isChecked(), progressDialog).start();
                }
                break;
        }
    }
}
