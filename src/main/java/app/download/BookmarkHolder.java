/*
 * Holds one row of a bookmark-style list: a title, a subtitle and an icon inside a card, plus a
 * more-options button. Taps on the card, title or subtitle all go to one ClickHandler with code 2.
 * The options button gets an ActionClickListener2 with code 0 and the whole row view.
 * showLoadingDialog puts up a progress dialog at the bottom of the screen that the user cannot
 * cancel, and a DialogDismissTask closes it after half a second.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import ads.client.AdCallbackHolder;
import app.ui.listeners.ClickHandler;
import app.ui.listeners.DialogDismissTask;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import talnoTro.gdm.R;
import androidx.recyclerview.widget.RecyclerView;

public final class BookmarkHolder extends RecyclerView.ViewHolder {
    public final ItemListAdapter adapter;

    public final TextView subtitle;
    public final TextView title;

    public final ImageView icon;
    public BookmarkHolder(ItemListAdapter ad, View view) {
        super(view);
        adapter = ad;
        title = (TextView) view.findViewById(R.id.default_web_search_title);
        subtitle = (TextView) view.findViewById(R.id.default_web_search_subtitle);
        var cardView = (MaterialCardView) view.findViewById(R.id.keyword_id);
        // The icon is looked up inside the card view, not the whole row.
        icon = (ImageView) cardView.findViewById(R.id.default_web_search_icon);
        View moreOptionsBtn = (ImageButton) view.findViewById(R.id.t4Button);
        var clickHandler = new ClickHandler(this, 2);
        cardView.setOnClickListener(clickHandler);
        title.setOnClickListener(clickHandler);
        subtitle.setOnClickListener(clickHandler);
        moreOptionsBtn.setOnClickListener(new ActionClickListener2(this, 0, view));
    }
    /**
     * container only serves as the parent for layout parameters during inflation; with
     * attachToRoot false, the new view is not added to it.
     */
    public final void showLoadingDialog(ViewGroup container) {
        var root = adapter;
        var dialogBuilder = new AlertDialog.Builder(root.context);
        // The layout inflater comes from casting the adapter's activityHolder, and then its
        // pendingQueue field, to an activity; a different type in either place throws
        // ClassCastException.
        var view = ((AppCompatActivity)((AdCallbackHolder)root.activityHolder).pendingQueue).getLayoutInflater().inflate(2131427470, container, false);
        ((TextView)view.findViewById(R.id.progressTV)).setText(2131755474);
        dialogBuilder.setView(view);
        final var mDialog = dialogBuilder.create();
        final Window w = mDialog.getWindow();
        if(w!=null){
            WindowManager.LayoutParams p = w.getAttributes();
            if(p!=null){
                p.windowAnimations = 2131820860;
                p.gravity = Gravity.BOTTOM;
                w.setAttributes(p);
            }
        }
        // Both calls are needed so that neither a tap outside the dialog nor the back key closes
        // it before the timed dismiss.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        // The dismiss task is posted to the main looper 500 ms after show, so the dialog stays up
        // for that delay.
        mDialog.show();
        (new Handler(Looper.getMainLooper())).postDelayed(new DialogDismissTask(mDialog, 12), 500L);
    }
}
