/*
 * Left out of the build: LocalBroadcastManager.sendBroadcast as R8 inlined it into DownloadingService
 * (g0.b_2 = LocalBroadcastManager, g0.a_2 = its ReceiverRecord, Hh = its BroadcastRecord). It reads the
 * manager's private fields; DownloadingService.sendLocalBroadcast now calls localBroadcastManager.sendBroadcast.
 * Also the import lines of the obfuscated library names that the real classes replaced. Kept verbatim.
 */
import compat.NotificationHelper;
import compat.NotificationSender;
import compat.NotificationBuilder;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import com.google.android.gms.internal.ads.Hh;
import com.google.android.gms.internal.ads.bI;
import g0.a_2;
import g0.b_2;
import helper.ServiceStarter;
import java.util.ArrayList;
import java.util.Set;
import notification.DownloadNotificationBuilder;
import download.DownloadTask2;
import app.download.DownloadStore;

public class DownloadingService {
    // local broadcast delivery: queue the intent for every matching registered receiver
    public final void sendLocalBroadcast(String action, Integer dId) {
        b_2 broadcastManager = localBroadcastManager;
        Intent intent = new Intent(action).putExtra("dId", dId);
        // Everything below runs while holding the lock on broadcastManager.b, so other code
        // locking the same object never sees the receivers' c flags half set.
        synchronized (broadcastManager.b) {
            String intentAction = intent.getAction();
            String type = intent.resolveTypeIfNeeded(broadcastManager.a.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            // Only an intent carrying FLAG_DEBUG_LOG_RESOLUTION has its matching steps logged; the
            // matching itself is the same either way.
            boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
            if (debug) {
                Log.v("LocalBroadcastManager", "Resolving type " + type + " scheme " + scheme + " of intent " + intent);
            }
            // Receivers are looked up by the intent's action alone, so the dId extra plays no part
            // in matching, and an action with no entry delivers to nobody.
            ArrayList entries = (ArrayList) broadcastManager.c.get(intent.getAction());
            if (entries != null) {
                if (debug) {
                    Log.v("LocalBroadcastManager", "Action list: " + entries);
                }
                ArrayList<a_2> receivers = null;
                for (int i = 0; i < entries.size(); i++) {
                    a_2 receiver = (a_2) entries.get(i);
                    if (debug) {
                        Log.v("LocalBroadcastManager", "Matching against filter " + receiver.a);
                    }
                    // A receiver whose c flag is already true was added earlier in this scan, so
                    // an entry listed twice for the action is queued only once.
                    if (receiver.c) {
                        if (debug) {
                            Log.v("LocalBroadcastManager", "  Filter's target already added");
                        }
                    } else {
                        int match = receiver.a.match(intentAction, type, scheme, data, categories, "LocalBroadcastManager");
                        // A non-negative result is a match; the negative codes name the part that
                        // failed, as the log below spells out: -1 type, -2 data, -3 action, -4
                        // category.
                        if (match >= 0) {
                            if (debug) {
                                Log.v("LocalBroadcastManager",
                                        "  Filter matched!  match=0x" + Integer.toHexString(match));
                            }
                            if (receivers == null) {
                                receivers = new ArrayList<>();
                            }
                            receivers.add(receiver);
                            receiver.c = true;
                        } else if (debug) {
                            Log.v("LocalBroadcastManager",
                                    "  Filter did not match: " + (match != -4
                                    ? match != -3 ? match != -2 ? match != -1 ? "unknown reason" : "type" : "data"
                                    : "action" : "category"));
                        }
                    }
                }
                // Something is queued only when at least one receiver matched, and the c flags are
                // reset first so the next broadcast starts with every receiver free.
                if (receivers != null) {
                    for (int i = 0; i < receivers.size(); i++) {
                        receivers.get(i).c = false;
                    }
                    broadcastManager.d.add(new Hh(intent, receivers, 26, false));
                    // Message 1 is sent only if none is already waiting, so broadcasts queued in
                    // quick succession are handled by one message.
                    if (!broadcastManager.e.hasMessages(1)) {
                        broadcastManager.e.sendEmptyMessage(1);
                    }
                }
            }
        }
    }
}
