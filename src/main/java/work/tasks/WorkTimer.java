/*
 * Keeps one pending ten-minute timeout per string key on a single scheduler thread. The scheduled
 * task and its listener are stored side by side in two maps guarded by one lock, and starting a
 * key first stops any timer already registered for it.
 */
package work.tasks;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import work.Logger2;

public final class WorkTimer {
    public static final String TAG = Logger2.formatTag("WorkTimer");
    public final ScheduledExecutorService scheduler;
    public final HashMap timerTasks;
    public final HashMap listeners;
    public final Object lock;

    public WorkTimer() {
        AnimationEndAction2 animationEndAction2 = new AnimationEndAction2();
        animationEndAction2.counter = 0;
        this.timerTasks = new HashMap();
        this.listeners = new HashMap();
        this.lock = new Object();
        this.scheduler = Executors.newSingleThreadScheduledExecutor(animationEndAction2);
    }

    public final void startTimer(String str, AnimationHost timeLimitExceededListener) {
        synchronized (this.lock) {
            Logger2.getInstance().debug(TAG, "Starting timer for " + str);
            stopTimer(str);
            BrowserActionCallback browserActionCallback = new BrowserActionCallback(this, str);
            this.timerTasks.put(str, browserActionCallback);
            this.listeners.put(str, timeLimitExceededListener);
            // 600000 ms is ten minutes, measured from the time this call is made.
            this.scheduler.schedule(browserActionCallback, 600000L, TimeUnit.MILLISECONDS);
        }
    }

    public final void stopTimer(String str) {
        synchronized (this.lock) {
            // The listener is removed only when a task was registered, so both maps stay keyed
            // alike.
            if (((BrowserActionCallback) this.timerTasks.remove(str)) != null) {
                Logger2.getInstance().debug(TAG, "Stopping timer for " + str);
                this.listeners.remove(str);
            }
        }
    }
}
