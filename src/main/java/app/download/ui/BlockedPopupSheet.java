package app.download.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

/** Offers the popup window that the current tab's page asked for; the tab binds the buttons. */
public final class BlockedPopupSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_blocked_popup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity) requireActivity()).reader.activeTab.showLinkMenu(view, this);
    }
}
