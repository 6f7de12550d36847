/*
 * Editor-action listener for the host field that builds its own HostSubmitListener from the given
 * views. Each action key press, whatever its action id, runs that listener's submit once.
 */
package app.gdm.core;

import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textview.MaterialTextView;

import talnoTro.gdm.activities.ManageFilters;
import talnoTro.gdm.classes.URLEditText;

/**
 * The keyboard's action key in the host field submits the host like the add button.
 */
public final class HostEditorActionListener implements TextView.OnEditorActionListener {
    public final HostSubmitListener submitter;

    public HostEditorActionListener(ManageFilters activity, LinearLayout hostLayout, MaterialTextView hostView, TextView doneView,
                                    LinearLayout doneLayout, LinearLayout inputLayout, MaterialTextView errorView,
                                    URLEditText urlEditText) {
        // The dialog argument is null here. Only submit is called on this submitter, and submit
        // never reads dialog.
        submitter = new HostSubmitListener(activity, hostLayout, hostView, doneView, doneLayout, inputLayout, errorView,
                urlEditText, null);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The result of submit is dropped and true is returned for every action, so the key is
        // consumed even when the host is refused and the error is shown.
        submitter.submit();
        return true;
    }
}
