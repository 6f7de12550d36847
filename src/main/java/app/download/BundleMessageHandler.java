/*
 * Keeps the Bundle of the most recently handled message on the Looper it was built with; both
 * branches of the mode switch store it the same way, so mode changes nothing here.
 */
package app.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class BundleMessageHandler extends Handler {
    public Bundle data;
    public final int mode;

    public BundleMessageHandler(Looper looper, int mode) {
        super(looper);
        this.mode = mode;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (mode) {
            case 0:
                this.data = msg.getData();
                break;
            default:
                this.data = msg.getData();
                break;
        }
    }
}
