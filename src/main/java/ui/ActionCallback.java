package ui;

import app.download.BrowserTabAction;
import app.download.TabViewHolder;

/**
 * Merged end-of-step callback: new ActionCallback(owner, kind) is run when the step it is handed
 * to has finished (kind 2: the browser tutorial chain, owner TabViewHolder; kind 5: the tab card
 * shrink after leaving the full player, owner BrowserTabAction). Kind 2's body was not kept;
 * after kind 5 every card of the tab switcher shows its page preview.
 */
public final class ActionCallback implements Runnable {
    public final Object owner;
    public final int kind;

    public ActionCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5:
                // For kind 5 the owner must be a BrowserTabAction, or the cast throws
                // ClassCastException.
                for (TabViewHolder tab : ((BrowserTabAction) owner).browser.reader.tabs) TabViewHolder.showPreview(tab);
                break;
            // Any other kind, kind 2 included, does nothing.
            default:
                break;
        }
    }
}
