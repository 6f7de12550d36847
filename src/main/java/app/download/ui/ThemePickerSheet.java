/*
 * Bottom sheet for choosing a theme and a light or dark mode. When its view is created, it reads
 * the current theme id from row upId 1 of userPreferencesTBL. It then fills two horizontal lists
 * with fixed theme id groups through ThemeAdapter (modes 0 and 1), checks one of two radio buttons
 * from getThemeOption(), and checks one of three mode cards from getNightMode(). Any failure
 * during setup shows an error message instead. The host must be MainActivity, and onAttach
 * enforces this.
 */
package app.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.download.ActionClickListener2;
import app.download.DownloadStore;
import app.download.SwitchChangeListener;
import app.download.ThemeAdapter;

public class ThemePickerSheet extends BottomSheetDialogFragment {

    /**
     * Set in onAttach, so it is null until the sheet is attached.
     */
    public MainActivity listener;

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        MainActivity activity = (MainActivity) this.listener;
        activity.getClass();
        try {
            activity.store.getClass();
            // Reads the single preferences row with upId 1.
            Cursor cursor = DownloadStore.database.query("userPreferencesTBL", new String[]{"uCurrentThemeID"}, "upId=?", new String[]{String.valueOf(1)}, null, null, null);
            // The result of moveToFirst is not checked. If the row is missing, getInt throws and
            // the catch below shows the error message.
            cursor.moveToFirst();
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("uCurrentThemeID");
            int currentThemeId = cursor.getInt(columnIndexOrThrow);
            cursor.close();
            RecyclerView firstRecycler = (RecyclerView) view.findViewById(R.id.recycler1);
            // Both adapters get the same current theme id read above.
            ThemeAdapter firstAdapter = new ThemeAdapter(activity, 0, activity, this, activity.coordinatorLayout, currentThemeId);
            firstAdapter.setHasStableIds(false);
            // Orientation 0 is horizontal, so each theme group scrolls sideways.
            firstRecycler.setLayoutManager(new LinearLayoutManager(activity, 0, false));
            firstRecycler.setAdapter(firstAdapter);
            // The two groups together hold the ids 1 to 13, each exactly once: 1, 3, 4, 9, 10, 11
            // and 12 here, and 2, 5, 6, 7, 8 and 13 in the second list.
            ArrayList<Integer> firstIds = new ArrayList<>(Arrays.asList(1,3, 4,9, 10, 11, 12));
            ArrayList<Integer> firstTarget = firstAdapter.themeIds;
            if (!firstTarget.isEmpty()) {
                firstTarget.clear();
            }
            // The adapter's own list is replaced in place and then notified, because the adapter
            // reads from its themeIds field.
            firstTarget.addAll(firstIds);
            firstAdapter.notifyDataSetChanged();
            RecyclerView secondRecycler = (RecyclerView) view.findViewById(R.id.recycler2);
            ThemeAdapter secondAdapter = new ThemeAdapter(activity, 1, activity, this, activity.coordinatorLayout, currentThemeId);
            secondAdapter.setHasStableIds(false);
            secondRecycler.setLayoutManager(new LinearLayoutManager(activity, 0, false));
            secondRecycler.setAdapter(secondAdapter);
            ArrayList<Integer> secondIds = new ArrayList<>(Arrays.asList(2,5,6,7,8,13));
            ArrayList<Integer> secondTarget = secondAdapter.themeIds;
            if (!secondTarget.isEmpty()) {
                secondTarget.clear();
            }
            secondTarget.addAll(secondIds);
            secondAdapter.notifyDataSetChanged();
            RadioButton firstRadio = (RadioButton) view.findViewById(R.id.radio_button_one);
            RadioButton secondRadio = (RadioButton) view.findViewById(R.id.radio_button_two);
            activity.store.getClass();
            // Only option 1 checks the first button; any other value checks the second.
            if (DownloadStore.getThemeOption() == 1) {
                firstRadio.setChecked(true);
            } else {
                secondRadio.setChecked(true);
            }
            // The listeners are attached after the initial setChecked, so setting the starting
            // state does not fire them.
            firstRadio.setOnCheckedChangeListener(new SwitchChangeListener(activity,this,0));
            secondRadio.setOnCheckedChangeListener(new SwitchChangeListener(activity,this,1));
            MaterialCardView systemCard = view.findViewById(R.id.system_default_mode_card);
            MaterialCardView lightCard = view.findViewById(R.id.light_mode_card);
            MaterialCardView darkCard = view.findViewById(R.id.dark_mode_card);
            TextView darkCardText = (TextView) darkCard.findViewById(R.id.text_view_one);
            // The label of the dark card depends on whether the device runs API 29 or later.
            if (Build.VERSION.SDK_INT >= 29) {
                darkCardText.setText(2131755246);
            } else {
                darkCardText.setText(2131755245);
            }
            activity.store.getClass();
            int nightMode = DownloadStore.getNightMode();
            // Night mode 2 selects the dark card. The light card needs both theme option 1 and
            // night mode 1. Every other combination falls back to the system card; for example,
            // option 2 with night mode 1 checks the system card.
            if (nightMode == 2) {
                darkCard.setChecked(true);
            } else {
                activity.store.getClass();
                if (DownloadStore.getThemeOption() == 1 && nightMode == 1) {
                    lightCard.setChecked(true);
                } else {
                    systemCard.setChecked(true);
                }
            }
            // One listener (action 4) is shared by all three cards, so it must tell them apart by
            // the clicked view.
            ActionClickListener2 cardClickListener = new ActionClickListener2(activity,4, this);
            systemCard.setOnClickListener(cardClickListener);
            lightCard.setOnClickListener(cardClickListener);
            darkCard.setOnClickListener(cardClickListener);
        } catch (Exception unused) {
            activity.showMessage(2131755458);
        }
    }

    /** Closes the sheet once a theme list was chosen. */
    public final void onThemeSelected() {
        dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.setOnShowListener(new BottomSheetShowListener(22));
        return dialog;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast is done here so that a host other than MainActivity fails as
            // soon as the sheet is attached.
            listener =  (MainActivity) context;
        } catch (ClassCastException unused) {
            // This rethrows with a message that names the context that was rejected.
            throw new ClassCastException(context + " must be MainActivity");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(2131427511, viewGroup, false);
    }
}
