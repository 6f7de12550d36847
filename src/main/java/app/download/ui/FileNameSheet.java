/*
 * Bottom sheet that shows the file name passed in its arguments and wires its OK button to a
 * ClickHandler with action 16. Its show listener uses code 1.
 */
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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class FileNameSheet extends BottomSheetDialogFragment {

    /**
     * Requires an arguments bundle. If getArguments() is null, the lookup throws; a missing
     * "fileName" key gives a null text.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.file_name)).setText(getArguments().getString("fileName"));
        ((MaterialButton) view.findViewById(R.id.ok_button)).setOnClickListener(new ClickHandler(this,16));
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.setOnShowListener(new BottomSheetShowListener(1));
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Passing false lets the fragment attach the inflated view itself instead of adding it to
        // viewGroup here.
        return layoutInflater.inflate(2131427371, viewGroup, false);
    }
}
