package app.download.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import app.ui.listeners.ClickHandler;
import talnoTro.gdm.R;
import sheets.BaseFragment;

/**
 * Bottom sheet that shows the "fileName" argument with an OK button.
 */
public class FileNameSheet extends BaseFragment {

    @Override
    public final void bindView(View view) {
        ((TextView) view.findViewById(R.id.file_name)).setText(arguments.getString("fileName"));
        ((MaterialButton) view.findViewById(R.id.ok_button)).setOnClickListener(new ClickHandler(this,16));
    }

    @Override
    public final Dialog createDialog(Bundle bundle) {
        Dialog dialog = super.createDialog(bundle);
        dialog.setOnShowListener(new BottomSheetShowListener(1));
        return dialog;
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(2131427371, viewGroup, false);
    }
}
