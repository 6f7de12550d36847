/*
 * Confirmation bottom sheet inflated from sheet_reset_defaults that only wires its two buttons.
 * Confirm gets an ActionClickListener2 built from the host activity, kind 16 and this sheet;
 * cancel gets a ClickHandler with kind 12.
 */
package app.download.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.download.ActionClickListener2;
import app.ui.listeners.ClickHandler;
import talnoTro.gdm.R;

/**
 * Asks before the settings are reset to their defaults; the reset itself is ActionClickListener2
 * kind 16 on the host SettingsActivity.
 */
public class ResetToDefaultsSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_reset_defaults, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // requireActivity throws IllegalStateException if the sheet is not attached when its view
        // is created.
        view.findViewById(R.id.reset_confirm_btn).setOnClickListener(new ActionClickListener2(requireActivity(), 16, this));
        view.findViewById(R.id.reset_cancel_btn).setOnClickListener(new ClickHandler(this, 12));
    }
}
