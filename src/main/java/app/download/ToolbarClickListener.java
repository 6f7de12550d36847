/*
 * Dispatches clicks for a TabViewHolder by mode. Mode 0 shares or copies the holder's current URL,
 * depending on which view was clicked. Modes 1 and 3 ask the activity's permissionRequester to
 * open a document-tree picker. Modes 2 and 4 dismiss the reader's dialog. Mode 5 moves
 * find-in-page backwards in the WebView, and any other mode moves it forwards. Feedback is shown
 * through the reader's showMessage.
 */
package app.download;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import talnoTro.gdm.R;

public final class ToolbarClickListener implements View.OnClickListener {

    public final int mode;
    public final TabViewHolder owner;

    public ToolbarClickListener(TabViewHolder owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                TabViewHolder holder = this.owner;
                int message;
                // Within mode 0 the id of the clicked view picks the action. Any id other than
                // share or copy returns without showing a message.
                switch (v.getId()) {
                    case R.id.share_btn:
                        message = R.string.share_via_msg;

                        // After a successful share the method returns before any message. If
                        // building or starting the chooser throws, control reaches break and
                        // share_via_msg is shown instead.
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setTypeAndNormalize("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, holder.currentUrl);

                            holder.reader.activity.startActivity(Intent.createChooser(shareIntent, "Share via"));
                            return;
                        } catch (Exception ignored) {

                        }
                        break;
                    case R.id.copy_btn:
                        ClipboardManager clipManager = (ClipboardManager) holder.reader.context.getSystemService(Context.CLIPBOARD_SERVICE);

                        ClipData clipData = ClipData.newPlainText("page URL", holder.currentUrl);

                        // If getSystemService returns null, nothing is copied and copy_link is
                        // shown rather than link_copy.
                        if (clipManager != null) {
                            clipManager.setPrimaryClip(clipData);

                            message = R.string.link_copy;
                        } else {

                            message = R.string.copy_link;
                        }
                        break;
                    default:
                        return;
                }
                holder.reader.showMessage(message);
                return;
            case 1:
                ReaderController tabState = this.owner.reader;

                try {

                    // Modes 1 and 3 launch the same open-document-tree action, here spelled as a
                    // literal string. They differ only in the message resource shown when
                    // launching fails.
                    Intent allowIntent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");

                    tabState.activity.permissionRequester.launch(allowIntent);
                } catch (Exception e) {

                    tabState.showMessage(R.string.cannot_act);
                }
                return;
            case 3:
                ReaderController dialog2 = owner.reader;
                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    dialog2.activity.permissionRequester.launch(intent);
                } catch (Exception e) {
                    dialog2.showMessage(2131755348);
                }
                return;

            case 4:
                this.owner.reader.dialog.dismiss();
                return;

            case 5:
                // Passing false searches backwards to the previous match; the default case passes
                // true to move to the next match.
                this.owner.webView.findNext(false);
                return;

            case 2:
                this.owner.reader.dialog.dismiss();
                return;

            default:
                this.owner.webView.findNext(true);
        }
    }
}
