/*
 * Reacts to the keyboard action key in two forms chosen by kind. Kind 0 runs find-in-page: on the
 * search action it hides the keyboard and starts an asynchronous WebView search whose results a
 * FindResultListener writes into the counter view. Any other kind serves an HTTP authentication
 * dialog: on the done action it checks both fields and answers the WebView's HttpAuthHandler. The
 * loosely typed fields are cast differently in each branch, so the constructor arguments must
 * match the kind.
 */
package app.download;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.internal.ads.Uu;
import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AlertDialog;
import talnoTro.gdm.classes.CustomEditText;
import util.StringChecks;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
   public final int kind;
   public final Object owner;
   public final TextInputEditText input;
   public final TextView view;
   public final KeyEvent.Callback button;
   public final Object extra;

   public EditorActionHandler(Object owner, TextInputEditText input, TextView view, KeyEvent.Callback button, Object extra, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.input = input;
      this.view = view;
      this.button = button;
      this.extra = extra;
   }

   @Override
   public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
      switch(this.kind) {
      case 0: {
         CustomEditText searchField = (CustomEditText)this.input;
         TabViewHolder tab = (TabViewHolder)this.owner;
         boolean handled = false;
         // 3 is EditorInfo.IME_ACTION_SEARCH; any other action returns false so the default
         // handling runs.
         if (actionId == 3) {
            try {
               InputMethodManager inputManager = (InputMethodManager)tab.tabState.context.getSystemService("input_method");
               if (inputManager != null) {
                  inputManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
               }
            } catch (Exception e) {
            }

            Editable text = searchField.getText();
            TextView counter = this.view;
            // An empty query skips the search and shows 0/0 directly.
            if (StringChecks.isNotEmpty(text)) {
               FindResultListener listener = new FindResultListener(tab, counter, (ImageButton)this.button, (ImageButton)this.extra, 0);
               WebView webView = tab.webView;
               // The listener is set before findAllAsync so the first result callback reaches it.
               webView.setFindListener(listener);
               webView.findAllAsync(text.toString());
            } else {
               counter.setText("0/0");
            }

            handled = true;
         }

         return handled;
      }
      default: {
         TextInputEditText usernameField = (TextInputEditText)this.input;
         TextInputEditText passwordField = (TextInputEditText)this.view;
         AlertDialog dialog = (AlertDialog)this.button;
         HttpAuthHandler authHandler = (HttpAuthHandler)this.extra;
         Uu owner = (Uu)this.owner;
         // 6 is EditorInfo.IME_ACTION_DONE; this branch returns true for every action, consuming
         // all of them.
         if (actionId == 6) {
            // If reading the fields or answering the handler throws, a message resource is shown
            // through the tab reached from the owner instead.
            try {
               Editable username = usernameField.getText();
               Editable password = passwordField.getText();
               // The username is checked first, so when both are empty only the username field
               // shows an error.
               if (!StringChecks.isNotEmpty(username)) {
                  usernameField.setError("Enter username");
               } else if (!StringChecks.isNotEmpty(password)) {
                  passwordField.setError("Enter password");
               } else {
                  // The dialog closes and the credentials go to the handler only when both fields
                  // hold text.
                  dialog.dismiss();
                  authHandler.proceed(username.toString(), password.toString());
               }
            } catch (Exception e) {
               ((TabViewHolder)owner.b).tabState.showMessage(2131755458);
            }
         }

         return true;
      }
      }
   }
}
