/*
 * One click handler serves three unrelated dialogs, and the mode decides how the four untyped
 * fields are cast. Mode 0 runs a two-step dialog for a BrowserChromeClient: the first click swaps
 * one layout for another, and the second saves mode 0 in DownloadStore and closes the dialog. Mode
 * 1 checks the username and password fields of an HTTP authentication dialog, then passes them to
 * the WebView's HttpAuthHandler. Any other mode serves a BottomSheetController and, by the clicked
 * view's id, opens the search engine dialog, clears a query field or shows an overflow popup.
 */
package app.download;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

import talnoTro.gdm.R;
import talnoTro.gdm.classes.CustomEditText;
import talnoTro.gdm.classes.URLEditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import sheet.BottomSheetController;
import util.StringChecks;

public final class UrlDialogClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;
    public final Object secondary;
    public final KeyEvent.Callback callback;
    public final Object extra;

    /**
     * The field types depend on the mode; a mismatched combination fails with ClassCastException
     * when clicked, not here.
     */
    public UrlDialogClickListener(Object target, Object secondary, KeyEvent.Callback callback, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.secondary = secondary;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                Dialog dialog = (Dialog) extra;
                TabViewHolder tab = ((BrowserChromeClient) target).tab;
                LinearLayout layout2 = (LinearLayout) secondary;

                // While secondary is still hidden, the click only swaps the two layouts and the
                // dialog stays open.
                if (layout2.getVisibility() == View.GONE) {
                    ((LinearLayout) callback).setVisibility(View.GONE);
                    layout2.setVisibility(View.VISIBLE);
                } else {
                    try {
                        tab.reader.store.getClass();
                        DownloadStore.setMode(0);

                        dialog.dismiss();
                    } catch (Exception e) {
                        tab.reader.store.getClass();
                        DownloadStore.setMode(0);

                        dialog.dismiss();
                    }
                }
                break;
            case 1:
                TextInputEditText usernameInput = (TextInputEditText) target;
                Editable username = usernameInput.getText();
                TextInputEditText passwordInput = (TextInputEditText) secondary;
                Editable password = passwordInput.getText();
                // The fields are checked in turn, so at most one error shows per click; an empty
                // username is reported even if the password is empty too.
                if (!StringChecks.isFilled(username)) {
                    usernameInput.setError("Enter username");
                } else if (!StringChecks.isFilled(password)) {
                    passwordInput.setError("Enter password");
                } else {
                    ((AlertDialog) callback).dismiss();
                    String userStr = username.toString();
                    String passStr = password.toString();
                    ((HttpAuthHandler) extra).proceed(userStr, passStr);
                }
                break;
            default:
                BottomSheetController sheet = (BottomSheetController) target;
                sheet.getClass();
                int id = view.getId();
                TaskListAdapter2 manager = (TaskListAdapter2) secondary;
                ViewGroup container = (ViewGroup) sheet.container;
                AppCompatActivity host = (AppCompatActivity) sheet.host;
                Context context = (Context) sheet.context;

                // This id builds the search engine dialog. Its editor action and all its buttons
                // share listeners that receive the sheet, both inputs, the adapter, the dialog and
                // the invalid label. Any exception while building it means no dialog appears.
                if (id == 2131231035) {
                    try {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                        View dialogView = host.getLayoutInflater().inflate(R.layout.search_engine_popup, container, false);
                        dialogBuilder.setView(dialogView);

                        AlertDialog dialog0 = dialogBuilder.create();
                        MaterialButton add = dialogView.findViewById(R.id.add_button);
                        MaterialButton cancel = dialogView.findViewById(R.id.cancel_button);
                        ImageButton clear = dialogView.findViewById(R.id.clear);
                        URLEditText securityCode = dialogView.findViewById(R.id.searchName);
                        URLEditText sharePath = dialogView.findViewById(R.id.textInputEditText2);
                        MaterialTextView invalidNsfw = dialogView.findViewById(R.id.invalid);

                        sharePath.setOnEditorActionListener(new SearchEngineSubmitListener(sheet, securityCode, sharePath, manager, dialog0, invalidNsfw));
                        SearchEngineDialogClickListener listener = new SearchEngineDialogClickListener(sheet, securityCode, sharePath, manager, dialog0, invalidNsfw);
                        cancel.setOnClickListener(listener);
                        add.setOnClickListener(listener);
                        clear.setOnClickListener(listener);
                        securityCode.setOnClickListener(listener);
                        sharePath.setOnClickListener(listener);
                        dialogView.findViewById(R.id.paste).setOnClickListener(listener);

                        // Hiding the keyboard is attempted before show, and any exception from it
                        // is swallowed so it cannot stop the dialog opening.
                        try {
                            InputMethodManager imm0 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm0 != null) {
                                imm0.hideSoftInputFromWindow(add.getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                        }

                        dialog0.setCanceledOnTouchOutside(true);
                        dialog0.setCancelable(true);
                        dialog0.show();
                    } catch (Exception ignored) {
                    }
                } else if (id == 2131231615) {
                    // This id clears the query text of the CustomEditText held in callback; a null
                    // Editable is skipped.
                    Editable queryText = ((CustomEditText) callback).getText();
                    if (queryText != null) {
                        queryText.clear();
                    }
                } else if (id == R.id.overflow) {
                    View overView = host.getLayoutInflater().inflate(R.layout.sub_menu, container, false);

                    // The popup content is shifted 10 px up and 10 px to the left of where it
                    // would otherwise sit.
                    overView.setTranslationX(overView.getTranslationX() - 10.0F);
                    overView.setTranslationY(overView.getTranslationY() - 10.0F);

                    // The popup width is 60% of the container's shorter side: a 1080 x 2200
                    // container gives (int)(0.6 * 1080) = 648 px.
                    int overwidth = (int) (0.6 * Math.min(container.getWidth(), container.getHeight()));

                    PopupWindow overflow = new PopupWindow(overView, overwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    overflow.setElevation(context.getResources().getDimensionPixelSize(R.dimen.popup_elevation));
                    overflow.setOutsideTouchable(true);
                    overflow.setAnimationStyle(R.style.PopupMenu);

                    MaterialButton download = overView.findViewById(R.id.download);
                    download.setOnClickListener(new ActionClickListener3(sheet, manager, overflow, 5));

                    // 8388613 is Gravity.END, so the popup lines up with the end edge of the
                    // anchor button held in extra.
                    overflow.showAsDropDown((ImageButton) extra, 0, 0, 8388613);
                }
                break;
        }
    }
}
