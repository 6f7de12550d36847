/*
 * Watches the URL field of a dialog and debounces its changes: each edit cancels the owner's
 * pending runnable, and non-empty text schedules a DeleteTask with code 8 after 175 ms. An empty
 * field instead swaps the button visibilities, reloads search history and shows any clipboard text
 * in the error layout.
 */
package app.download;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.DeleteTask;
import dialogs.DialogController;
import util.StringChecks;
import talnoTro.gdm.classes.CustomEditText;

public final class UrlInputWatcher implements TextWatcher
{
    public final DialogController owner;

    public final ImageButton clearButton;
    public final CustomEditText urlField;
    public final ImageButton pasteButton;
    public final ConstraintLayout errorLayout;
    public final SearchHistoryAdapter hintUpdater;
    public final TextView errorText;

    public UrlInputWatcher(DialogController owner, CustomEditText urlField, ImageButton clearButton, ImageButton pasteButton, ConstraintLayout errorLayout, SearchHistoryAdapter layoutUpdater, TextView tvError)
    {
        this.owner = owner;
        this.urlField = urlField;
        this.clearButton = clearButton;
        this.pasteButton = pasteButton;
        this.errorLayout = errorLayout;
        this.hintUpdater = layoutUpdater;
        this.errorText = tvError;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
    {
        DialogController l = owner;
        try
        {
            // The owner's runnable and handler fields are cast here; any failure is swallowed so
            // an edit never throws out of the watcher.
            Runnable r = (Runnable) l.pendingRunnable;
            if(r != null)
            {
                ((Handler) l.handler).removeCallbacks(r);
                l.pendingRunnable = null;
            }
        }
        catch(Exception ignored) {}
        try
        {
            Editable eText = urlField.getText();
            boolean hasText = StringChecks.hasText(eText);
            View clearBtn = this.clearButton;
            if(hasText)
            {
                String text = eText.toString();
                clearBtn.setVisibility(View.INVISIBLE);
                pasteButton.setVisibility(View.VISIBLE);

                // Only the last edit within 175 ms reaches the task, since every earlier one was
                // removed above; for example typing three characters quickly runs one task with
                // the full text.
                Runnable r = new DeleteTask(this, 8, text);

                l.pendingRunnable = r;
                ((Handler) l.handler).postDelayed(r, 175L);
            }
            else
            {
                pasteButton.setVisibility(View.INVISIBLE);
                clearBtn.setVisibility(View.VISIBLE);

                // An emptied field reloads search history through the hint updater.
                hintUpdater.loadSearchHistory();

                try
                {
                    Context context = (Context) l.context;
                    String cbvstring = StringChecks.readClipboard(context);

                    if(StringChecks.hasText(cbvstring))
                    {
                        errorLayout.setVisibility(View.VISIBLE);
                        // Line separators become spaces so multi-line clipboard text fits in one
                        // line; the early return keeps the layout visible.
                        errorText.setText(cbvstring.replaceAll(System.lineSeparator(), " "));
                        return;
                    }
                }
                catch(Exception ignore) {}
            }
            // Reached when the field has text, the clipboard is blank or reading it failed, so the
            // error layout is hidden in those cases.
            errorLayout.setVisibility(View.GONE);
        }
        catch(Exception ignored) {}
    }

    @Override
    public void afterTextChanged(Editable editable) {}
}
