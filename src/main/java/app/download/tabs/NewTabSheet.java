/*
 * A bottom sheet holding one button that, when tapped, closes the sheet and has the host
 * activity's reader open its home page.
 */
package app.download.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.download.ReaderController;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

/** Opened by the tab button (toolbarTabButton): opens a new tab on the home page. */
public final class NewTabSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_new_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.newTabSheetOpen).setOnClickListener(v -> {
            // The sheet is dismissed before the reader is reached; the cast below throws
            // ClassCastException if the host activity is not a MainActivity.
            dismiss();
            ReaderController reader = ((MainActivity) requireActivity()).reader;
            reader.openHomePage();
        });
    }
}
