/*
 * A bottom sheet whose four menu buttons all share one MainMenuClickListener2, built once with the
 * reader's active tab, the reader, the sheet itself and the activity passed twice.
 */
package app.download.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.download.MainMenuClickListener2;
import app.download.ReaderController;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

/** The browser's main menu (menuButton): forward, settings, close and full screen. */
public final class MainMenuSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_main_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // requireActivity throws IllegalStateException once the sheet is detached, and the cast
        // needs a MainActivity host.
        MainActivity activity = (MainActivity) requireActivity();
        ReaderController reader = activity.reader;
        // The tab is read once, when the view is made, so the listener acts on the tab that was
        // active when the menu opened.
        View.OnClickListener listener =
                new MainMenuClickListener2(reader.activeTab, reader, this, activity, activity);
        view.findViewById(R.id.menuGoForward).setOnClickListener(listener);
        view.findViewById(R.id.menuShowSettings).setOnClickListener(listener);
        view.findViewById(R.id.menuClose).setOnClickListener(listener);
        view.findViewById(R.id.menuFullScreen).setOnClickListener(listener);
    }
}
