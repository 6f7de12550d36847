/*
 * Routes the host sheet's clicks by view id and holds the views that submit updates. submit turns
 * the field's text into a host, inserts it as a new adHostsTBL row, reloads the ManageFilters
 * adapter and shows the confirmation text. It then calls crossFadeViews with the done and input
 * layouts. A refused entry only shows the error text, which stays until the field is tapped.
 * HostEditorActionListener reaches the same submit through its own instance.
 */
package app.gdm.core;

import android.content.ContentValues;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textview.MaterialTextView;

import java.net.URL;

import app.download.DownloadStore;
import app.gdm.core.dialog.HostDialog;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.ManageFilters;
import talnoTro.gdm.classes.URLEditText;
import util.StringChecks;

/**
 * Buttons of the host sheet: add stores the host of the entered URL in adHostsTBL (an entry without
 * a host is refused with an error), paste fills the field from the clipboard, close dismisses.
 */
public final class HostSubmitListener implements View.OnClickListener {
    public final ManageFilters activity;
    public final LinearLayout hostLayout;
    public final MaterialTextView hostView;
    public final TextView doneView;
    public final LinearLayout doneLayout;
    public final LinearLayout inputLayout;
    public final MaterialTextView errorView;
    public final URLEditText urlEditText;
    public final HostDialog dialog;

    public HostSubmitListener(ManageFilters activity, LinearLayout hostLayout, MaterialTextView hostView, TextView doneView,
                              LinearLayout doneLayout, LinearLayout inputLayout, MaterialTextView errorView,
                              URLEditText urlEditText, HostDialog dialog) {
        this.activity = activity;
        this.hostLayout = hostLayout;
        this.hostView = hostView;
        this.doneView = doneView;
        this.doneLayout = doneLayout;
        this.inputLayout = inputLayout;
        this.errorView = errorView;
        this.urlEditText = urlEditText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Ids not matched below fall through without effect.
        int id = view.getId();
        if (id == R.id.addBtn) {
            submit();
        } else if (id == R.id.pasteIB) {
            String clip = StringChecks.readClipboard(activity);
            // An empty clipboard, read as null, leaves the field unchanged.
            if (clip != null)
                urlEditText.setText(clip);
        } else if (id == R.id.seURLeT) {
            // Tapping the URL field hides an error left by a refused submit.
            errorView.setVisibility(View.GONE);
        } else if (id == R.id.closeButton) {
            dialog.dismiss();
        }
    }

    /** Adds the host of the entered URL; returns false when there is none. */
    public boolean submit() {
        String host = null;
        try {
            // new URL needs a known scheme: a bare host name with no scheme throws
            // MalformedURLException and counts as no host. A URL that parses but has no host
            // yields an empty string.
            host = new URL(urlEditText.getText().toString().trim()).getHost();
        } catch (Exception e) {/*no host*/}
        // Both null and empty hosts are refused; host_invalid is shown and nothing is written.
        if (!StringChecks.hasText(host)) {
            errorView.setText(R.string.host_invalid);
            errorView.setVisibility(View.VISIBLE);
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("adHostURL", host);
        // The insert result is not checked, and nothing here looks for an existing row, so the
        // same host can be stored more than once.
        DownloadStore.database.insert("adHostsTBL", null, values);
        // The reload follows the insert, so the list shows the new row together with its generated
        // id.
        ManageFilters.AdHostAdapter.reloadHosts(activity.hostAdapter);
        doneView.setText(activity.getString(R.string.host_added, host));
        activity.crossFadeViews(doneLayout, inputLayout);
        return true;
    }
}
