/*
 * Handles clicks on the input bar's controls, dispatching by view id. The menu and supported-sites
 * buttons go straight to the controller, and the clear button empties the field. The two clipboard
 * actions either copy the clipboard preview text into the field or submit it at once. The clear
 * and paste buttons swap visibility so only the one that fits the field's state is shown.
 */
package app.download;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import dialogs.DialogController;
import talnoTro.gdm.R;
import talnoTro.gdm.classes.CustomEditText;
import util.StringChecks;

public final class InputBarClickListener implements View.OnClickListener {
    public final DialogController presenter;
    public final ImageView imageView;
    public final CustomEditText editText;
    public final ImageButton clearButton;
    public final ImageButton pasteButton;
    public final TextView clipboardText;
    public final ConstraintLayout layout;



    public InputBarClickListener(DialogController dialogController, ImageView imageView, CustomEditText customEditText, ImageButton imageButton, ImageButton imageButton2, TextView textView, ConstraintLayout constraintLayout) {
        this.presenter = dialogController;
        this.imageView = imageView;
        this.editText = customEditText;
        this.clearButton = imageButton;
        this.pasteButton = imageButton2;
        this.clipboardText = textView;
        this.layout = constraintLayout;
    }

    @Override
    public final void onClick(View view) {
        View layoutView = this.layout;
        DialogController dialogController = this.presenter;
        dialogController.getClass();
        // Ids other than the five handled here fall through and do nothing.
        int id = view.getId();
        if (id == R.id.open_btn) {
            dialogController.showMenu(this.imageView, view);
            return;
        }
        if (id == R.id.supportedSites) {
            dialogController.showSupportedSites();
            return;
        }
        CustomEditText customEditText = this.editText;
        View clearView = this.clearButton;
        View pasteView = this.pasteButton;
        // Clearing hides the clear button as INVISIBLE, which keeps its space, and brings the
        // paste button back.
        if (id == R.id.clear_input_field) {
            Editable text = customEditText.getText();
            if (text != null) {
                text.clear();
            }
            clearView.setVisibility(4);
            pasteView.setVisibility(0);
        } else {
            TextView textView = this.clipboardText;
            // Every toast below uses the controller's context.
            Context context = (Context) dialogController.context;
            // Paste: the preview text goes into the field with the cursor at its end. The
            // clipboard panel is removed from layout with GONE, and the buttons swap so clear is
            // shown.
            if (id == R.id.add_content) {
                try {
                    String clipText = textView.getText().toString();
                    if (StringChecks.hasText(clipText)) {
                        customEditText.setText(clipText);
                        customEditText.setSelection(clipText.length());
                        layoutView.setVisibility(8);
                        pasteView.setVisibility(4);
                        clearView.setVisibility(0);
                    } else {
                        try {
                            Toast.makeText(context, "Empty clipboard", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(context, (int) R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, (int) R.string.error, Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.open_input) {
                try {
                    String clipText = textView.getText().toString();
                    if (StringChecks.hasText(clipText)) {
                        dialogController.submitInput(clipText, ((ReaderController) dialogController.reader).selectedItem);
                    } else {
                        try {
                            Toast.makeText(context, "Empty clipboard", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(context, (int) R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, (int) R.string.error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
