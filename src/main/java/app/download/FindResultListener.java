/*
 * Turns WebView find results into a position/total counter and, once matches exist, hooks up the
 * previous and next buttons. Kind 0 serves a browser tab and wires ToolbarClickListener kinds 5
 * and 6; any other kind serves a FindTextWatcher and wires FindNextClickListener kinds 0 and 1.
 * Both branches build the counter text the same way.
 */
package app.download;

import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

public final class FindResultListener implements WebView.FindListener {
   public final int kind;
   public final Object owner;
   public final TextView counter;
   public final ImageButton previousButton;
   public final ImageButton nextButton;

   public FindResultListener(Object owner, TextView counter, ImageButton nextButton, ImageButton previousButton, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.counter = counter;
      this.previousButton = previousButton;
      this.nextButton = nextButton;
   }

   @Override
   public final void onFindResultReceived(int activeMatch, int matchCount, boolean isDoneCounting) {
      Object owner = this.owner;
      StringBuilder builder;
      String text;
      switch(this.kind) {
      case 0:
         TabViewHolder tab = (TabViewHolder)owner;
         builder = new StringBuilder();
         // the shown position is one-based while there are matches
         if (matchCount != 0) {
            // Example: activeMatch 2 with matchCount 5 becomes 3 and the text reads 3/5; with no
            // matches the index is shown unchanged, so a zero index reads 0/0.
            activeMatch += 1;
            text = String.valueOf(activeMatch);
            builder.append(text);
         } else {
            text = String.valueOf(activeMatch);
            builder.append(text);
         }

         text = "/";
         builder.append(text);
         String countText = String.valueOf(matchCount);
         builder.append(countText);
         text = builder.toString();
         this.counter.setText(text);
         // New listeners are attached on every report with matches; with none, the buttons keep
         // whatever listeners they already had.
         if (matchCount > 0) {
            ToolbarClickListener listener = new ToolbarClickListener(tab, 5);
            this.previousButton.setOnClickListener(listener);
            listener = new ToolbarClickListener(tab, 6);
            this.nextButton.setOnClickListener(listener);
         }
         break;
      default:
         FindTextWatcher watcher = (FindTextWatcher)owner;
         builder = new StringBuilder();
         if (matchCount != 0) {
            activeMatch += 1;
            text = String.valueOf(activeMatch);
            builder.append(text);
         } else {
            text = String.valueOf(activeMatch);
            builder.append(text);
         }

         text = "/";
         builder.append(text);
         String totalText = String.valueOf(matchCount);
         builder.append(totalText);
         text = builder.toString();
         this.counter.setText(text);
         // Same wiring for the find-text watcher: the previousButton field gets kind 0 and the
         // nextButton field kind 1.
         if (matchCount > 0) {
            FindNextClickListener nextListener = new FindNextClickListener(watcher, 0);
            this.previousButton.setOnClickListener(nextListener);
            nextListener = new FindNextClickListener(watcher, 1);
            this.nextButton.setOnClickListener(nextListener);
         }
      }

   }
}
