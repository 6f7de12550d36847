/*
 * Inflates a rating prompt whose three buttons (never, later, sure) share one
 * ActionClickListener2, created with this sheet, kind 18 and the sheet's context.
 */
package app.sheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.download.ActionClickListener2;
import talnoTro.gdm.R;

/**
 * Asks for a rating; the three buttons go to ActionClickListener2's default kind with AppRater.
 */
public class RateAppSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_rate_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Kind 18 is passed here together with the context rather than the view. The single
        // listener receives clicks from all three buttons and must tell them apart itself.
        ActionClickListener2 listener = new ActionClickListener2(this, 18, requireContext());
        view.findViewById(R.id.rate_btnNever).setOnClickListener(listener);
        view.findViewById(R.id.rate_btnLater).setOnClickListener(listener);
        view.findViewById(R.id.rate_btnSure).setOnClickListener(listener);
    }
}
