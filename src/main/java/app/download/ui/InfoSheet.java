package app.download.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sheets.BaseFragment;

/**
 * Bottom sheet that only inflates its layout and adds no behaviour of its own.
 */
public class InfoSheet extends BaseFragment {

    @Override
    public final Dialog createDialog(Bundle bundle){
        Dialog dialog = super.createDialog(bundle);
        // The show listener is given 23. WhatsNewSheet uses 24 and ThemePickerSheet uses 22.
        dialog.setOnShowListener(new BottomSheetShowListener(23));
        return dialog;
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(2131427512, viewGroup, false);
    }

}
