// Stand-in for an AdColony SDK internal (not served here): a log task that logs nothing.
package ads;

public class LogTask implements Runnable {
    public LogTask(ads.client.AdCallbackHolder holder, int level, String message, int kind, boolean isPrivate) {
    }

    @Override
    public void run() {
    }
}
