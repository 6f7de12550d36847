/*
 * Handles every click inside the clear-data bottom sheet with one shared listener. Taps on the
 * seven option rows flip that row's checked state and its check-mark icon, the clear button starts
 * the background clearing job, and the done button closes the sheet. The fragment builds one
 * instance in onViewCreated and hands it the views it needs. The row states are read only when
 * clear is pressed, so ClearDataThread gets the rows as they stand at that moment. The executor
 * created here is stored on the fragment so that onDismiss can shut it down.
 */
package app.download.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import androidx.core.content.ContextCompat;
import talnoTro.gdm.R;

import java.util.concurrent.Executors;

public final class ClearDataClickListener implements View.OnClickListener {
    /**
     * Owning sheet, which receives the executor when clearing starts and is dismissed when done is
     * pressed.
     */
    public final ClearDataDialogFragment fragment;
    public final Context context;
    /**
     * The checked icon is one Drawable instance shared by all seven rows, while the unchecked icon
     * is loaded fresh each time a row is turned off.
     */
    public final Drawable checkMarkDrawable;
    public final CheckedTextView clearDownloads;
    public final CheckedTextView clearSearchHistory;
    public final CheckedTextView clearCookies;
    public final CheckedTextView clearCache;
    public final CheckedTextView clearFormData;
    public final CheckedTextView clearWebStorage;
    public final CheckedTextView clearFavicons;
    /**
     * The fragment passes its done button here despite the field name; it is forwarded to
     * ClearDataThread, which reveals it when clearing finishes.
     */
    public final MaterialButton actionButton;
    /**
     * contentLayout and progressLayout are swapped by the ClearDataThread constructor, and
     * messageView, progressBar and iconView are shown or hidden by its showCompletion.
     */
    public final LinearLayout contentLayout;
    public final LinearLayout progressLayout;
    public final TextView messageView;
    public final ProgressBar progressBar;
    public final ImageView iconView;

    /**
     * Parameter order differs from field order: the second argument becomes clearFavicons and the
     * last one becomes actionButton.
     */
    public ClearDataClickListener(ClearDataDialogFragment dialogFragment, CheckedTextView checkedTextView, Context context, Drawable checkMarkDrawable, CheckedTextView clearDownloads, CheckedTextView clearSearchHistory, CheckedTextView clearCookies, CheckedTextView clearCache, CheckedTextView clearFormData, CheckedTextView clearWebStorage, LinearLayout contentLayout, LinearLayout progressLayout, TextView messageView, ProgressBar progressBar, ImageView iconView, MaterialButton actionButton) {
        this.fragment = dialogFragment;
        this.clearFavicons = checkedTextView;
        this.context = context;
        this.checkMarkDrawable = checkMarkDrawable;
        this.clearDownloads = clearDownloads;
        this.clearSearchHistory = clearSearchHistory;
        this.clearCookies = clearCookies;
        this.clearCache = clearCache;
        this.clearFormData = clearFormData;
        this.clearWebStorage = clearWebStorage;
        this.contentLayout = contentLayout;
        this.progressLayout = progressLayout;
        this.messageView = messageView;
        this.progressBar = progressBar;
        this.iconView = iconView;
        this.actionButton = actionButton;
    }

    @Override
    public final void onClick(View v) {
        ClearDataDialogFragment fragment = this.fragment;
        fragment.getClass();
        // Dispatch is by view id through a nested if-else chain, tested in the order favicons,
        // downloads, search history, cookies, cache, form data, web storage, clear, done. An id
        // that matches none of them does nothing.
        int id = v.getId();
        CheckedTextView clearFavicons = this.clearFavicons;
        Context context = this.context;
        Drawable checkMarkDrawable = this.checkMarkDrawable;
        if (id == R.id.clearFavicons) {
            // Toggle rule shared by all seven rows: a checked row becomes unchecked with the
            // unchecked circle icon, and an unchecked row becomes checked with the shared checked
            // icon. Example: a row that onViewCreated set checked becomes unchecked on the first
            // tap and checked again on the second.
            if (clearFavicons.isChecked()) {
                clearFavicons.setChecked(false);
                clearFavicons.setCheckMarkDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_unchecked_24dp));
            } else {
                clearFavicons.setChecked(true);
                clearFavicons.setCheckMarkDrawable(checkMarkDrawable);
            }
        } else {
            // Each row field is read into a local just before its id test, so the clear branch
            // further down has all seven rows at hand.
            CheckedTextView clearDownloads = this.clearDownloads;
            if (id == R.id.clearDownloads) {
                if (clearDownloads.isChecked()) {
                    clearDownloads.setChecked(false);
                    clearDownloads.setCheckMarkDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_unchecked_24dp));
                } else {
                    clearDownloads.setChecked(true);
                    clearDownloads.setCheckMarkDrawable(checkMarkDrawable);
                }
            } else {
                CheckedTextView clearSearchHistory = this.clearSearchHistory;
                if (id == R.id.clearSearchHistory) {
                    if (clearSearchHistory.isChecked()) {
                        clearSearchHistory.setChecked(false);
                        clearSearchHistory.setCheckMarkDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_unchecked_24dp));
                    } else {
                        clearSearchHistory.setChecked(true);
                        clearSearchHistory.setCheckMarkDrawable(checkMarkDrawable);
                    }
                } else {
                    CheckedTextView clearCookies = this.clearCookies;
                    if (id == R.id.clearCookies) {
                        if (clearCookies.isChecked()) {
                            clearCookies.setChecked(false);
                            clearCookies.setCheckMarkDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_unchecked_24dp));
                        } else {
                            clearCookies.setChecked(true);
                            clearCookies.setCheckMarkDrawable(checkMarkDrawable);
                        }
                    } else {
                        CheckedTextView clearCache = this.clearCache;
                        if (id == R.id.clearCache) {
                            if (clearCache.isChecked()) {
                                clearCache.setChecked(false);
                                clearCache.setCheckMarkDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_unchecked_24dp));
                            } else {
                                clearCache.setChecked(true);
                                clearCache.setCheckMarkDrawable(checkMarkDrawable);
                            }
                        } else {
                            CheckedTextView clearFormData = this.clearFormData;
                            if (id == R.id.clearFormData) {
                                if (clearFormData.isChecked()) {
                                    clearFormData.setChecked(false);
                                    clearFormData.setCheckMarkDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_unchecked_24dp));
                                } else {
                                    clearFormData.setChecked(true);
                                    clearFormData.setCheckMarkDrawable(checkMarkDrawable);
                                }
                            } else {
                                CheckedTextView clearWebStorage = this.clearWebStorage;
                                if (id == R.id.clearWebStorage) {
                                    if (clearWebStorage.isChecked()) {
                                        clearWebStorage.setChecked(false);
                                        clearWebStorage.setCheckMarkDrawable(ContextCompat.getDrawable(context, R.drawable.ic_check_circle_unchecked_24dp));
                                    } else {
                                        clearWebStorage.setChecked(true);
                                        clearWebStorage.setCheckMarkDrawable(checkMarkDrawable);
                                    }
                                } else if (id == R.id.clearButton) {
                                    // A new single-thread executor is created on each clear press
                                    // and written to the fragment before the job is submitted, so
                                    // onDismiss can find it there and shut it down.
                                    fragment.executor = Executors.newSingleThreadExecutor();
                                    // The ClearDataThread is constructed here on the UI thread,
                                    // and its constructor at once hides the options, shows the
                                    // progress layout and locks the sheet against cancelling. Only
                                    // its run method goes to the executor. The seven isChecked
                                    // values are copied now, so taps on rows after this point do
                                    // not change the job.
                                    fragment.executor.submit(new ClearDataThread(fragment, clearDownloads.isChecked(), clearSearchHistory.isChecked(), clearCookies.isChecked(), clearCache.isChecked(), clearFormData.isChecked(), clearWebStorage.isChecked(), clearFavicons.isChecked(), contentLayout, progressLayout, messageView, progressBar, iconView, actionButton, context));
                                } else if (id == R.id.doneButton2) {
                                    // Dismissing leads to the fragment's onDismiss, which shuts
                                    // down the executor.
                                    fragment.dismiss();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
