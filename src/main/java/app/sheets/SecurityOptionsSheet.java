/*
 * Inflates a confirmation sheet with two buttons. Confirm goes to an ActionClickListener2 built
 * from the host activity, kind 15 and this sheet. Cancel goes to a ClickHandler of kind 10 on this
 * sheet.
 */
package app.sheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.download.ActionClickListener2;
import app.ui.listeners.ClickHandler;
import talnoTro.gdm.R;

/**
 * Asks before the site settings are reset; the reset is ActionClickListener2 kind 15 on the host
 * SecurityActivity.
 */
public class SecurityOptionsSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_security_options, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The confirm listener gets the host activity first and this sheet third. The cancel
        // handler below gets only the sheet.
        view.findViewById(R.id.security_reset_confirm_btn).setOnClickListener(new ActionClickListener2(requireActivity(), 15, this));
        view.findViewById(R.id.security_reset_cancel_btn).setOnClickListener(new ClickHandler(this, 10));
    }
}
