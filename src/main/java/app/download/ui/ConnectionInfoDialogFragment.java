package app.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseFragment;
import talnoTro.gdm.R;

public class ConnectionInfoDialogFragment extends BaseFragment {
    public ConnectionInfoListener listener;

    @Override
    public final void E(View rootView) {
        listener.showConnectionInformationDialog(rootView);
    }

    @Override
    public final Dialog N(Bundle savedInstanceState) {
        Dialog dialog = super.N(savedInstanceState);
        dialog.setOnShowListener(new DialogButtonListener2(3));
        return dialog;
    }

    @Override
    public final void t(Context context) {
        super.t(context);
        try {
            listener = (ConnectionInfoListener) context;
        }  catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement BottomSheetListener");
        }
    }

    @Override
    public final View v(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.app_permission_list_dialog, container, false);
    }
}
