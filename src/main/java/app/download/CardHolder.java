/*
 * Holds the views of one card in the download task list and wires the card's gestures. A tap goes
 * to a ClickHandler from the listeners package built with kind 3, and a long press goes to
 * LongClickHandler kind 0, which puts the adapter into selection mode. showToast keeps at most one
 * toast from this holder on screen at a time.
 */
package app.download;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.card.MaterialCardView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.ClickHandler;

public final class CardHolder extends RecyclerView.ViewHolder {
   public final TextView firstLine;
   public final MaterialCardView card;
   public final TextView secondLine;
   public final TextView thirdLine;
   public final DownloadTaskAdapter adapter;
   /**
    * Last toast shown by showToast; null until the first call and replaced on every call.
    */
   public Toast toast;

   public CardHolder(DownloadTaskAdapter adapter, View view) {
      super(view);
      this.toast = null;
      this.adapter = adapter;
      this.card = (MaterialCardView)view.findViewById(2131231206);
      this.firstLine = (TextView)view.findViewById(2131231046);
      this.secondLine = (TextView)view.findViewById(2131231048);
      this.thirdLine = (TextView)view.findViewById(2131230987);
      MaterialCardView cardView = this.card;
      ClickHandler clickListener = new ClickHandler(this, 3);
      cardView.setOnClickListener(clickListener);
      MaterialCardView longClickCard = this.card;
      LongClickHandler longClickListener = new LongClickHandler(this, 0);
      longClickCard.setOnLongClickListener(longClickListener);
   }

   public final void showToast(int messageId) {
      Toast current = this.toast;
      // Cancelling the earlier toast first means rapid repeated calls replace the message instead
      // of queuing several toasts.
      if (current != null) {
         current.cancel();
      }

      // Duration 0 is Toast.LENGTH_SHORT; the text comes from a string resource id, shown with the
      // adapter's context.
      this.toast = Toast.makeText(this.adapter.context, messageId, 0);
      this.toast.show();
   }

}
