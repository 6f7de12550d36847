/*
 * Click listener that calls finish on the InstallerActivity passed to its constructor, whichever
 * view it is set on.
 */
package app.gdm.core;

import android.view.View;

import talnoTro.gdm.activities.InstallerActivity;

/**
 * Closes the installer screen.
 */
public final class BackButtonListener implements View.OnClickListener {
    public final InstallerActivity activity;

    public BackButtonListener(InstallerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
