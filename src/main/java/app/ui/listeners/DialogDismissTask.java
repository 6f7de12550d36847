package app.ui.listeners;

import sheets.DownloadListScreen;

import app.util.DeleteTask;

import app.download.BrowserTab;
import app.download.CompletedTaskCleaner;
import app.download.DownloadCancelThread;
import app.download.DownloadTaskAdapter;
import app.download.TaskListAdapter;
import app.download.DatabaseInsertThread;
import app.download.BrowserTabAction;
import app.download.DownloadStore;
import app.download.ui.OptimizationSheet;

import ads.BookmarkEntry;

import app.broadcast.TransferEventReceiver;

import activitycompat.ActivityLifecycleHook;
import activitycompat.ActivityRecreateCompat;

import animation.RevealAnimationFactory;

import callbacks.FeatureFlags;

import dialogs.AlertDialog3;

import drag.DragHelper;

import fonts.FontResult;

import helpers.StringChecks;

import holders.ValueHolder;

import inputs.ControlState;
import inputs.SearchInputController;

import app.task.LoadTask;

import scheduling.ScheduledAction;

import speed.SpeedHelper;
import speed.SpeedTask;

import targets.ViewTarget;

import typeface.TypefaceHelper;

import android.animation.Animator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Trace;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.j_2;
import androidx.activity.k_2;
import androidx.activity.l_2;
import androidx.emoji2.text.q_2;
import androidx.lifecycle.D_2;
import androidx.lifecycle.t_2;

import com.google.android.gms.internal.ads.Cd;
import com.google.android.gms.internal.ads.Ly;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import talnoTro.gdm.activities.CreditsActivity;
import talnoTro.gdm.activities.FirstActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

/**
 * One Runnable type serves many posted actions. tag picks the action and target is cast to the
 * type that action expects, so a mismatched pair throws ClassCastException only when run. Any tag
 * outside 0..23 reaches the default branch, which casts to TextInputLayout.
 */
public final class DialogDismissTask implements Runnable {
    public final int tag;
    public final Object target;

    public DialogDismissTask(Object target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (tag) {
            case 0: {
                DownloadScreen screen = (DownloadScreen) this.target;
                // createCircularReveal throws IllegalStateException for a detached view, so a
                // detached screen is only made visible (0 = VISIBLE).
                if (screen.isAttachedToWindow()) {
                    screen.setVisibility(4);
                    Point target = ((ViewTarget) screen.target).getCenter();
                    RevealCallback endCallback = new RevealCallback(screen, 0);
                    // The end radius is the larger side, e.g. 1080x1920 gives 1920px, grown from 0
                    // over 175 ms.
                    Animator animator = ViewAnimationUtils.createCircularReveal(screen, target.x, target.y, 0f,
                            Math.max(screen.getWidth(), screen.getHeight()));
                    animator.setDuration(175L).addListener(new AnimatorEndListener(endCallback, 0));
                    animator.start();
                } else {
                    screen.setVisibility(0);
                }
            }
            break;
            case 1: {
                final Activity activity = (Activity) this.target;
                // A finishing activity is left alone rather than recreated.
                if (!activity.isFinishing()) {
                    if (android.os.Build.VERSION.SDK_INT >= 28) {
                        activity.recreate();
                    } else {
                        // On API 26 and 27 the relaunch goes through requestRelaunchMethod by
                        // reflection instead of recreate(); this flag picks that path.
                        final boolean callOnStopOnResume = (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27);
                        final Method requestRelaunchMethod = ActivityRecreateCompat.requestRelaunchMethod;
                        // Reflection prerequisites: on 26/27 the relaunch method must exist, and
                        // on every level below 28 one of the performStop methods must. Otherwise
                        // it drops to the plain recreate below.
                        if ((!callOnStopOnResume || requestRelaunchMethod != null) && (ActivityRecreateCompat.performStopLegacyMethod != null || ActivityRecreateCompat.performStopMethod != null)) {
                            try {
                                Object token = ActivityRecreateCompat.tokenField.get(activity);
                                if (token != null) {
                                    Object thread = ActivityRecreateCompat.mainThreadField.get(activity);
                                    if (thread != null) {
                                        final Application application = activity.getApplication();
                                        // The hook is registered before the relaunch is requested
                                        // so lifecycle callbacks caused by it reach the hook.
                                        ActivityLifecycleHook onStopCallback = new ActivityLifecycleHook(activity);
                                        application.registerActivityLifecycleCallbacks(onStopCallback);
                                        Handler handler = ActivityRecreateCompat.mainHandler;
                                        handler.post(new Ly(onStopCallback, 1, token));
                                        try {
                                            if (callOnStopOnResume) {
                                                final Boolean d = false;
                                                // The argument array must match the reflected
                                                // method's nine parameters; the two trailing flags
                                                // are passed as false.
                                                requestRelaunchMethod.invoke(thread, new Object[]{token, null, null, 0, false, null, null, d, d});
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // Posted in finally so this task is queued even when
                                            // the relaunch throws, keeping it paired with the hook
                                            // registered above.
                                            handler.post(new Ly(application, 2, onStopCallback));
                                        }
                                        // Returning here skips the fallback recreate, which would
                                        // otherwise relaunch a second time.
                                        return;
                                    }
                                }
                            } catch (Throwable ignored) {
                                // falls back to a plain recreate below
                            }
                        }
                        // Reached when a prerequisite is missing, a reflected field is null, or
                        // any reflective step throws.
                        activity.recreate();
                    }
                }
            }
            break;
            case 2: {
                k_2 activity = (k_2) this.target;
                activity.invalidateOptionsMenu();
            }
            break;
            case 3: {
                j_2 executor = (j_2) this.target;
                // The stored Runnable runs at most once per setting; it is cleared only after it
                // returns, so if it throws it stays set.
                Runnable frameWork_layout = executor.l;
                if (frameWork_layout != null) {
                    frameWork_layout.run();
                    executor.l = null;
                }
            }
            break;
            case 4: {
                l_2 active = (l_2) this.target;
                l_2.b(active);
            }
            break;
            case 5: {
                q_2 loader = (q_2) this.target;
                // A null r under lock n means nobody waits for the result, so the font fetch is
                // skipped entirely.
                Object lock = loader.n;
                synchronized (lock) {
                    FeatureFlags fontsRequest = loader.r;
                    if (fontsRequest == null) {
                        return;
                    }
                }

                try {
                    FontResult fontInfo = loader.d();
                    int resultCode = fontInfo.resultCode;
                    if (resultCode == 2) {
                        Object resultLock = loader.n;
                        synchronized (resultLock) {
                        }
                    }

                    // Any result code other than 0 becomes an exception and is reported through
                    // onFailed below.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }

                    Cd config;
                    try {
                        // Trace sections nest; the two finally blocks end them innermost first, so
                        // begin/end stay paired even when building throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        RevealAnimationFactory compat = loader.m;
                        Context typefaceInst = loader.k;
                        compat.getClass();
                        FontResult[] from = new FontResult[]{fontInfo};
                        Typeface elem = TypefaceHelper.impl.createFromFontInfo(typefaceInst, from, 0);
                        MappedByteBuffer res = StringChecks.mapFile(loader.k, fontInfo.uri);
                        // Both the typeface and the mapped file are required; either being null
                        // fails the load.
                        if (res == null || elem == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            config = new Cd(elem, StringChecks.readMetadata(res));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }

                    Object callbackLock = loader.n;
                    synchronized (callbackLock) {
                        // r is read again under the lock rather than reusing the earlier check,
                        // since the lock was released in between.
                        FeatureFlags callback = loader.r;
                        if (callback != null) {
                            callback.onLoaded(config);
                        }
                    }

                    // a() runs on both the success path and the failure path below.
                    loader.a();
                } catch (Throwable error) {
                    Object failLock = loader.n;
                    synchronized (failLock) {
                        FeatureFlags failCallback = loader.r;
                        if (failCallback != null) {
                            failCallback.onFailed(error);
                        }
                    }

                    loader.a();
                }
            }
            break;
            case 6: {
                D_2 active = (D_2) this.target;
                // ON_PAUSE is sent when l is 0. ON_STOP also needs k to be 0 and m to be set, and
                // m is set here only when ON_PAUSE is sent, so in this branch stop never comes
                // before pause.
                int resumed = active.l;
                t_2 dispatch = active.p;
                if (resumed == 0) {
                    active.m = true;
                    dispatch.d(androidx.lifecycle.l_2.ON_PAUSE);
                }

                if (active.k == 0 && active.m) {
                    dispatch.d(androidx.lifecycle.l_2.ON_STOP);
                    active.n = true;
                }
            }
            break;
            case 7: {
                CarouselLayoutManager layoutManager = (CarouselLayoutManager) this.target;
                layoutManager.r0();
            }
            break;
            case 8: {
                com.google.android.material.timepicker.e_2 picker = (com.google.android.material.timepicker.e_2) this.target;
                picker.m();
            }
            break;
            case 9: {
                DownloadListScreen screen = (DownloadListScreen) this.target;
                screen.pending = false;
                SideSheetBehavior behavior = (SideSheetBehavior) screen.behavior;
                // While the drag helper is still settling, settle is posted again with the same
                // target state; once it stops, x applies the state only when h equals 2.
                DragHelper helper = behavior.i;
                if (helper != null && helper.continueSettling()) {
                    screen.settle(screen.targetState);
                } else if (behavior.h == 2) {
                    behavior.x(screen.targetState);
                }
            }
            break;
            case 10: {
                ScheduledAction helper = ((ScheduledAction) ((ValueHolder) this.target).value);
                ScheduledAction.perform(helper);
            }
            break;
            case 11: {
                SpeedTask speedTask = (SpeedTask) this.target;
                SpeedHelper speedHelper = speedTask.helper;
                // Cleared before update() so the flag no longer reports a pending run while
                // update() executes.
                speedHelper.scheduled = false;
                speedHelper.update();
            }
            break;
            case 12: {
                AlertDialog3 dialog = (AlertDialog3) this.target;
                dialog.dismiss();
            }
            break;
            case 13: {
                CompletedTaskCleaner cleaner = (CompletedTaskCleaner) this.target;
                cleaner.controller.messageView.setText(2131755603);
                cleaner.dialog.dismiss();
            }
            break;
            case 14: {
                CreditsActivity creditsActivity = (CreditsActivity) this.target;

                // content stays null when reading fails; the DeleteTask is still posted from
                // finally, so it receives null in that case.
                String content = null;

                try {
                    // try-with-resources closes the reader and then the stream, even when a read
                    // throws.
                    try (InputStream inputStream = creditsActivity.getAssets().open("license.txt")) {
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                            StringBuilder stringBuilder = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                // Every line, the last included, is followed by the platform line
                                // separator.
                                stringBuilder.append(line).append(System.lineSeparator());
                            }
                            content = stringBuilder.toString();
                        }
                    }
                } catch (Exception readError) {
                    Toast.makeText(creditsActivity, 2131755458, Toast.LENGTH_SHORT).show();
                } finally {
                    try {
                        creditsActivity.runOnUiThread(new DeleteTask(creditsActivity, 6, content));
                    } catch (Exception postError) {
                        Toast.makeText(creditsActivity, 2131755458, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
            case 15: {
                FirstActivity activity = (FirstActivity) this.target;
                activity.eventReceiver = new TransferEventReceiver(activity, 9);
                // Cleared before refilling so a repeated run replaces the list instead of
                // appending to it.
                ArrayList actIds = activity.taskListAdapter.taskIds;
                if (!actIds.isEmpty()) {
                    actIds.clear();
                }

                activity.taskListAdapter.store.getClass();
                ArrayList selectIds = new ArrayList();

                // Selects statuses 0 to 6, newest first by dId DESC.
                Cursor selectCs = DownloadStore.database.query("downloadTasksTBL", new String[]{"dId"},
                        "dCurrentStatus IN (?,?,?,?,?,?,?)", new String[]{"1", "2", "3", "4", "5", "6", "0"},
                        null, null, "dId DESC", null);
                while (selectCs.moveToNext()) {
                    selectIds.add(selectCs.getInt(selectCs.getColumnIndexOrThrow("dId")));
                }
                selectCs.close();

                actIds.addAll(selectIds);
                TaskListAdapter taskListAdapter = activity.taskListAdapter;
                taskListAdapter.container.removeAllViews();
                taskListAdapter.refresh();
                taskListAdapter.host.setCount(actIds.size());

                DownloadTaskAdapter dma2 = activity.completedAdapter;
                FirstActivity owner2 = dma2.activity;
                ArrayList selectIds2 = dma2.taskIds;
                try {
                    if (!selectIds2.isEmpty()) {
                        selectIds2.clear();
                    }

                    dma2.store.getClass();
                    ArrayList data = new ArrayList();

                    Cursor selectCs2 = DownloadStore.database.query("completedTasksTBL", new String[]{"dId"}, null, null, null, null, null, null);
                    // Rows are walked from last to first, so ids end up in reverse of the query's
                    // row order.
                    if (selectCs2.moveToLast()) {
                        do {
                            data.add(selectCs2.getInt(selectCs2.getColumnIndexOrThrow("dId")));
                        } while (selectCs2.moveToPrevious());
                    }

                    selectCs2.close();
                    selectIds2.addAll(data);
                    dma2.container.removeAllViews();
                    dma2.refresh();
                    owner2.setCompletedCount(selectIds2.size());
                } finally {
                    owner2.onListsLoaded();
                }

                activity.progressView.setVisibility(View.GONE);
                try {
                    activity.optimizationHelper.getClass();
                    // Expects the row upId=1. If it is missing, getInt throws and the catch below
                    // skips both the sheet and continueStartup.
                    Cursor optCs = DownloadStore.database.query("userPreferencesTBL", new String[]{"uShowOptimization"}, "upId=?", new String[]{String.valueOf(1)}, null, null, null);
                    optCs.moveToFirst();
                    int getOpt = optCs.getInt(optCs.getColumnIndexOrThrow("uShowOptimization"));
                    optCs.close();
                    // The sheet appears only when the preference is 1 and the app is not exempt
                    // from battery optimizations; every other case continues startup directly.
                    if (getOpt == 1) {
                        Context context = activity.getApplicationContext();
                        boolean isIgn = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(context.getPackageName());
                        if (!isIgn) {
                            OptimizationSheet dialog = new OptimizationSheet();
                            dialog.P(activity.E(), "optimizationsSheet");
                        } else {
                            activity.continueStartup();
                        }
                    } else {
                        activity.continueStartup();
                    }
                } catch (Exception ignored) {
                }

                // Runs whether or not the preference check above threw.
                activity.container = activity.findViewById(2131230791);
                activity.finishSetup();
            }
            break;
            case 16: {
                DatabaseInsertThread downloadStore = (DatabaseInsertThread) this.target;
                downloadStore.owner.controller.notifier.show(2131755462);
            }
            break;
            case 17: {
                DatabaseInsertThread downloadStore = (DatabaseInsertThread) this.target;
                DownloadStore store = downloadStore.owner.controller.store;
                BookmarkEntry bke = (BookmarkEntry) downloadStore.payload;
                store.getClass();
                DownloadStore.deleteBookmark(bke.url);
            }
            break;
            case 18: {
                WebView webView = (WebView) this.target;
                // Pause, stop, and detach children before destroy; the WebView must not be used
                // after destroy().
                webView.onPause();
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
            }
            break;
            case 19: {
                BrowserTab browserTab = ((BrowserTabAction) this.target).tab;
                // The view is removed from its container before being destroyed, and the position
                // is read after clear().
                browserTab.webContainer.removeView(browserTab.webView);
                browserTab.webView.removeAllViews();
                browserTab.webView.destroy();
                browserTab.clear();

                int position = browserTab.getPosition();
                browserTab.tabManager.updateTab(browserTab.tabView, position);
            }
            break;
            case 20: {
                BrowserTab t = (BrowserTab) ((LoadTask) this.target).payload;
                try {
                    t.contentView.setBackgroundColor(t.tabManager.backgroundColor);
                    t.pendingCallback = null;
                } catch (Exception ignored) {
                }
            }
            break;
            case 21:
                DownloadCancelThread downloadCancelThread = (DownloadCancelThread) this.target;
                downloadCancelThread.controller.messageView.setText(2131755603);
                downloadCancelThread.listener.dismiss();
                break;
            case 22:
                ((ControlState) this.target).updateState(true);
                break;
            case 23:
                SearchInputController searchInputController = (SearchInputController) this.target;
                // The popup state is read once so updateState and dropdownShowing always agree.
                boolean popState = searchInputController.autoCompleteView.isPopupShowing();
                searchInputController.updateState(popState);
                searchInputController.dropdownShowing = popState;
                break;
            default:
                ((TextInputLayout) this.target).n.requestLayout();
        }
    }
}
