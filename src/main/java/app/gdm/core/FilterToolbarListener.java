package app.gdm.core;

import android.view.View;
import android.widget.ImageButton;

import app.gdm.core.dialog.HostDialog;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.ManageFilters;
import talnoTro.gdm.classes.CustomEditText;

/**
 * Toolbar of ManageFilters: the add button opens the host sheet, the clear button empties the
 * search text and the more button shows or hides the search field.
 */
public final class FilterToolbarListener implements View.OnClickListener {
    public final ManageFilters activity;
    public final CustomEditText searchEditText;
    public final ImageButton showMoreButton;

    public FilterToolbarListener(ManageFilters activity, CustomEditText searchEditText, ImageButton showMoreButton) {
        this.activity = activity;
        this.searchEditText = searchEditText;
        this.showMoreButton = showMoreButton;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fabAddFilter) {
            // show throws once the activity state is saved; the exception is dropped and the tap
            // does nothing.
            try {
                new HostDialog().show(activity.getSupportFragmentManager(), "hostDialog");
            } catch (Exception e) {/*ignore this*/}
        } else if (id == R.id.truncateETIB) {
            searchEditText.setText("");
        } else if (id == R.id.showMoreIB) {
            // Only VISIBLE counts as shown; an INVISIBLE or GONE field becomes VISIBLE. Clearing
            // the text leaves visibility alone.
            searchEditText.setVisibility(searchEditText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
