/*
 * A bottom sheet with three buttons, each of which ends in dismiss; only the never button writes
 * anything, setting uShowOptimization to 0 in row 1 of userPreferencesTBL. Every close, by button,
 * back or swipe, runs onDismiss.
 */
package app.download.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.download.DownloadStore;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.FirstActivity;

/**
 * Start-up prompt shown while the app is not exempt from battery optimisation: open the system
 * list, never ask again (uShowOptimization = 0) or later. Start-up goes on when it closes.
 */
public final class OptimizationSheet extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_optimization, container, false);
        view.findViewById(R.id.optimization_open_btn).setOnClickListener(v -> {
            // startActivity throws when no activity handles the settings intent; swallowing it
            // lets the sheet still close.
            try {
                startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            } catch (Exception ignored) {
            }
            dismiss();
        });
        view.findViewById(R.id.optimization_never_btn).setOnClickListener(v -> {
            ContentValues values = new ContentValues();
            values.put("uShowOptimization", 0);
            // String.valueOf(1) gives the bind argument "1", so only the row whose upId is 1 is
            // changed.
            DownloadStore.database.update("userPreferencesTBL", values, "upId=?", new String[]{String.valueOf(1)});
            dismiss();
        });
        // Later stores nothing, so the saved setting is left as it was.
        view.findViewById(R.id.optimization_later_btn).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The next start-up step runs only when the host is a FirstActivity; on any other host
        // closing the sheet does nothing more.
        if (getActivity() instanceof FirstActivity) {
            ((FirstActivity) getActivity()).requestNotificationPermission();
        }
    }
}
