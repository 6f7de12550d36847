/*
 * Runs one ad request on whichever thread executes it. It bails out with a failure report if the
 * manager is disabled or destroyed, or is still not ready after up to 15 s while isActive holds.
 * It then registers the session and, unless the session is already ready, builds a JSON request
 * holding zone, id, size in units and pixels, and optional options. It stores the container and a
 * timeout task under a fresh id before sending "AdSession.on_request", then schedules that task
 * after the timer's timeout.
 */
package ads;

import java.util.concurrent.ConcurrentHashMap;

import controller.BottomSheetController;

public final class ClickListener implements Runnable {
    public final PopupWebViewClient adSession;
    public final AdContainer container;
    public final AdSize adSize;
    public final AdOptions options;
    public final String zoneId;
    public final BackPressCallback timer;

    public ClickListener(AdViewSession adSession, String str, AdContainer container, AdSize adSize, AdOptions options, BackPressCallback timer) {
        this.adSession = adSession;
        this.zoneId = str;
        this.container = container;
        this.adSize = adSize;
        this.options = options;
        this.timer = timer;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ProgressUpdateTask manager = core.StringChecks.getManager();
        PopupWebViewClient session = this.adSession;
        // Checked before any waiting, so a disabled or destroyed manager fails immediately.
        if (manager.disabled || manager.destroyed) {
            core.StringChecks.getManager().getLogger().logMessage(0, 0, "The AdColony API is not available while AdColony is disabled.", false);
            TipDismissListener.reportFailure(session);
            return;
        }
        ProgressUpdateTask current = core.StringChecks.getManager();
        // Blocks the running thread up to 15000 ms; awaitTimeout can return early, so the flag is
        // re-read next.
        current.readyFlag.awaitTimeout(15000L);
        // Fails only when readiness is still missing and isActive is true; if isActive is false
        // the request proceeds unready.
        if (!current.readyFlag.signaled && core.StringChecks.isActive()) {
            TipDismissListener.reportFailure(session);
            return;
        }
        TipDismissListener.registerSession(session);
        // An already ready session stays registered but no new request is sent.
        if (session.isReady()) {
            return;
        }
        BottomSheetController adController = manager.getAdController();
        long timeout = timer.timeoutMillis();
        // getClass is called only for its side effect of throwing NullPointerException on a null
        // reference.
        adController.getClass();
        String id = TipDismissListener.newId();
        core.StringChecks.getManager().getDeviceInfo().getClass();
        float density = HomePagesHolder.getDensity();
        JsonStore jsonStore = new JsonStore();
        String str = this.zoneId;
        util.SizeFormatter.putString(jsonStore, "zone_id", str);
        util.SizeFormatter.putInt(1, jsonStore, "type");
        AdSize size = this.adSize;
        // Pixels are size times density truncated by the int cast, e.g. 320 by 50 at density 2.75
        // gives 880 by 137 (137.5 cut down).
        util.SizeFormatter.putInt((int) (size.width * density), jsonStore, "width_pixels");
        util.SizeFormatter.putInt((int) (size.height * density), jsonStore, "height_pixels");
        util.SizeFormatter.putInt(size.width, jsonStore, "width");
        util.SizeFormatter.putInt(size.height, jsonStore, "height");
        util.SizeFormatter.putString(jsonStore, "id", id);
        AdOptions opts = this.options;
        JsonStore extra;
        // The "options" key appears only when both the options and their JSON are non-null.
        if (opts != null && (extra = opts.optionsJson) != null) {
            util.SizeFormatter.putObject(jsonStore, "options", extra);
        }
        AdContainer adContainer = this.container;
        // Both maps are filled before the message is sent, so anything handling this id can
        // already find the container and its timeout task.
        adContainer.zoneId = str;
        adContainer.adSize = size;
        ((ConcurrentHashMap) adController.pendingAds).put(id, adContainer);
        ((ConcurrentHashMap) adController.timeoutTasks).put(id, new RequestTimeoutTask(adController, id, str, timeout, 0));
        new AdMessage(1, jsonStore, "AdSession.on_request").send();
        // The task is read back by id and posted to run after the same timeout used to build it.
        Runnable runnable = (Runnable) ((ConcurrentHashMap) adController.timeoutTasks).get(id);
        TipDismissListener.postDelayed(runnable, timeout);
    }
}
