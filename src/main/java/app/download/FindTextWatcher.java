/*
 * Drives find-in-page for a tab's WebView as the user types into a search field. Each text change
 * clears the old highlights, then either starts an asynchronous search whose results go to a
 * FindResultListener holding the count label and navigation buttons, or resets the label to 0/0.
 */
package app.download;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageButton;
import android.widget.TextView;

import util.StringChecks;
import talnoTro.gdm.classes.CustomEditText;

public final class FindTextWatcher implements TextWatcher {
    public final TabViewHolder owner;
    public final CustomEditText searchField;
    public final TextView countView;
    public final ImageButton nextButton;
    public final ImageButton prevButton;

    public FindTextWatcher(TabViewHolder owner, CustomEditText searchField, TextView countView,
                           ImageButton nextButton, ImageButton prevButton) {
        this.owner = owner;
        this.searchField = searchField;
        this.countView = countView;
        this.nextButton = nextButton;
        this.prevButton = prevButton;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TabViewHolder tab = this.owner;
        // Runs first so highlights from the previous query never remain once the query changes or
        // empties.
        tab.webView.clearMatches();
        CustomEditText editText = this.searchField;
        Editable query = editText.getText();
        TextView label = this.countView;
        if (StringChecks.hasText(query)) {
            // A new listener is registered on every change and replaces the previous one, so it is
            // set before findAllAsync sends results for this query.
            tab.webView.setFindListener(new FindResultListener(this, label, nextButton, prevButton, 1));
            String queryStr = query.toString();
            tab.webView.findAllAsync(queryStr);
        } else {
            // When the check fails, any text left in the field is cleared.
            Editable clearSrc = editText.getText();
            if (clearSrc != null) {
                clearSrc.clear();
            }
            label.setText("0/0");
        }
    }
}
