/*
 * Routes each broadcast to one handler chosen by the kind fixed at construction, casting the
 * stored target to the type that handler needs. The handlers cover several jobs: reacting to plug
 * state, screen-off and user-present events; computing a network type code; fanning an intent out
 * to receivers held in a weak map; refreshing a download list from local broadcasts; and playing
 * or pausing reader video. The receiver keeps no state beyond kind and target, so its effects land
 * on the target or on objects reached from it.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.google.android.gms.internal.ads.Eu;
import com.google.android.gms.internal.ads.JG;
import com.google.android.gms.internal.ads.NH;
import com.google.android.gms.internal.ads.Nx;
import com.google.android.gms.internal.ads.R5;
import com.google.android.gms.internal.ads.RH;
import com.google.android.gms.internal.ads.jv;
import com.google.android.gms.internal.ads.n5;
import com.google.android.gms.internal.ads.nv;
import com.google.android.gms.internal.ads.rc;

import talnoTro.gdm.activities.FirstActivity;
import talnoTro.gdm.activities.MainActivity;

import app.download.ReaderController;
import app.download.TaskListAdapter;

import adapters.DownloadListAdapter;

import monitor.StateMonitor;

import tracking.IntentTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

// Broadcast receiver whose behaviour depends on the kind it was created with.
public final class TransferEventReceiver extends BroadcastReceiver {
    /**
     * Selects the branch of onReceive; any value outside 0 to 9 falls to the media-control default
     * branch.
     */
    public final int kind;
    /**
     * Must have the runtime type that the chosen kind's branch casts to, otherwise the first
     * broadcast fails with ClassCastException.
     */
    public final Object target;

    /**
     * Performs no validation, so the caller must pair kind and target correctly.
     */
    public TransferEventReceiver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                    // A missing plugged extra defaults to -1, so both a missing extra and 0 count
                    // as unplugged; for example, plugged=2 gives false.
                    boolean unplugged = intent.getIntExtra("plugged", -1) <= 0;
                    ((Handler)((DownloadScreen)this.target).handler).post(new StateRunnable(this, unplugged, 1));
                }
                break;
            case 1:
                // Only this branch and the default branch guard against a null intent; the other
                // branches dereference it directly.
                if (intent != null) {
                    ((IntentTracker)this.target).onIntent(intent);
                }
                break;
            case 2:
                ((n5)this.target).c();
                break;
            case 3:
                ((R5)this.target).c(3);
                break;
            case 4:
                // Maps the active network to a network type code.
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
                // Stays 0 when the connectivity service is unavailable or the lookup below throws
                // SecurityException.
                int networkType = 0;
                if (connectivityManager != null) {
                    try {
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        // No active network, or one that is not connected, is reported as 1.
                        if (networkInfo != null && networkInfo.isConnected()) {
                            int type = networkInfo.getType();
                            // Mobile types 0, 4 and 5 are refined by subtype, and Wi-Fi (type 1)
                            // maps to 2.
                            switch (type) {
                                case 0:
                                case 4:
                                case 5:
                                    switch (networkInfo.getSubtype()) {
                                        case 1:
                                        case 2:
                                            networkType = 3;
                                            break;
                                        case 3:
                                        case 4:
                                        case 5:
                                        case 6:
                                        case 7:
                                        case 8:
                                        case 9:
                                        case 10:
                                        case 11:
                                        case 12:
                                        case 14:
                                        case 15:
                                        case 17:
                                            networkType = 4;
                                            break;
                                        // Subtype 13 gives 5, the same code as network type 6.
                                        case 13:
                                            networkType = 5;
                                            break;
                                        case 18:
                                            networkType = 2;
                                            break;
                                        case 16:
                                        case 19:
                                        // Any unlisted subtype, for example 0, gives 6, like 16
                                        // and 19.
                                        default:
                                            networkType = 6;
                                            break;
                                        case 20:
                                            // Below 29, nothing is assigned here, so subtype 20
                                            // leaves networkType at its initial 0.
                                            if (Nx.a >= 29) {
                                                networkType = 9;
                                            }
                                            break;
                                    }
                                    break;
                                case 1:
                                    networkType = 2;
                                    break;
                                case 6:
                                    networkType = 5;
                                    break;
                                case 9:
                                    networkType = 7;
                                    break;
                                default:
                                    // Any other connected type, such as Bluetooth (7), gives 8.
                                    networkType = 8;
                            }
                        } else {
                            networkType = 1;
                        }
                    } catch (SecurityException e) {
                        networkType = 0;
                    }
                }

                int sdk = Nx.a;
                nv tracker = (nv)this.target;
                // Only a code of 5 with Nx.a at least 31 takes the telephony path; every other
                // combination goes straight to nv.g below.
                if (sdk >= 31 && networkType == 5) {
                    TelephonyManager telephonyManager;
                    try {
                        telephonyManager = (TelephonyManager)context.getSystemService("phone");
                    } catch (RuntimeException e) {
                        nv.g(tracker, 5);
                        break;
                    }
                    // Sits outside both try blocks, so a null manager throws NullPointerException
                    // out of onReceive.
                    telephonyManager.getClass();
                    try {
                        // The callback is registered and then immediately unregistered; when both
                        // calls succeed the branch breaks and skips nv.g, leaving only the Eu
                        // instance built from tracker.
                        Eu callback = new Eu(tracker);
                        telephonyManager.registerTelephonyCallback(context.getMainExecutor(), callback);
                        telephonyManager.unregisterTelephonyCallback(callback);
                        break;
                    } catch (RuntimeException e) {
                    }
                }

                nv.g(tracker, networkType);
                break;
            case 5:
                // Skips the sticky value delivered at registration and reacts only to broadcasts
                // that arrive afterwards.
                if (!this.isInitialStickyBroadcast()) {
                    // Passes the listener's s and r fields, with the context and intent, to NH.c
                    // and hands the result to listener.i.
                    rc listener = (rc)this.target;
                    listener.i(NH.c(context, intent, (JG)listener.s, (RH)listener.r));
                }
                break;
            case 6:
                ((StateMonitor)this.target).onStateChanged();
                break;
            case 7:
                jv registry = (jv)this.target;
                // Holds the registry lock for both collecting and dispatching, so receivers run
                // while it is held.
                synchronized(registry) {
                    // Collecting matches first means the iteration over the weak map finishes
                    // before any receiver runs. A receiver that changes the map during the
                    // callbacks therefore cannot break that iteration.
                    ArrayList matching = new ArrayList();
                    Iterator entries = ((WeakHashMap)registry.n).entrySet().iterator();

                    while (entries.hasNext()) {
                        Map.Entry entry = (Map.Entry)entries.next();
                        // A receiver matches when its IntentFilter lists the intent's action.
                        if (((IntentFilter)entry.getValue()).hasAction(intent.getAction())) {
                            matching.add((BroadcastReceiver)entry.getKey());
                        }
                    }

                    int count = matching.size();

                    for(int index = 0; index < count; ++index) {
                        BroadcastReceiver receiver = (BroadcastReceiver)matching.get(index);
                        receiver.onReceive(context, intent);
                    }
                    // Leaves both the synchronized block and the switch, so control never falls
                    // into case 8.
                    break;
                }
            case 8:
                boolean userPresent = "android.intent.action.USER_PRESENT".equals(intent.getAction());
                DownloadListAdapter adapter = (DownloadListAdapter)this.target;
                // USER_PRESENT sets the flag and SCREEN_OFF clears it; any other action leaves it
                // unchanged.
                if (userPresent) {
                    adapter.userPresent = true;
                } else {
                    if (!"android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                        break;
                    }

                    adapter.userPresent = false;
                }
                break;
            case 9:
                int actionCode;
                try {
                    String action = intent.getAction();
                    // An intent without an action is ignored.
                    if (action == null) {
                        break;
                    }

                    switch (action) {
                        case "dI":
                            actionCode = 0;
                            break;
                        case "rI":
                            actionCode = 1;
                            break;
                        case "dCI":
                            actionCode = 4;
                            break;
                        case "dPI":
                            actionCode = 3;
                            break;
                        case "eCI":
                            actionCode = 2;
                            break;
                        case "dDWI":
                            actionCode = 5;
                            break;
                        default:
                            // -1 matches no case in the dispatch below, so unknown actions do
                            // nothing.
                            actionCode = -1;
                            break;
                    }
                } catch (Exception e) {
                    return;
                }

                FirstActivity activity = (FirstActivity)this.target;
                TaskListAdapter downloadsPage;
                // Codes 0 to 3 all refresh one row, found by the position of the dId extra in
                // taskIds; a missing extra searches for id 0.
                switch (actionCode) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        try {
                            downloadsPage = activity.downloadsPage;
                            int downloadId = intent.getIntExtra("dId", 0);
                            downloadsPage.notifyItemChanged(downloadsPage.taskIds.indexOf(downloadId));
                        } catch (Exception e) {
                        }
                        break;
                    case 4:
                        try {
                            // Stops further local broadcasts to the activity's transfer receiver
                            // before the page is reset.
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity).unregisterReceiver(activity.transferReceiver);
                            downloadsPage = activity.downloadsPage;
                            downloadsPage.reset();
                        } catch (Exception e) {
                        }
                        break;
                    case 5:
                        try {
                            downloadsPage = activity.downloadsPage;
                            // The pending thread is started at most once and then cleared. A
                            // repeated broadcast therefore finds null instead of calling start
                            // again, which Thread would reject with IllegalThreadStateException.
                            Thread pendingThread = downloadsPage.actionCallback;
                            if (pendingThread != null) {
                                pendingThread.start();
                                downloadsPage.actionCallback = null;
                            }
                        } catch (Exception e) {
                        }
                }
                break;
            default:
                // Only media_control intents are handled; control_type 1 plays, 2 pauses, and a
                // missing extra (0) or any other value is ignored.
                if (intent != null && "media_control".equals(intent.getAction())) {
                    int controlType = intent.getIntExtra("control_type", 0);
                    MainActivity mainActivity = (MainActivity)this.target;
                    switch (controlType) {
                        case 1:
                            if (mainActivity.reader != null) {
                                ReaderController controller = mainActivity.reader;
                                controller.getClass();

                                // The webview is resumed before the script runs, and the script
                                // plays only the first video element in the page; an exception at
                                // any step skips the remaining steps.
                                try {
                                    controller.activeTab.webView.onResume();
                                    controller.videoGestures.updatePictureInPictureAction(2131165510, 2, 2, controller.videoGestures.mediaTitle);
                                    controller.activeTab.webView.evaluateJavascript("javascript:(function() { document.querySelector('video').play(); })()", null);
                                } catch (Exception e) {
                                }
                            }
                            break;
                        case 2:
                            if (mainActivity.reader != null) {
                                ReaderController controller = mainActivity.reader;
                                controller.getClass();

                                // Mirrors the play branch: the webview is paused and the script
                                // pauses only the first video element, with exceptions swallowed.
                                try {
                                    controller.activeTab.webView.onPause();
                                    controller.videoGestures.updatePictureInPictureAction(2131165519, 1, 1, controller.videoGestures.mediaTitle);
                                    controller.activeTab.webView.evaluateJavascript("javascript:(function() { document.querySelector('video').pause(); })()", null);
                                } catch (Exception e) {
                                }
                            }
                    }
                }
        }

    }
}
