package app.download.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseFragment;
import talnoTro.gdm.R;

public class SimpleDialogFragment extends BaseFragment {
    @Override
    public final Dialog N(Bundle savedInstanceState) {
        Dialog dialog = super.N(savedInstanceState);
        dialog.setOnShowListener(new DialogButtonListener2(4));
        return dialog;
    }

    @Override
    public final View v(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.simple_dialog, container, false);
    }
}
