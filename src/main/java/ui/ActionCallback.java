package ui;

/**
 * Merged end-of-step callback: new ActionCallback(owner, kind) is run when the step it is handed
 * to has finished (kind 2: the browser tutorial chain, owner TabViewHolder; kind 5: the tab card
 * shrink after leaving the full player, owner BrowserTabAction). The bodies of both kinds were
 * not kept; the owners' areas fill them in here.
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
            default:
                break;
        }
    }
}
