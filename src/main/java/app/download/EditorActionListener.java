/*
 * Submits the URL field when the keyboard's Go action fires, passing the text and the reader's
 * selected item to the controller. Blank input is ignored, and exceptions become an error toast.
 */
package app.download;

import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import dialogs.DialogController;
import talnoTro.gdm.R;
import talnoTro.gdm.classes.CustomEditText;
import util.StringChecks;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final DialogController presenter;
    public final CustomEditText editText;


    public EditorActionListener(DialogController dialogController, CustomEditText customEditText) {
        this.presenter = dialogController;
        this.editText = customEditText;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        CustomEditText editTextBase = this.editText;
        DialogController dialogController = this.presenter;
        dialogController.getClass();
        // Action id 2 is EditorInfo.IME_ACTION_GO. Every path returns true, so the event is
        // consumed whether or not anything was submitted.
        if (i != 2) {
            return true;
        }
        try {
            Editable text = editTextBase.getText();
            if (StringChecks.hasText(text)) {
                dialogController.submitInput(text.toString(), ((ReaderController) dialogController.reader).selectedItem);
                return true;
            }
            return true;
        } catch (Exception e) {
            Toast.makeText((Context) dialogController.context, (int) R.string.error, Toast.LENGTH_SHORT).show();
            return true;
        }
    }
}
