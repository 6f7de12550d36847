/*
 * Bottom sheet that inflates sheet_quick_menu and fills its ViewPager2 with a MainPagerAdapter
 * built from the host MainActivity and its reader. The adapter receives the active tab, store,
 * container and carousel, plus this sheet and its inflater.
 */
package app.download.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.download.MainPagerAdapter;
import app.download.ReaderController;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

/** The quick menu (toolbarWebMenu): two pages of action buttons for the current tab. */
public final class QuickMenuSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sheet_quick_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // requireActivity throws when the sheet is detached, and the cast throws
        // ClassCastException for any host other than MainActivity.
        MainActivity activity = (MainActivity) requireActivity();
        ReaderController reader = activity.reader;
        ViewPager2 pager = view.findViewById(R.id.quickMenuPager);
        // The activity is passed twice. The reader's fields are read at this moment, so a
        // recreated view gets the then-current activeTab.
        pager.setAdapter(new MainPagerAdapter(activity, reader.activeTab, reader.store, activity,
                reader.container, reader, reader.carousel, this, getLayoutInflater()));
    }
}
