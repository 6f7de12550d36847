/*
 * Bottom sheet that only inflates a fixed layout and installs a BottomSheetShowListener with code
 * 23 when its dialog is shown.
 */
package app.download.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class InfoSheet extends BottomSheetDialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle bundle){
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.setOnShowListener(new BottomSheetShowListener(23));
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The view is not attached to viewGroup here, because the fragment does that.
        return layoutInflater.inflate(2131427512, viewGroup, false);
    }

}
