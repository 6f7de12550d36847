/*
 * Defers one call on PageActions until the Runnable runs, and passes the page URL and owner along
 * unchanged. Modes 0 and 1 call performAction, modes 2 to 4 call performTask, and any other mode
 * calls performTask with 0.
 */
package app.download;

public final class PageActionTask implements Runnable {

    public final String pageUrl;
    public final PageActions owner;
    public final int mode;

    public PageActionTask(int mode, String pageUrl, PageActions owner) {
        this.mode = mode;
        this.owner = owner;
        this.pageUrl = pageUrl;
    }

    @Override
    public final void run() {
        // The code passed on is not the mode itself. For example, mode 0 sends 1 to performAction,
        // mode 3 sends 2 to performTask, and mode 4 sends 5.
        switch (this.mode) {
            case 0:
                PageActions.performAction(1, this.pageUrl, owner);
                return;
            case 1:
                PageActions.performAction(0, this.pageUrl, owner);
                return;
            case 2:
                PageActions.performTask(3, this.pageUrl, owner);
                return;
            case 3:
                PageActions.performTask(2, this.pageUrl, owner);
                return;
            case 4:
                PageActions.performTask(5, this.pageUrl, owner);
                return;
            default:
                PageActions.performTask(0, this.pageUrl, owner);
        }
    }
}
