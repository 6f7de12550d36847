/*
 * Bottom sheet that inflates app_permission_list_dialog and leaves its host activity to fill it.
 * onAttach requires the host context to implement ConnectionInfoListener, and onViewCreated passes
 * the inflated root view through E to that listener's showConnectionInformationDialog.
 */
package app.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import talnoTro.gdm.R;

public class ConnectionInfoDialogFragment extends BottomSheetDialogFragment {
    public ConnectionInfoListener listener;

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        E(rootView);
    }

    public final void E(View rootView) {
        listener.showConnectionInformationDialog(rootView);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new BottomSheetShowListener(3));
        return dialog;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here at attach time with a
        // ClassCastException that names the context. This happens before any view is created, so
        // listener is always set by the time onViewCreated runs.
        try {
            listener = (ConnectionInfoListener) context;
        }  catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement BottomSheetListener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return v(inflater, container);
    }

    public final View v(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.app_permission_list_dialog, container, false);
    }
}
