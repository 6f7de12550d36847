/*
 * Inflates a bottom sheet whose three buttons all report to one ActionClickListener2, built with
 * this sheet, kind 17 and the root view. openLink lets code holding the sheet start a policy
 * page's Intent from the fragment.
 */
package app.sheets;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.download.ActionClickListener2;
import talnoTro.gdm.R;

/**
 * Links to the terms and the privacy policy (ActionClickListener2 kind 17).
 */
public class PolicySheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_policies, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // One listener instance serves all three buttons, including close, so telling them apart
        // is left to it. It is given the inflated root view as well as the sheet.
        ActionClickListener2 listener = new ActionClickListener2(this, 17, view);
        view.findViewById(R.id.policies_btnTandC).setOnClickListener(listener);
        view.findViewById(R.id.policies_btnPrivacyPolicy).setOnClickListener(listener);
        view.findViewById(R.id.policies_btnClose).setOnClickListener(listener);
    }

    /** Opens a policy page. */
    public void openLink(Intent intent) {
        startActivity(intent);
    }
}
