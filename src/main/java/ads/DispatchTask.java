/*
 * Runs one of many unrelated small jobs, chosen by an integer opcode fixed at construction, as a
 * single Runnable. run() switches on the opcode and casts target and arg to whatever that case
 * needs, so the opcode and the object types must match or the cast throws ClassCastException.
 * Cases 6 to 14 serve file-system commands: each reads parameters from a ControllerMessage
 * payload, refreshes controller storage, answers with a JSON reply holding a "success" flag and
 * then calls FileStore.finish on the runner's store. Other cases post to blocking queues, check a
 * heartbeat, keep a swipe drag settling, batch tasks for a limited dispatcher, start ad loads, and
 * hand cases 24 and 26 to 28 to private helpers.
 */
package ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.internal.overlay.AdOverlayInfoParcel;
import com.google.android.gms.internal.ads.AG;
import com.google.android.gms.internal.ads.BH;
import com.google.android.gms.internal.ads.Ca;
import com.google.android.gms.internal.ads.Da;
import com.google.android.gms.internal.ads.Ff;
import com.google.android.gms.internal.ads.Gf;
import com.google.android.gms.internal.ads.H3_2;
import com.google.android.gms.internal.ads.H_2;
import com.google.android.gms.internal.ads.Hf;
import com.google.android.gms.internal.ads.K5;
import com.google.android.gms.internal.ads.L5;
import com.google.android.gms.internal.ads.L7;
import com.google.android.gms.internal.ads.LG;
import com.google.android.gms.internal.ads.M5;
import com.google.android.gms.internal.ads.N5;
import com.google.android.gms.internal.ads.Nx;
import com.google.android.gms.internal.ads.O7;
import com.google.android.gms.internal.ads.PG;
import com.google.android.gms.internal.ads.Q3_2;
import com.google.android.gms.internal.ads.QG;
import com.google.android.gms.internal.ads.V5;
import com.google.android.gms.internal.ads.W3_2;
import com.google.android.gms.internal.ads.W5;
import com.google.android.gms.internal.ads.Y9;
import com.google.android.gms.internal.ads.Z5;
import com.google.android.gms.internal.ads.bq;
import com.google.android.gms.internal.ads.ge;
import com.google.android.gms.internal.ads.kt;
import com.google.android.gms.internal.ads.oJ;
import com.google.android.gms.internal.ads.pa;
import com.google.android.gms.internal.ads.ra;
import com.google.android.gms.internal.ads.rc;
import com.google.android.gms.internal.ads.ta;
import com.google.android.gms.internal.ads.um;
import com.google.android.gms.internal.ads.vH;
import com.google.android.gms.internal.ads.va;
import com.google.android.gms.internal.ads.wa;
import com.google.android.gms.internal.ads.xa;
import com.google.android.gms.internal.ads.zzbtx;
import com.google.android.material.behavior.SwipeDismissBehavior;

import ads.client.AdRequestData;
import ads.client.ClientRegistry;
import ads.client.RequestParcels;
import admanager.AdLoadRequester;
import admanager.AdRequestWrapper;
import admanager.AdViewBase;
import binder.BinderProxy;
import contexts.EmptyContext;
import core.StringChecks;
import coroutines.ExceptionHandling;
import coroutines.TaskDispatcher;
import dispatch.LimitedTaskDispatcher;
import drag.DragHelper;
import events.MessageEvent;
import files.FileStore;
import formats.StringFormats;
import guards.ContextGuard;
import json.SizeFormatter;
import logging.AdLog;
import logging.LoadFailure;
import logging.VersionInfo;
import measurement.MeasurementClient;
import network.RequestDispatcher;
import overlay.OverlayLauncher;
import pairs.IntPair;
import refs.MutableRef;
import requests.NetworkRequest2;
import scheduling.RepeatingTask;
import services.AdServices;
import shared.SharedHolder;
import state.StateHolder;
import text.CursorHelper;
import tracing.TraceLog;
import tracing.UiThread;
import viewsupport.ViewSupport;
import wrappers.WrappedObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A task is used once per post. The one exception is case 18, which rewrites arg and dispatches
 * the same instance again, and case 17, which reposts itself.
 */
public final class DispatchTask implements Runnable {
    /**
     * Values 0 to 28 have their own case in run(). Any other value falls to the default case,
     * which shows an ad overlay.
     */
    public final int opcode;
    /**
     * The object the selected case acts on. Its runtime type depends entirely on opcode.
     */
    public final Object target;
    /**
     * Not final because case 18 stores the next queued Runnable here before dispatching this same
     * task again.
     */
    public Object arg;

    /**
     * Checks whether entryPath resolves to a location under the folder named by folderPrefix.
     * Canonical paths collapse ".." segments and links before comparing. For example, prefix
     * "/data/ads/" gives the folder "/data/ads/". An entry "/data/ads/a.js" passes, but
     * "/data/ads/../x.js" becomes "/data/x.js" and fails.
     */
    private static boolean isInsideFolder(String folderPrefix, String entryPath) throws IOException {
        // Appending "x" and taking the parent turns "/data/ads/" into "/data/ads". A prefix
        // without a trailing separator, such as "/data/ads", would resolve to "/data" instead.
        String folder = new File(folderPrefix + "x").getAbsoluteFile().getParentFile().getCanonicalPath();
        // Adding the separator keeps a sibling like "/data/ads2/f" from matching the folder
        // "/data/ads" by plain prefix comparison.
        if (!folder.endsWith(File.separator)) {
            folder = folder + File.separator;
        }
        return new File(entryPath).getCanonicalPath().startsWith(folder);
    }

    /**
     * Builds the opcode 17 task. It keeps settling the behaviour's drag and reposts itself on the
     * given view.
     */
    public DispatchTask(SwipeDismissBehavior target, View arg, boolean flag) {
        this.opcode = 17;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Used by opcode 24 with a Z5 as target and a View as arg. It builds a V5 from the task's
     * fields and may skip the view based on its tag. It then asks task.a for a pair of counts and
     * decides whether to hand the content to the queue in task.n. Any exception is logged and
     * reported, never rethrown, so a bad view cannot break the caller's loop.
     */
    private final void fetchContent() {
        Z5 task = (Z5) this.target;
        View view = (View) this.arg;
        task.getClass();
        try {
            V5 content = new V5(task.p, task.q, task.r, task.s, task.t, task.u, task.v, task.y);
            StateHolder holder = AdServices.instance.contextHolder;
            // holder.second is read under holder.first's lock, so the context is taken from a
            // consistent snapshot of the shared tracker.
            Object lock = holder.first;
            Context context;
            synchronized (lock) {
                W5 tracker = (W5) holder.second;
                if (tracker != null) {
                    context = tracker.l;
                } else {
                    context = null;
                }
            }
            // The tag comparison runs only when both a context and a non-empty task.w exist.
            // Otherwise every view proceeds to counting.
            if (context != null && !TextUtils.isEmpty(task.w)) {
                Resources resources = context.getResources();
                L7 tagKeyFlag = O7.O;
                // The tag key is a resource id looked up by the name stored in flag O7.O, within
                // the app's own package.
                String tag = (String) view.getTag(resources.getIdentifier(
                        (String) ClientRegistry.instance.flags.get(tagKeyFlag), "id", context.getPackageName()));
                // views carrying the same tag are skipped
                if (tag != null && tag.equals(task.w)) {
                    return;
                }
            }
            IntPair counts = task.a(view, content);
            // content.b() runs before the counts are examined, so the queue checks below see the
            // content after that call.
            content.b();
            // Worked cases: counts (0,0) queue nothing. Counts (0,2) are queued directly. Counts
            // (3,0) are queued only when content.k is nonzero and an equal entry is not already in
            // task.n's list.
            if (counts.first != 0 || counts.second != 0) {
                if (counts.second == 0) {
                    if (content.k == 0) {
                        return;
                    }
                    W3_2 queue = task.n;
                    Object queueLock = queue.m;
                    // The duplicate check holds queue.m, the same object the queue exposes as its
                    // lock, while scanning the LinkedList.
                    synchronized (queueLock) {
                        if (((LinkedList) queue.n).contains(content)) {
                            return;
                        }
                    }
                }
                task.n.h(content);
            }
        } catch (Exception e) {
            AdLog.error("Exception in fetchContentOnUIThread", e);
            AdServices.instance.errorReporter.report("ContentFetchTask.fetchContent", e);
        }
    }

    /**
     * Used by opcode 26 with a Context as target and a StateHolder as arg. When flag O7.s4 is
     * true, it loads the logger binder from a dynamically loaded module, stores the interface in
     * holder.first, passes it the wrapped context and marks holder.flag. When the flag is false,
     * nothing happens.
     */
    private final void loadClearcutLogger() {
        L7 clearcutFlag = O7.s4;
        boolean enabled = (Boolean) ClientRegistry.instance.flags.get(clearcutFlag);
        StateHolder holder = (StateHolder) this.arg;
        Context context = (Context) this.target;
        if (enabled) {
            try {
                N5 logger;
                try {
                    // A local implementation is used directly when the binder offers one.
                    // Otherwise an L5 proxy is built around the binder with the interface
                    // descriptor.
                    IBinder binder = StringChecks.moduleLoader(context)
                            .load("com.google.android.gms.ads.clearcut.DynamiteClearcutLogger");
                    int stubMarker = M5.k;
                    // A null binder yields a null logger. The Q2 call below then throws
                    // NullPointerException, which the outer catch absorbs, so holder.flag is not
                    // set.
                    if (binder == null) {
                        logger = null;
                    } else {
                        IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.clearcut.IClearcut");
                        logger = local instanceof N5 ? (N5) local
                                : new L5(binder, "com.google.android.gms.ads.clearcut.IClearcut", 2);
                    }
                } catch (Exception e) {
                    // Any loader exception is wrapped in LoadFailure so that one outer catch
                    // handles loading and remote-call failures alike.
                    throw new LoadFailure(e);
                }
                holder.first = logger;
                WrappedObject wrappedContext = new WrappedObject(context);
                ((L5) holder.first).Q2(wrappedContext);
                // The flag is set only after Q2 returns without throwing, so it marks a logger
                // that accepted the context.
                holder.flag = true;
                return;
            } catch (LoadFailure | RemoteException | NullPointerException e) {
                // reported below
            }
            // Reached only after a caught failure, because the success path returns early.
            AdLog.debug("Cannot dynamite load clearcut");
        }
    }

    /**
     * Used by opcode 27 with a Ca callback as target and a Da factory as arg. It creates an ra
     * engine from the factory's context and version info, then installs a loaded listener and two
     * message handlers. Next it loads the factory's path as script, markup or wrapper, and finally
     * posts a delayed timeout task. Creation failure either reports through the callback or fails
     * the callback's ge future, depending on flag O7.W6.
     */
    private final void loadJavascriptEngine() {
        Ca callback = (Ca) this.target;
        Da factory = (Da) this.arg;
        factory.getClass();
        AdServices.instance.clock.getClass();
        // One start time is shared by the loaded listener, the /jsLoaded handler and the timeout
        // task, so they all measure from the same moment.
        long currentTimeMillis = System.currentTimeMillis();
        // The same list instance goes to both the loaded listener and the timeout task, which lets
        // them see each other's additions.
        ArrayList list = new ArrayList<>();
        ra engine;
        try {
            TraceLog.verbose("loadJavascriptEngine > Before createJavascriptEngine");
            Context context = (Context) factory.c;
            VersionInfo versionInfo = (VersionInfo) factory.e;
            engine = new ra(context, versionInfo);
            TraceLog.verbose("loadJavascriptEngine > After createJavascriptEngine");
        } catch (Throwable e) {
            AdLog.error("Error creating webview.", e);
            L7 reportFlag = O7.W6;
            // With the flag on, failure goes only to callback.o. With it off, it is reported
            // globally and the callback's ge is completed with a bare Exception.
            if ((Boolean) ClientRegistry.instance.flags.get(reportFlag)) {
                callback.o("SdkJavascriptFactory.loadJavascriptEngine.createJavascriptEngine", e);
                return;
            }
            AdServices.instance.errorReporter.report("SdkJavascriptFactory.loadJavascriptEngine", e);
            callback.getClass();
            Exception failure = new Exception();
            ((ge) callback.a).c(failure);
            return;
        }
        TraceLog.verbose("loadJavascriptEngine > Before setting new engine loaded listener");
        va loadedListener = new va(factory, list, currentTimeMillis, callback, engine);
        engine.k.J().r = new bq(loadedListener, 9);
        TraceLog.verbose("loadJavascriptEngine > Before registering GmsgHandler for /jsLoaded");
        engine.q("/jsLoaded", new wa(factory, currentTimeMillis, callback, engine));
        // The xa handler needs a reference to itself. The ref is filled in right after
        // construction because the object cannot pass itself to its own constructor.
        MutableRef reloadRef = new MutableRef();
        xa reloadHandler = new xa(factory, engine, reloadRef);
        reloadRef.value = reloadHandler;
        TraceLog.verbose("loadJavascriptEngine > Before registering GmsgHandler for /requestReload");
        engine.q("/requestReload", reloadHandler);
        String path = (String) factory.d;
        TraceLog.verbose("loadJavascriptEngine > javascriptPath: ".concat(String.valueOf(path)));
        String afterLoadMessage;
        // The path's shape picks the load. For example, "lib/sdk.js" is embedded as a script src
        // in a minimal page, "<html>..." is loaded as markup as it stands, and anything else goes
        // through the wrapper load.
        if (path.endsWith(".js")) {
            TraceLog.verbose("loadJavascriptEngine > Before newEngine.loadJavascript");
            TraceLog.verbose("loadJavascript on adWebView from path: ".concat(path));
            // The path is inserted into the page as written, with no escaping, inside the quoted
            // src attribute.
            String html = "<!DOCTYPE html><html><head><script src=\"" + path + "\"></script></head><body></body></html>";
            ra.h(new pa(engine, html, 3));
            afterLoadMessage = "loadJavascriptEngine > After newEngine.loadJavascript";
        } else if (path.startsWith("<html>")) {
            TraceLog.verbose("loadJavascriptEngine > Before newEngine.loadHtml");
            TraceLog.verbose("loadHtml on adWebView from html");
            ra.h(new pa(engine, path, 2));
            afterLoadMessage = "loadJavascriptEngine > After newEngine.loadHtml";
        } else {
            TraceLog.verbose("loadJavascriptEngine > Before newEngine.loadHtmlWrapper");
            TraceLog.verbose("loadHtmlWrapper on adWebView from path: ".concat(path));
            ra.h(new pa(engine, path, 0));
            afterLoadMessage = "loadJavascriptEngine > After newEngine.loadHtmlWrapper";
        }
        TraceLog.verbose(afterLoadMessage);
        TraceLog.verbose("loadJavascriptEngine > Before calling ADMOB_UI_HANDLER.postDelayed");
        // The timeout task is posted whichever load branch ran. Its delay comes from flag O7.c and
        // is treated as milliseconds by postDelayed.
        Handler handler = UiThread.handler;
        ta timeoutTask = new ta(factory, callback, engine, list, currentTimeMillis, 1);
        L7 timeoutFlag = O7.c;
        handler.postDelayed(timeoutTask, ((Integer) ClientRegistry.instance.flags.get(timeoutFlag)).intValue());
    }

    /**
     * Used by opcode 28 with a Context as target and an identifier String as arg. After
     * O7.a(context), it returns at once when flag O7.n0 is true. Otherwise it builds consent
     * settings, lazily creates the shared MeasurementClient, loads the measurement manager binder
     * and sends it the wrapped context plus a Y9 callback built on the client's proxy.
     */
    private final void initMeasurement() {
        Context context = (Context) this.target;
        // O7.a runs before any flag read, so the flags below are looked up only after it has been
        // called with this context.
        O7.a(context);
        L7 disabledFlag = O7.n0;
        ClientRegistry registry = ClientRegistry.instance;
        if ((Boolean) registry.flags.get(disabledFlag)) {
            return;
        }
        Bundle bundle = new Bundle();
        L7 measurementFlag = O7.c0;
        bundle.putBoolean("measurementEnabled", (Boolean) registry.flags.get(measurementFlag));
        L7 denyStorageFlag = O7.j0;
        // When flag O7.j0 is set, both storage kinds are marked denied in the bundle handed to the
        // client.
        if ((Boolean) registry.flags.get(denyStorageFlag)) {
            bundle.putString("ad_storage", "denied");
            bundle.putString("analytics_storage", "denied");
        }
        String identifier = (String) this.arg;
        ContextGuard.check(context);
        // Double-checked creation under the class lock. Only the first caller's context,
        // identifier and bundle build the client, and later calls reuse it with whatever settings
        // it was created with.
        if (MeasurementClient.sharedInstance == null) {
            synchronized (MeasurementClient.class) {
                if (MeasurementClient.sharedInstance == null) {
                    MeasurementClient.sharedInstance = new MeasurementClient(context, identifier, bundle);
                }
            }
        }
        SharedHolder proxy = MeasurementClient.sharedInstance.proxy;
        try {
            Hf manager;
            try {
                IBinder binder = StringChecks.moduleLoader(context)
                        .load("com.google.android.gms.ads.measurement.DynamiteMeasurementManager");
                int stubMarker = Gf.k;
                if (binder == null) {
                    manager = null;
                } else {
                    IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.measurement.IMeasurementManager");
                    manager = local instanceof Hf ? (Hf) local
                            : new Ff(binder, "com.google.android.gms.ads.measurement.IMeasurementManager", 2);
                }
            } catch (Exception e) {
                throw new LoadFailure(e);
            }
            WrappedObject wrappedContext = new WrappedObject(context);
            Y9 measurementCallback = new Y9(proxy);
            // A null manager makes obtainData throw NullPointerException, which the catch below
            // turns into a warning.
            BinderProxy binderProxy = (Ff) manager;
            Parcel parcel = binderProxy.obtainData();
            // The context is written before the callback. The receiving side reads the parcel in
            // the order it was written, so this order must be kept.
            K5.e(parcel, wrappedContext);
            K5.e(parcel, measurementCallback);
            binderProxy.transact(parcel, 2);
        } catch (LoadFailure | NullPointerException | RemoteException e) {
            AdLog.warn("#007 Could not call remote method.", e);
        }
    }

    @Override
    public final void run() {
        // Counts tasks run in one pass of case 18. No other case uses it.
        int i = 0;
        switch (this.opcode) {
            case 0:
                {
                    // arg is the listener name and target is the value. The event carries the
                    // value only when isValid accepts either the name or the value.
                    String name = (String) this.arg;
                    try {
                        MessageListener listener = (MessageListener) StringChecks.controller().messageListeners.get(name);
                        if (listener != null) {
                            String value = (String) this.target;
                            MessageEvent event = new MessageEvent(2);
                            if (NetworkConnectionReceiver.isValid(name) || NetworkConnectionReceiver.isValid(value)) {
                                event.value = value;
                            }
                            listener.onMessage(event);
                        }
                    } catch (RuntimeException e) {
                    }
                    return;
                }
            case 1:
                {
                    // The inner event JSON is stored under "message" as a string, not as a nested
                    // object. For example, the outer message is
                    // {"type":"iab_hook","message":"{\"session_type\":1,...}"}.
                    JsonStore message = new JsonStore();
                    JsonStore event = new JsonStore();
                    SessionInfo session = (SessionInfo) this.target;
                    SizeFormatter.putInt(session.sessionType, event, "session_type");
                    SizeFormatter.putString(event, "session_id", session.sessionId);
                    SizeFormatter.putString(event, "event", (String) this.arg);
                    SizeFormatter.putString(message, "type", "iab_hook");
                    SizeFormatter.putString(message, "message", event.toString());
                    new ControllerMessage(0, message, "CustomMessage.controller_send").send();
                    return;
                }
            case 2:
                ((MessageResponder) this.target).message.reply((JsonStore) this.arg).send();
                return;
            case 3:
                {
                    StateHolder holder = (StateHolder) this.target;
                    holder.flag = true;
                    // The flag is set before show() is called, and second then holds the dialog
                    // that show() returned.
                    holder.second = ((AlertDialog.Builder) this.arg).show();
                    return;
                }
            case 4:
                {
                    ((ArrayList) ((HistoryEntry) this.target).listeners).add((SearchFocusListener) this.arg);
                    return;
                }
            case 5:
                ((QueuedItem) this.arg).process();
                ((ProgressUpdateTask) this.target).logger().flush();
                return;
            case 6:
                {
                    FileTaskRunner runner = (FileTaskRunner) this.target;
                    // getClass() throws NullPointerException if the runner has no store, before
                    // any file work starts. The same call appears in each file case.
                    runner.fileStore.getClass();
                    ControllerMessage message = (ControllerMessage) this.arg;
                    JsonStore params = message.payload;
                    String filePath = params.optString("filepath");
                    String data = params.optString("data");
                    // Only the exact encoding "utf8" selects UTF-8 handling. Any other value,
                    // including an empty one, passes false to FileStore.write.
                    boolean utf8 = params.optString("encoding").equals("utf8");
                    // Storage is refreshed before the file operation in every file case.
                    StringChecks.controller().storage().refresh();
                    JsonStore reply = new JsonStore();
                    try {
                        FileStore.write(filePath, data, utf8);
                        SizeFormatter.putBoolean(reply, "success", true);
                        message.reply(reply).send();
                    } catch (IOException e) {
                        // On write failure the reply is still sent, with success false, so the
                        // requester always gets an answer.
                        StringFormats.putAndReply(reply, "success", false, message, reply);
                    }
                    FileStore.finish(runner.fileStore);
                    return;
                }
            case 7:
                {
                    ControllerMessage message = (ControllerMessage) this.arg;
                    String filePath = message.payload.optString("filepath");
                    File file = new File(filePath);
                    FileTaskRunner runner = (FileTaskRunner) this.target;
                    runner.fileStore.getClass();
                    StringChecks.controller().storage().refresh();
                    JsonStore reply = new JsonStore();
                    // The success value is whatever FileStore.delete returns for the file.
                    StringFormats.putAndReply(reply, "success", FileStore.delete(file), message, reply);
                    FileStore.finish(runner.fileStore);
                    return;
                }
            case 8:
                {
                    FileTaskRunner runner = (FileTaskRunner) this.target;
                    runner.fileStore.getClass();
                    ControllerMessage message = (ControllerMessage) this.arg;
                    String filePath = message.payload.optString("filepath");
                    StringChecks.controller().storage().refresh();
                    JsonStore reply = new JsonStore();
                    // File.list returns null when the path is not a directory or cannot be read.
                    // That case produces a success-false reply.
                    String[] names = new File(filePath).list();
                    if (names != null) {
                        SharedHolder entries = new SharedHolder(25);
                        for (String entryName : names) {
                            JsonStore entry = new JsonStore();
                            SizeFormatter.putString(entry, "filename", entryName);
                            // For example, a folder holding "a.txt" and directory "sub" yields
                            // entries
                            // [{filename:"a.txt",is_folder:false},{filename:"sub",is_folder:true}].
                            // File.list gives no ordering guarantee.
                            String entryPath = CursorHelper.join(filePath, entryName);
                            if (new File(entryPath).isDirectory()) {
                                SizeFormatter.putBoolean(entry, "is_folder", true);
                            } else {
                                SizeFormatter.putBoolean(entry, "is_folder", false);
                            }
                            entries.add(entry);
                        }
                        SizeFormatter.putBoolean(reply, "success", true);
                        SizeFormatter.putArray(reply, "entries", entries);
                        message.reply(reply).send();
                    } else {
                        StringFormats.putAndReply(reply, "success", false, message, reply);
                    }
                    FileStore.finish(runner.fileStore);
                    return;
                }
            case 9:
                {
                    FileTaskRunner runner = (FileTaskRunner) this.target;
                    runner.fileStore.getClass();
                    ControllerMessage message = (ControllerMessage) this.arg;
                    JsonStore params = message.payload;
                    String filePath = params.optString("filepath");
                    String encoding = params.optString("encoding");
                    // Unlike case 6, the encoding is null-checked before comparison. utf8 is true
                    // only for exactly "utf8".
                    boolean utf8 = encoding != null && encoding.equals("utf8");
                    StringChecks.controller().storage().refresh();
                    JsonStore reply = new JsonStore();
                    try {
                        StringBuilder builder = FileStore.read(filePath, utf8);
                        SizeFormatter.putBoolean(reply, "success", true);
                        SizeFormatter.putString(reply, "data", builder.toString());
                        message.reply(reply).send();
                    } catch (IOException e) {
                        StringFormats.putAndReply(reply, "success", false, message, reply);
                    }
                    FileStore.finish(runner.fileStore);
                    return;
                }
            case 10:
                {
                    FileTaskRunner runner = (FileTaskRunner) this.target;
                    runner.fileStore.getClass();
                    ControllerMessage message = (ControllerMessage) this.arg;
                    JsonStore params = message.payload;
                    String filePath = params.optString("filepath");
                    String newFilePath = params.optString("new_filepath");
                    StringChecks.controller().storage().refresh();
                    JsonStore reply = new JsonStore();
                    try {
                        ControllerMessage response;
                        // renameTo returns false when the platform refuses the move, for example
                        // when the target directory is missing. That yields success false rather
                        // than an exception.
                        if (new File(filePath).renameTo(new File(newFilePath))) {
                            SizeFormatter.putBoolean(reply, "success", true);
                            response = message.reply(reply);
                        } else {
                            SizeFormatter.putBoolean(reply, "success", false);
                            response = message.reply(reply);
                        }
                        response.send();
                    } catch (Exception e) {
                        StringFormats.putAndReply(reply, "success", false, message, reply);
                    }
                    FileStore.finish(runner.fileStore);
                    return;
                }
            case 11:
                {
                    FileTaskRunner runner = (FileTaskRunner) this.target;
                    runner.fileStore.getClass();
                    ControllerMessage message = (ControllerMessage) this.arg;
                    String filePath = message.payload.optString("filepath");
                    StringChecks.controller().storage().refresh();
                    JsonStore reply = new JsonStore();
                    try {
                        // "result" reports existence, while "success" reports only that the check
                        // ran. A missing file therefore replies {result:false, success:true}.
                        SizeFormatter.putBoolean(reply, "result", new File(filePath).exists());
                        SizeFormatter.putBoolean(reply, "success", true);
                        message.reply(reply).send();
                    } catch (Exception e) {
                        // On an exception both flags are false, and the stack trace is printed in
                        // addition to the reply.
                        SizeFormatter.putBoolean(reply, "result", false);
                        StringFormats.putAndReply(reply, "success", false, message, reply);
                        e.printStackTrace();
                    }
                    FileStore.finish(runner.fileStore);
                    return;
                }
            case 12:
                {
                    FileTaskRunner runner = (FileTaskRunner) this.target;
                    runner.fileStore.getClass();
                    ControllerMessage message = (ControllerMessage) this.arg;
                    JsonStore params = message.payload;
                    String filePath = params.optString("filepath");
                    StringChecks.controller().storage().refresh();
                    JsonStore reply = new JsonStore();
                    try {
                        // The payload gives a byte offset, a size, a gunzip flag and an optional
                        // output path. Missing or empty output_filepath returns the data inline
                        // instead of writing a file.
                        int offset = params.optInt("offset");
                        int size = params.optInt("size");
                        boolean gunzip = params.getBoolean("gunzip");
                        String outputPath = params.optString("output_filepath");
                        InputStream fileStream = new FileInputStream(filePath);
                        UrlFocusListener limitedStream = new UrlFocusListener();
                        InputStream stream = limitedStream;
                        limitedStream.source = fileStream;
                        // Skipping is done on the raw file stream before the wrapper's limit is
                        // set, so the skipped bytes pass beneath the wrapper. skip may move less
                        // than asked, which is why it loops.
                        for (; offset > 0; offset -= (int) fileStream.skip(offset)) {}
                        limitedStream.limit = size;
                        if (gunzip) {
                            // The decompressor sits above the wrapper, so offset and size refer to
                            // positions in the compressed file, not in the decompressed output.
                            stream = new GZIPInputStream(stream, 1024);
                        }
                        if (outputPath.equals("")) {
                            // no output file: the bytes are returned inline
                            int available = stream.available();
                            StringBuilder builder = new StringBuilder(available);
                            byte[] buffer = new byte[1024];
                            while (true) {
                                int read = stream.read(buffer, 0, 1024);
                                if (read < 0) {
                                    break;
                                }
                                // ISO-8859-1 maps each byte to exactly one char, so the string
                                // length equals the byte count. For example, reads of 1024, 1024
                                // and 952 bytes give size 3000.
                                builder.append(new String(buffer, 0, read, "ISO-8859-1"));
                            }
                            SizeFormatter.putInt(builder.length(), reply, "size");
                            SizeFormatter.putString(reply, "data", builder.toString());
                        } else {
                            FileOutputStream output = new FileOutputStream(outputPath);
                            byte[] buffer = new byte[1024];
                            int total = 0;
                            while (true) {
                                int read = stream.read(buffer, 0, 1024);
                                if (read < 0) {
                                    break;
                                }
                                output.write(buffer, 0, read);
                                total += read;
                            }
                            output.close();
                            // Here "size" is the total number of bytes written to the output file,
                            // counted across reads.
                            SizeFormatter.putInt(total, reply, "size");
                        }
                        stream.close();
                        SizeFormatter.putBoolean(reply, "success", true);
                        message.reply(reply).send();
                    } catch (IOException e) {
                        StringFormats.putAndReply(reply, "success", false, message, reply);
                    } catch (OutOfMemoryError e) {
                        StringChecks.controller().logger().log(0, 0, "Out of memory error - disabling AdColony.", false);
                        StringChecks.controller().disable();
                        StringFormats.putAndReply(reply, "success", false, message, reply);
                    }
                    FileStore.finish(runner.fileStore);
                    return;
                }
            case 13:
                {
                    FileStore fileStore = ((FileTaskRunner) this.target).fileStore;
                    ControllerMessage message = (ControllerMessage) this.arg;
                    fileStore.getClass();
                    JsonStore params = message.payload;
                    String filePath = params.optString("filepath");
                    // The bundle file holds many packed entries. Their names come from the payload
                    // array bundle_filenames, matched to the bundle's records by index.
                    String bundlePath = params.optString("bundle_path");
                    SharedHolder fileNames = SizeFormatter.getArray(params, "bundle_filenames");
                    StringChecks.controller().storage().refresh();
                    JsonStore reply = new JsonStore();
                    unpack: {
                        try {
                            File bundleFile = new File(bundlePath);
                            RandomAccessFile bundle = new RandomAccessFile(bundleFile, "r");
                            byte[] header = new byte[32];
                            // The first int of the preamble is read and discarded. The second
                            // gives the number of records.
                            bundle.readInt();
                            int fileCount = bundle.readInt();
                            SharedHolder fileSizes = new SharedHolder(25);
                            byte[] buffer = new byte[1024];
                            // 44-byte entry records follow an 8-byte preamble
                            for (int index = 0; index < fileCount; index++) {
                                bundle.seek(index * 44 + 8);
                                // Each record holds a 32-byte block and an int, both ignored, then
                                // the entry's offset and size. For example, record 2 starts at 8 +
                                // 88 = 96, so its offset is read at 132 and its size at 136.
                                bundle.read(header);
                                bundle.readInt();
                                int entryOffset = bundle.readInt();
                                int entrySize = bundle.readInt();
                                synchronized ((JSONArray) fileSizes.value) {
                                    ((JSONArray) fileSizes.value).put(entrySize);
                                }
                                String entryPath;
                                try {
                                    // The name is joined to filePath by plain concatenation, so
                                    // filePath needs a trailing separator for the entry to land
                                    // inside it.
                                    entryPath = filePath + ((JSONArray) fileNames.value).get(index);
                                } catch (JSONException e) {
                                    String error = "Couldn't extract file name at index " + index
                                            + " unpacking ad unit bundle at " + bundlePath;
                                    StringChecks.controller().logger().log(0, 0, error, false);
                                    SizeFormatter.putBoolean(reply, "success", false);
                                    message.reply(reply).send();
                                    break unpack;
                                }
                                // Entries that resolve outside filePath end the unpack with a
                                // failure reply. Files written for earlier indices stay on disk.
                                if (!isInsideFolder(filePath, entryPath)) {
                                    String error = "Invalid file name at index " + index
                                            + " unpacking ad unit bundle at " + bundlePath;
                                    StringChecks.controller().logger().log(0, 0, error, false);
                                    bundle.close();
                                    SizeFormatter.putBoolean(reply, "success", false);
                                    message.reply(reply).send();
                                    break unpack;
                                }
                                bundle.seek(entryOffset);
                                FileOutputStream output = new FileOutputStream(entryPath);
                                // The entry is copied in 1024-byte chunks plus a remainder. For
                                // example, size 2500 gives 2 full chunks and 452 trailing bytes.
                                int chunks = entrySize / 1024;
                                int remainder = entrySize % 1024;
                                for (int chunk = 0; chunk < chunks; chunk++) {
                                    bundle.read(buffer, 0, 1024);
                                    output.write(buffer, 0, 1024);
                                }
                                bundle.read(buffer, 0, remainder);
                                output.write(buffer, 0, remainder);
                                output.close();
                            }
                            bundle.close();
                            // The bundle is deleted only after every entry was written, and the
                            // reply lists each entry's size in record order.
                            bundleFile.delete();
                            SizeFormatter.putBoolean(reply, "success", true);
                            SizeFormatter.putArray(reply, "file_sizes", fileSizes);
                            message.reply(reply).send();
                            // Every path that replies inside the try leaves through break unpack,
                            // which skips the shared failure reply after the catches.
                            break unpack;
                        } catch (IOException e) {
                            StringFormats.log(0, 0,
                                    CursorHelper.joinMessage("Failed to find or open ad unit bundle at path: ", bundlePath), true);
                        } catch (OutOfMemoryError e) {
                            StringChecks.controller().logger().log(0, 0, "Out of memory error - disabling AdColony.", false);
                            StringChecks.controller().disable();
                        }
                        // Reached only after an IOException or running out of memory, so exactly
                        // one reply is sent per request.
                        StringFormats.putAndReply(reply, "success", false, message, reply);
                    }
                    FileStore.finish(((FileTaskRunner) this.target).fileStore);
                    return;
                }
            case 14:
                {
                    FileTaskRunner runner = (FileTaskRunner) this.target;
                    runner.fileStore.getClass();
                    ControllerMessage message = (ControllerMessage) this.arg;
                    String filePath = message.payload.optString("filepath");
                    StringChecks.controller().storage().refresh();
                    JsonStore reply = new JsonStore();
                    try {
                        // mkdir creates a single level. It returns false when the folder already
                        // exists or its parent is missing, and either way the reply is success
                        // false.
                        if (new File(filePath).mkdir()) {
                            SizeFormatter.putBoolean(reply, "success", true);
                            message.reply(reply).send();
                        } else {
                            SizeFormatter.putBoolean(reply, "success", false);
                            message.reply(reply).send();
                        }
                    } catch (Exception e) {
                        StringFormats.putAndReply(reply, "success", false, message, reply);
                    }
                    FileStore.finish(runner.fileStore);
                    return;
                }
            case 15:
                {
                    HeartbeatMonitor monitor = (HeartbeatMonitor) this.target;
                    // Clearing pendingCheck first marks that this scheduled check has started
                    // running.
                    monitor.pendingCheck = null;
                    if (StringChecks.hasController()) {
                        ProgressUpdateTask controller = StringChecks.controller();
                        Countdown countdown = (Countdown) this.arg;
                        // For example, remaining 0 with an active heartbeat handles a timeout,
                        // logs the report and stops the monitor. Remaining 500 with the controller
                        // enabled reschedules and returns. A disabled controller just stops the
                        // monitor.
                        if (countdown.remainingMillis() == 0L && controller.heartbeat.active) {
                            controller.handleHeartbeatTimeout();
                            StringBuilder builder = new StringBuilder("Controller heartbeat timeout occurred. ")
                                    .append("Timeout set to: " + countdown.timeoutMillis + " ms. ")
                                    .append("Interval set to: " + controller.heartbeatInterval + " ms. ")
                                    .append("Heartbeat last reply: ");
                            HeartbeatReply lastReply = (HeartbeatReply) monitor.lastReply;
                            String report = builder
                                    .append(lastReply != null ? ((JsonStore) lastReply.data).toString() : "null")
                                    .toString();
                            StringChecks.controller().logger().log(0, 0, report, true);
                        } else if (!controller.disabled) {
                            long interval = controller.heartbeatInterval;
                            NetworkConnectionReceiver.schedule((RepeatingTask) monitor.heartbeatTask, interval);
                            return;
                        }
                        monitor.stop();
                    }
                    return;
                }
            case 16:
                try {
                    ((RequestDispatcher) this.target).queue.put((NetworkRequest2) this.arg);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return;
            case 17:
                {
                    DragHelper dragHelper = ((SwipeDismissBehavior) this.target).a;
                    // The task reposts itself on the view's next animation frame for as long as
                    // settling continues. It stops once the helper is absent or reports that it is
                    // done.
                    if (dragHelper != null && dragHelper.continueSettling()) {
                        WeakHashMap animators = ViewSupport.animatorMap;
                        ((View) this.arg).postOnAnimation(this);
                    }
                    return;
                }
            case 18:
                {
                    LimitedTaskDispatcher limited;
                    TaskDispatcher dispatcher;
                    while (true) {
                        try {
                            ((Runnable) this.arg).run();
                        } catch (Throwable e) {
                            ExceptionHandling.handle(EmptyContext.INSTANCE, e);
                        }
                        // Each pass runs the current task, then pulls the next from the limited
                        // dispatcher. A thrown task is handled by ExceptionHandling, so one
                        // failure does not end the batch.
                        limited = (LimitedTaskDispatcher) this.target;
                        Runnable next = limited.nextTask();
                        if (next == null) {
                            return;
                        }
                        this.arg = next;
                        // after 16 tasks, hand back to the underlying dispatcher if it wants to
                        if (++i < 16) {
                            continue;
                        }
                        dispatcher = limited.dispatcher;
                        if (dispatcher.isDispatchNeeded()) {
                            break;
                        }
                    }
                    dispatcher.dispatch(limited, this);
                    return;
                }
            case 19:
                {
                    AdRequestData request = (AdRequestData) this.target;
                    AdLoadRequester loader = (AdLoadRequester) this.arg;
                    loader.getClass();
                    try {
                        // The request is converted to a parcel with the loader's context before
                        // the remote loadAd call. A RemoteException is only logged.
                        loader.service.loadAd(RequestParcels.create(loader.context, request));
                    } catch (RemoteException e) {
                        AdLog.error("Failed to load ad.", e);
                    }
                    return;
                }
            case 20:
                {
                    AdViewBase adView = (AdViewBase) this.arg;
                    AdRequestWrapper request = (AdRequestWrapper) this.target;
                    try {
                        adView.controller.loadAd(request.request);
                    } catch (IllegalStateException e) {
                        // The IllegalStateException is passed to rc, obtained for the view's
                        // context, with the tag "BaseAdView.loadAd".
                        rc.a(adView.getContext()).b("BaseAdView.loadAd", e);
                    }
                    return;
                }
            case 21:
                {
                    H_2 host = (H_2) this.arg;
                    host.getClass();
                    int platformLevel = Nx.a;
                    PG core = host.b.k;
                    core.getClass();
                    um listener = (um) this.target;
                    LG lg = new LG(listener);
                    kt listeners = core.k;
                    // The listener is wrapped in an LG and handed to the core's kt with the value
                    // 25, then b() is called on that same kt.
                    listeners.c(25, lg);
                    listeners.b();
                    return;
                }
            case 22:
                {
                    H_2 host = (H_2) this.arg;
                    AG ag = (AG) this.target;
                    host.getClass();
                    synchronized (ag) {}
                    int platformLevel = Nx.a;
                    BH collector = host.b.k.p;
                    // The event time is derived from the collector before f is called, and the
                    // same value is passed both to f and to the QG.
                    vH eventTime = collector.i((oJ) collector.n.o);
                    collector.f(eventTime, 1020, new QG(eventTime, ag, 2));
                    return;
                }
            case 23:
                try {
                    ((H3_2) this.target).l.put((Q3_2) this.arg);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return;
            case 24:
                fetchContent();
                return;
            case 25:
                // This forwards cancellation: when the ge in arg has been cancelled, the target
                // future is cancelled with interruption allowed.
                if (((ge) this.arg).isCancelled()) {
                    ((Future) this.target).cancel(true);
                }
                return;
            case 26:
                loadClearcutLogger();
                return;
            case 27:
                loadJavascriptEngine();
                return;
            case 28:
                initMeasurement();
                return;
            default:
                {
                    OverlayLauncher launcher = AdServices.instance.overlayLauncher;
                    // Any opcode without its own case lands here and shows the overlay described
                    // by arg, using the target's a field.
                    OverlayLauncher.show(((zzbtx) this.target).a, (AdOverlayInfoParcel) this.arg, true);
                    return;
                }
        }
    }

    /**
     * Note the argument order (arg, opcode, target). It differs from the four-argument
     * constructor, so swapping them swaps the roles of target and arg.
     */
    public DispatchTask(Object arg, int opcode, Object target) {
        this.opcode = opcode;
        this.arg = arg;
        this.target = target;
    }

    /**
     * Target comes first here, followed by arg and then opcode.
     */
    public DispatchTask(Object target, Object arg, int opcode, boolean flag) {
        this.opcode = opcode;
        this.target = target;
        this.arg = arg;
    }
}
