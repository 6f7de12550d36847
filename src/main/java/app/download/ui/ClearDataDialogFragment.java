/*
 * Shows the clear-data options as a bottom sheet. The layout is inflated in onCreateView, and
 * onViewCreated starts every option checked and wires the option rows and both buttons to one
 * ClearDataClickListener. That listener writes the clearing executor into the executor field, and
 * onDismiss shuts the executor down and resets the field. As a result the field is non-null only
 * between a clear press and the next dismissal.
 */
package app.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.core.content.ContextCompat;
import talnoTro.gdm.R;

import java.util.concurrent.ExecutorService;

public class ClearDataDialogFragment extends BottomSheetDialogFragment {
    /**
     * Set by ClearDataClickListener when clearing starts, and null before that and after
     * onDismiss.
     */
    public ExecutorService executor = null;

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        MaterialButton clearBtn = rootView.findViewById(R.id.clearButton);
        Context context = rootView.getContext();
        LinearLayout mainLayout = rootView.findViewById(R.id.mainOptionsLayout_1);
        LinearLayout updatingLayout = rootView.findViewById(R.id.updatingLayout_1);
        ProgressBar updatingProgressBar = rootView.findViewById(R.id.updatingProgressBar);
        ImageView completedIcon = rootView.findViewById(R.id.completedIcon);
        TextView completedMsg = rootView.findViewById(R.id.completedMsg);
        MaterialButton doneBtn = rootView.findViewById(R.id.doneButton2);

        CheckedTextView clearDownloads = rootView.findViewById(R.id.clearDownloads);
        CheckedTextView clearSearchHistory = rootView.findViewById(R.id.clearSearchHistory);
        CheckedTextView clearCookies = rootView.findViewById(R.id.clearCookies);
        CheckedTextView clearCache = rootView.findViewById(R.id.clearCache);
        CheckedTextView clearFormData = rootView.findViewById(R.id.clearFormData);
        CheckedTextView clearWebStorage = rootView.findViewById(R.id.clearWebStorage);
        CheckedTextView clearFavicons = rootView.findViewById(R.id.clearFavicons);

        final ClearDataClickListener clearDataClickListener;

        // All seven options start checked, so pressing clear without touching any row clears every
        // category.
        clearDownloads.setChecked(true);
        clearSearchHistory.setChecked(true);
        clearCookies.setChecked(true);
        clearCache.setChecked(true);
        clearFormData.setChecked(true);
        clearWebStorage.setChecked(true);
        clearFavicons.setChecked(true);

        // One Drawable instance is loaded once and set on all seven rows, and the click listener
        // reuses that same instance whenever a row is checked again.
        Drawable checkMarkDrawable = ContextCompat.getDrawable(context, R.drawable.ic_check_circle_24dp);
        clearDownloads.setCheckMarkDrawable(checkMarkDrawable);
        clearSearchHistory.setCheckMarkDrawable(checkMarkDrawable);
        clearCookies.setCheckMarkDrawable(checkMarkDrawable);
        clearCache.setCheckMarkDrawable(checkMarkDrawable);
        clearFormData.setCheckMarkDrawable(checkMarkDrawable);
        clearWebStorage.setCheckMarkDrawable(checkMarkDrawable);
        clearFavicons.setCheckMarkDrawable(checkMarkDrawable);

        // A single listener instance serves all nine clickable views and tells them apart by view
        // id. In the argument order, clearFavicons comes second and the done button comes last.
        clearDataClickListener = new ClearDataClickListener(this, clearFavicons, context, checkMarkDrawable, clearDownloads, clearSearchHistory, clearCookies, clearCache, clearFormData, clearWebStorage, mainLayout, updatingLayout, completedMsg, updatingProgressBar, completedIcon, doneBtn);
        clearDownloads.setOnClickListener(clearDataClickListener);
        clearSearchHistory.setOnClickListener(clearDataClickListener);
        clearCookies.setOnClickListener(clearDataClickListener);
        clearCache.setOnClickListener(clearDataClickListener);
        clearFormData.setOnClickListener(clearDataClickListener);
        clearWebStorage.setOnClickListener(clearDataClickListener);
        clearFavicons.setOnClickListener(clearDataClickListener);
        clearBtn.setOnClickListener(clearDataClickListener);
        doneBtn.setOnClickListener(clearDataClickListener);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new BottomSheetShowListener(2));
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // shutdown stops the executor from accepting new tasks but does not interrupt a clearing
        // job that is already running, so that job still finishes and posts its completion.
        // Setting the field to null lets a second dismissal skip this block.
        if (executor != null) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            executor = null;
        }
        super.onDismiss(dialog);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.clear_data_fragment, container, false);
    }
}
