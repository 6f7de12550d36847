/*
 * Left out of the build: the cases of DialogDismissTask that are library runnables R8 merged into it
 * (case 0 MaterialShowcaseView reveal, 1 ActivityRecreator, 2-4 ComponentActivity, 5 emoji2 font loading,
 * 6 ProcessLifecycleOwner, 7 CarouselLayoutManager, 8 timepicker, 9 SideSheetBehavior settling, 10-11 library
 * schedulers, 22-23 and default material text-field end icons). They reach private library members and
 * cannot compile against the real jars; no app code constructs these kinds. Kept verbatim for reference.
 */
import sheets.DownloadListScreen;
import activitycompat.ActivityLifecycleHook;
import activitycompat.ActivityRecreateCompat;
import animation.RevealAnimationFactory;
import callbacks.FeatureFlags;
import drag.DragHelper;
import fonts.FontResult;
import helpers.StringChecks;
import holders.ValueHolder;
import inputs.ControlState;
import inputs.SearchInputController;
import scheduling.ScheduledAction;
import speed.SpeedHelper;
import speed.SpeedTask;
import targets.ViewTarget;
import typeface.TypefaceHelper;
import android.animation.Animator;
import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.view.ViewAnimationUtils;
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
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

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
