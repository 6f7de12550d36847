/*
 * Work run on the UI thread after a quick-link insert by DatabaseInsertThread. Mode 0 reloads the
 * current tab's quick links and does nothing when there is no tab state. Any other mode shows a
 * message through the owner adapter's controller.
 */
package app.download;

public final class PostUpdateTask implements Runnable {
    public final DatabaseInsertThread owner;
    public final int mode;
    public PostUpdateTask(DatabaseInsertThread owner, int mode){
        this.mode = mode;
        this.owner = owner;
    }
	@Override
	public final void run() {
		switch (mode){
			case 0:{
                final var th = owner;
                final var ad = th.owner;
                final var tab = ad.adapter.tabState;
                if(tab!=null) tab.tabAdapter.loadQuickLinks();
			}
			break;
			default:{
                final var th = owner;
                final var ad = th.owner;
                final var controller = ad.adapter.controller;
                final var msg = 2131755459;
                controller.showMessage(msg);
            }
		}
	}
}
