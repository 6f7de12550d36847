/*
 * Bottom sheet that inflates the simple_dialog layout and sets on its dialog a
 * BottomSheetShowListener built with 4, adding no behaviour of its own beyond that.
 */
package app.download.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import talnoTro.gdm.R;

public class SimpleDialogFragment extends BottomSheetDialogFragment {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new BottomSheetShowListener(4));
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return v(inflater, container);
    }

    /**
     * The view is not attached to container, because the fragment framework attaches it itself.
     */
    public final View v(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.simple_dialog, container, false);
    }
}
