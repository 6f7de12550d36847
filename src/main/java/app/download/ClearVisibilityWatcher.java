/*
 * Text watcher that, on every change to the watched text, hides two views if either is visible and
 * sets a fixed label on the clear button. Both kinds run the same steps, and the before and after
 * callbacks do nothing.
 */
package app.download;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class ClearVisibilityWatcher implements TextWatcher {
    public final int kind;
    /**
     * Hidden together with secondaryView; only its visibility is used, not its button features.
     */
    public final MaterialButton primaryView;
    public final TextView secondaryView;
    /**
     * Receives the label when the two views are hidden.
     */
    public final MaterialButton clearButton;

    public ClearVisibilityWatcher(MaterialButton field, TextView textView, MaterialButton materialButton, int i) {
        this.kind = i;
        this.primaryView = field;
        this.secondaryView = textView;
        this.clearButton = materialButton;
    }

    private void ignoreEditable(Editable editable) {
    }

    private void ignoreAfterEdit(Editable editable) {
    }

    private void ignoreBeforeEdit(int start, int cnt, int after, CharSequence text) {
    }

    private void ignoreTextChange(int start, int before, int count, CharSequence text) {
    }

    @Override
    public void afterTextChanged(Editable e) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (this.kind) {
            case 0: {
                View view = this.primaryView;
                View textView = this.secondaryView;
                // Visibility 0 is View.VISIBLE and 8 is View.GONE. Once both views are gone the
                // check fails, so later keystrokes leave the button label alone.
                if (view.getVisibility() == 0 || textView.getVisibility() == 0) {
                    view.setVisibility(8);
                    this.clearButton.setText(2131755186);
                    textView.setVisibility(8);
                }
                return;
            }
            default: {
                View view = this.primaryView;
                View textView = this.secondaryView;
                if (view.getVisibility() == 0 || textView.getVisibility() == 0) {
                    view.setVisibility(8);
                    this.clearButton.setText(2131755186);
                    textView.setVisibility(8);
                }
            }
        }
    }
}
