/*
 * Handles the rename button of the quick-link name sheet. It checks the typed name, writes it as
 * the title of one quick-link row, refreshes that item in the main activity's list and reports the
 * outcome with a toast. Clicks on views other than btnRename1 are ignored.
 */
package app.download.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.MainActivity;
import talnoTro.gdm.classes.FileNameEditText;

import app.download.DownloadStore;
import androidx.appcompat.app.AppCompatActivity;
import talnoTro.gdm.classes.CustomEditText;
import util.StringChecks;

public final class RenameClickListener implements View.OnClickListener {
    public final EditQuickLinkNameSheet fragment;
    public final FileNameEditText nameField;
    public final String oldName;
    public final TextView errorView;
    public final Context context;
    public final AppCompatActivity activity;
    public final int linkId;
    public final int position;

    public RenameClickListener(EditQuickLinkNameSheet dialogFragment, FileNameEditText nameField, String oldName, TextView errorView, Context context, int linkId, int position, AppCompatActivity activity) {
        this.fragment = dialogFragment;
        this.nameField = nameField;
        this.oldName = oldName;
        this.errorView = errorView;
        this.context = context;
        this.linkId = linkId;
        this.position = position;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CustomEditText nameField = this.nameField;
        String oldName = this.oldName;
        Context context = this.context;
        int linkId = this.linkId;
        int position = this.position;
        Activity activity = this.activity;
        EditQuickLinkNameSheet fragment = this.fragment;
        fragment.getClass();
        // Validation runs in order: an empty name shows the empty-name error, then a name equal to
        // the old one shows the same-name error, and both cases keep the sheet open.
        // setVisibility(0) is View.VISIBLE.
        if (v.getId() == R.id.btnRename1) {
            try {
                Editable newName = nameField.getText();
                boolean hasNewName = StringChecks.isNotEmpty(newName);
                TextView errorView = this.errorView;
                if (!hasNewName) {
                    errorView.setText(R.string.filename_is_empty_error_msg);
                    errorView.setVisibility(0);
                    return;
                }
                String newNameStr = newName.toString();
                MainActivity mainActivity;
                try {
                    // The comparison is exact and case-sensitive, so a change of letter case alone
                    // counts as a new name.
                    if (oldName.equals(newNameStr)) {
                        errorView.setText(R.string.same_name_error_msg);
                        errorView.setVisibility(0);
                        return;
                    }
                    // The store is obtained before its static database field is used below.
                    DownloadStore.getInstance(context).getClass();
                    ContentValues quickLinkValue = new ContentValues();
                    quickLinkValue.put("qLItemTitle", newNameStr);
                    // Only the row whose qLId equals linkId has its title changed.
                    DownloadStore.database.update("quickLinksTBL", quickLinkValue, "qLId=?", new String[]{String.valueOf(linkId)});
                    mainActivity = (MainActivity) fragment.listener;
                    mainActivity.getClass();
                    // A failure while refreshing the list is swallowed so that the saved toast and
                    // the dismissal still happen.
                    try {
                        mainActivity.reader.activeTab.tabAdapter.notifyItemChanged(position);
                    } catch (Exception e) {
                    }
                    activity.runOnUiThread(new ShowToastRunnable(fragment, context, 0));
                    fragment.dismiss();
                } catch (Exception e2) {
                    // A throw from the same-name check, the update or the listener cast ends up
                    // here with the error toast, and the sheet stays open.
                    activity.runOnUiThread(new ShowToastRunnable(fragment, context, 1));
                }
            } catch (Exception e3) {
                // Reached when reading the text or checking it throws. This toast is shown
                // directly and does not replace the sheet's stored toast.
                Toast.makeText(context, (int) R.string.something_went_wrong_text, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
