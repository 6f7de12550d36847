/*
 * A bottom sheet with Browse and Cancel buttons; Browse goes to ActionClickListener2 kind 3
 * together with the sheet, and whenever the sheet closes, by either button or a swipe, onDismiss
 * checks whether the page's file request still needs an answer.
 */
package app.download.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.download.ActionClickListener2;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

/**
 * Asks before a page's file input opens the system picker. Closing the sheet without picking
 * answers the page's pending chooser with nothing.
 */
public final class FileChooserSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_file_chooser, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.fileChooserBrowse)
                .setOnClickListener(new ActionClickListener2(requireActivity(), 3, this));
        view.findViewById(R.id.fileChooserCancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        MainActivity activity = (MainActivity) getActivity();
        // awaitingFiles set means the system picker is open and will answer the callback itself,
        // so it is left alone; a null callback has nothing to answer, and a detached sheet has no
        // activity to reach.
        if (activity == null || activity.reader.awaitingFiles || activity.reader.fileCallback == null) return;
        activity.reader.fileCallback.onReceiveValue(null);
        // Clearing the field stops a second answer to the same callback.
        activity.reader.fileCallback = null;
    }
}
