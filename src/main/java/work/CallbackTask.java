/*
 * Runs one deferred action chosen by the integer type given at construction, casting the stored
 * object o to whatever that branch expects. Types 0 to 28 each have their own branch, and any
 * other value falls to the default, which treats o as a remote callback. Some branches queue more
 * work: type 4 re-posts this same task each animation frame while scrolling continues, type 12
 * posts new type-9 tasks for the views it tears down, and type 17 schedules a DispatchTask on its
 * holder. The task keeps no state between runs beyond its two final fields.
 */
package work;

import ads.AdContainer;
import ads.AdContainerHelper;
import ads.AdOptions;
import ads.AdReference;
import ads.AdRegistry;
import ads.AdRequestHandler;
import ads.AdSession;
import ads.AdSlot;
import ads.AndroidJsBridge;
import ads.BookmarkEntry;
import ads.BridgeWebViewClient;
import ads.Countdown;
import ads.DeferredEvent;
import ads.DispatchTask;
import ads.DownloadTask2;
import ads.FileNameUtils;
import ads.HistoryEntry;
import ads.JsonStore;
import ads.ListenerEntry;
import ads.ListenerRegistry;
import ads.ProgressUpdateTask;
import ads.QuickLinksHolder;
import ads.ServiceRequest;
import ads.TipDismissListener;

import ads.client.AdListener;
import ads.client.CompleteHolder;
import ads.client.ListenerHolder;
import ads.client.LoadHolder;

import appset.AppSetIdStore;

import callback.PendingCallback;

import completion.CompletionListener;
import completion.CompletionNotifier;

import constraints.ConstraintsTracker;

import controller.BottomSheetController;

import core.StringChecks;

import drag.DragHelper;

import events.EventDispatcher;

import futures.PendingResult;

import helpers.CursorHelper;

import logging.AdLog;

import manager.WorkManagerInstance;

import model.WorkSpec;

import sheet.SettleTracker;

import support.CoordinatorHelper;

import text.StringFormats;

import views.ViewRegistry;

import widget.ClampedScroller;
import widget.ListAutoScroller;

import work.tasks.SizeFormatter;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.I;
import androidx.work.Worker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.adcolony.sdk.AdColonyAdViewActivity;
import com.adcolony.sdk.AdColonyInterstitialActivity;
import com.google.android.gms.internal.ads.Ly;
import com.google.android.gms.internal.ads.fa;
import com.google.android.gms.internal.ads.kd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;

/**
 * Runnable that performs one of several deferred actions on its target object;
 * the action is selected by the type given at construction.
 */
public final class CallbackTask implements Runnable{
	
	/**
	 * Selects the branch of run; it is fixed for the task's life, so re-posting the same instance
	 * repeats the same action.
	 */
	public final int type;
	/**
	 * Target of the action; its required class depends on type, and a mismatch fails with a
	 * ClassCastException only when run executes.
	 */
	public final Object o;
	
	public CallbackTask(Object o, int type){
		this.type = type;
		this.o = o;
	}
	
	// Writes out the pending events; they are cleared also when writing fails
    private final void flushEvents() {        
		// Pending events are checked, serialized with the bookmark, sent and cleared while holding
		// the entry's monitor, so other code synchronizing on the same entry cannot change the
		// list midway; on success the list is cleared only after send returns.
		HistoryEntry hd2 = (HistoryEntry)this.o;
        synchronized (hd2) {
            try {
                if (((ArrayList)hd2.pending).size() > 0) {
                    String str = hd2.serialize((BookmarkEntry)hd2.bookmark, (ArrayList)hd2.pending);
                    ((CoordinatorHelper)hd2.helper).send(str);
                    ((ArrayList)hd2.pending).clear();
                }
            }
            catch (IOException e) {
                ((ArrayList)hd2.pending).clear();
            }
            catch (JSONException jd) {
                ((ArrayList)hd2.pending).clear();
            }
        }
    }
	
	// Dispatch pending LiveData values
    private final void dispatchPending() {
        Object obj;
		// The current value is read from f and f is reset to the static k while holding a; e is
		// then called outside the lock with the value taken.
		Object lock = ((androidx.lifecycle.y_2)o).a;
        synchronized (lock) {
            obj = ((androidx.lifecycle.y_2)o).f;
			((androidx.lifecycle.y_2)o).f = androidx.lifecycle.y_2.k;
        }
        ((androidx.lifecycle.y_2)o).e(obj);
    }
	
	@Override
	public void run(){
		switch(type){
		case 0:
		{
		
		// doWork runs synchronously on the calling thread; its result goes to p.j, while any
		// Throwable, including unchecked errors, goes to p.k instead, so exactly one of the two is
		// called.
		Worker worker = (Worker)o;
		try {
			DownloadListScreen result = worker.doWork();
			worker.p.j(result);
		}
		catch (Throwable e) {
			worker.p.k(e);
		}
		
		break;
		}
		case 1:
		{
		
        AppSetIdStore store = (AppSetIdStore)o;
        // -1 marks that no last-used time was stored; expiry then stays -1 and nothing is cleared.
        long lastUsed = AppSetIdStore.getPreferences((Context)store.context).getLong("app_set_id_last_used_time", -1L);
        long expiry;
        if (lastUsed != -1L) {
            // The offset is in milliseconds: 33696000000 ms is 390 days, so an id last used at
            // time T is cleared by the first run after T plus 390 days.
            expiry = lastUsed + 33696000000L;
        } else {
            expiry = -1L;
        }
        if (expiry != -1L && System.currentTimeMillis() > expiry) {
            Context context2 = (Context)store.context;
            // commit writes synchronously and returns false on failure; a failure is only logged,
            // and the second removal still runs.
            if (!(AppSetIdStore.getPreferences(context2).edit().remove("app_set_id").commit())) {
                String x1 = String.valueOf(context2.getPackageName());
                Log.e("AppSet", x1.length() != 0 ? "Failed to clear app set ID generated for App ".concat(x1) : new String("Failed to clear app set ID generated for App "));
            }
            if (!(context2.getSharedPreferences("app_set_id_storage", 0).edit().remove("app_set_id_last_used_time").commit())) {
                String packageName = String.valueOf(context2.getPackageName());
                Log.e("AppSet", packageName.length() != 0 ? "Failed to clear app set ID last used time for App ".concat(packageName) : new String("Failed to clear app set ID last used time for App "));
            }
        }
		
		break;
		}
		case 2:
		
			// The listener is read and finished under the notifier's lock, so it cannot change
			// between the null check and the finish call when other code updates it under that
			// lock; a null listener makes this a no-op.
			synchronized (((CompletionNotifier)o).lock) {
				CompletionListener completionListener = ((CompletionNotifier)o).listener;
				if (completionListener != null) {
					completionListener.task.finish();
				}
			}
			break;
		
		case 3:
		{
		
        ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker)o;
        // The class to delegate to is named in the input data; a null or empty name fails the work
        // at once without creating anything.
        String className = constraintTrackingWorker.getInputData().b("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
        if (TextUtils.isEmpty(className)) {
            Logger2.getInstance().error(ConstraintTrackingWorker.u, "No worker to delegate to.");
            FailureResult failure = new FailureResult();
            constraintTrackingWorker.s.j(failure);
            return;
        }
        // The factory result is stored in field t before the null test; a null result skips to the
        // final failure below.
        if ((constraintTrackingWorker.t = constraintTrackingWorker.getWorkerFactory().a(constraintTrackingWorker.getApplicationContext(), className, constraintTrackingWorker.p)) != null) {
            WorkSpec workSpec = WorkManagerInstance.getInstance(constraintTrackingWorker.getApplicationContext()).database.workSpecDao().getWorkSpec(constraintTrackingWorker.getId().toString());
            // Without a stored WorkSpec the constraints cannot be checked, so the work fails.
            if (workSpec == null) {
                FailureResult failure = new FailureResult();
                constraintTrackingWorker.s.j(failure);
                return;
            }
            ConstraintsTracker tracker = new ConstraintsTracker(constraintTrackingWorker.getApplicationContext(), constraintTrackingWorker.getTaskExecutor(), constraintTrackingWorker);
            // The tracker is given only this one spec, so areAllConstraintsMet is asked about this
            // worker's own id.
            tracker.replace(Collections.singletonList(workSpec));
            if (tracker.areAllConstraintsMet(constraintTrackingWorker.getId().toString())) {
                Logger2.getInstance().debug(ConstraintTrackingWorker.u, CursorHelper.format("Constraints met for delegate ", className));
                try {
                    // startWork returns a future and the listener registered on the background
                    // executor takes over, so this branch returns without setting a result itself.
                    PendingResult future = constraintTrackingWorker.t.startWork();
                    future.addListener(new Ly(constraintTrackingWorker, future, 16, false), constraintTrackingWorker.getBackgroundExecutor());
                    return;
                }
                catch (Throwable e) {
                    Logger2 logger = Logger2.getInstance();
                    String tag = ConstraintTrackingWorker.u;
                    logger.debug(tag, StringFormats.format("Delegated worker ", className,
                            " threw exception in startWork."), e);
                    // Field r is read under lock q; when it is set the failed start becomes a
                    // retry, otherwise a failure.
                    Object lock = constraintTrackingWorker.q;
                    synchronized (lock) {
						if (constraintTrackingWorker.r) {
                            Logger2.getInstance().debug(tag,
                                               "Constraints were unmet, Retrying.");
                            LongClickHandler retry = new LongClickHandler();
                            constraintTrackingWorker.s.j(retry);
                        } else {
                            FailureResult failure = new FailureResult();
                            constraintTrackingWorker.s.j(failure);
                        }
						return;
					}
                }
            }
            // Reached when constraints are unmet: a retry result is set rather than a failure.
            Logger2.getInstance().debug(ConstraintTrackingWorker.u, StringFormats.format("Constraints not met for delegate ", className, ". Requesting retry."));
            LongClickHandler retry = new LongClickHandler();
            constraintTrackingWorker.s.j(retry);
            return;
        }
        // Reached when the factory returned no delegate.
        Logger2.getInstance().debug(ConstraintTrackingWorker.u, "No worker to delegate to.");
        FailureResult failure = new FailureResult();
        constraintTrackingWorker.s.j(failure);
        break;
		}
		case 4:
		{
        
        ListAutoScroller autoScroller = (ListAutoScroller)this.o;
        // Nothing happens once animating is false, and the task then stops re-posting itself.
        if (autoScroller.animating) {
            ClampedScroller scroller = autoScroller.scroller;
            // After a reset the start time comes from the animation clock, stopTime -1 means no
            // stop requested, and deltaTime starts at startTime so the first delta is measured
            // from the start.
            if (autoScroller.needsReset) {
                autoScroller.needsReset = false;
                scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                scroller.stopTime = -1L;
                scroller.deltaTime = scroller.startTime;
                scroller.stopValue = 0.5f;
            }
            // Scrolling ends when a requested stop is older than rampDownDuration, or when
            // shouldAnimate returns false.
            if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration || !autoScroller.shouldAnimate()) {
                autoScroller.animating = false;
            } else {
                View target = autoScroller.target;
                // A one-off ACTION_CANCEL (action 3) is sent to the target so it ends any touch
                // sequence it is tracking before scrolling starts.
                if (autoScroller.needsCancel) {
                    autoScroller.needsCancel = false;
                    long now = SystemClock.uptimeMillis();
                    MotionEvent cancelEvent = MotionEvent.obtain(now, now, 3, 0.0f, 0.0f, 0);
                    target.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                }
                // deltaTime is never 0 after a reset, so this stops a run that comes before one.
                if (scroller.deltaTime == 0L) {
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                long currentTime = AnimationUtils.currentAnimationTimeMillis();
                float value = scroller.getValueAt(currentTime);
                long elapsed = currentTime - scroller.deltaTime;
                scroller.deltaTime = currentTime;
                // 4v - 4v² equals 4v(1 - v), peaking at 1 when v is 0.5; for example v = 0.5, 16
                // ms elapsed and targetVelocityY 2 give a delta of 16 * 1 * 2 = 32, truncated to
                // int.
                int delta = (int)(elapsed * (value * 4.0f + -4.0f * value * value) * scroller.targetVelocityY);
                autoScroller.listView.scrollListBy(delta);
                WeakHashMap viewMap = ViewRegistry.viewMap;
                // Re-posting this same instance runs this branch again on the next animation
                // frame, which keeps scrolling until one of the stop conditions above is met.
                target.postOnAnimation(this);
            }
        }
        break;
		}
		case 5:
		{
		
        ProgressUpdateTask session = StringChecks.getSession();
        // The session timer is set to 15000 ms before the options are wrapped under the key
        // options and sent.
        session.timer.setDuration(15000L);
        boolean timerEnabled = session.timer.enabled;
        JsonStore options = new JsonStore();
        SizeFormatter.setObject(options, "options", ((AdOptions)this.o).values);
        new ServiceRequest(1, options, "Options.set_options").send();
        break;
		}
		case 6:
		{
		
        Context context0 = StringChecks.context;
        // Only when the current context is the ad view activity is its e method called; the
        // cleanup below runs either way.
        if (context0 instanceof AdColonyAdViewActivity) {
            ((AdColonyAdViewActivity)context0).e();
        }
        BottomSheetController controller = StringChecks.getSession().getController();
        String id = ((AdSession)this.o).id;
        // The session is removed from the controller's map under its lock, and its zone is
        // released after the lock is let go.
        synchronized (controller.lock) {
			((Map)controller.sessions).remove(id);
        }
        controller.release(((AdSession)this.o).zone);
        JsonStore event = new JsonStore();
        SizeFormatter.setString(event, "id", ((AdSession)this.o).id);
        new ServiceRequest(1, event, "AdSession.on_ad_view_destroyed").send();
        FileNameUtils reference = ((AdSession)this.o).reference;
        if (reference != null) {
            ProgressUpdateTask task = ((AdReference)reference).task;
            // The shared task is reference counted: each destroyed session drops one reference,
            // and dispose runs only when the count reaches 0.
            if (--task.refCount == 0) {
                task.dispose();
            }
        }
        break;
		}
		case 7:
		
        // The deferred event is dropped when the current context is the interstitial activity, and
        // also when it has no dispatcher.
        if (!(StringChecks.context instanceof AdColonyInterstitialActivity)) {
            DeferredEvent deferredEvent = (DeferredEvent)this.o;
            EventDispatcher dispatcher = deferredEvent.dispatcher;
            if (dispatcher != null) {
                dispatcher.dispatch(deferredEvent);
            }
        }
        break;
		
		case 8:
		
        ((PendingCallback)this.o).execute();
        break;
		
		// Tears down the web view: the chrome client is removed, a fresh bridge client installed,
		// the cache cleared, child views removed, and a blank page loaded last so it replaces
		// whatever was shown.
		case 9:
		
        ((AndroidJsBridge)this.o).setWebChromeClient(null);
        ((AndroidJsBridge)this.o).setWebViewClient(new BridgeWebViewClient((AndroidJsBridge)this.o, 1));
        ((AndroidJsBridge)this.o).clearCache(true);
        ((AndroidJsBridge)this.o).removeAllViews();
        ((AndroidJsBridge)this.o).loadUrl("about:blank");
        break;
		
		// Only the NativeLayer interface is removed; the view itself is left in place.
		case 10:
		
        ((DownloadTask2)this.o).removeJavascriptInterface("NativeLayer");
        break;
		
		case 11:
		{
		
        AdRequestHandler handler = (AdRequestHandler)this.o;
        // The view is registered before notifyNotFilled runs; when no context is ready a message
        // is logged afterwards as well.
        AdRegistry.register(handler.adView);
        handler.notifyNotFilled();
        if (!StringChecks.isContextReady()) {
            String scope = "RequestNotFilled called for AdView due to a missing context. ";
            StringFormats.logMessage(0, 0, scope, true);
        }
        break;
		}
		case 12:
		{
		
        // listenerKeys and listenerEntries are parallel lists, index i of one pairing with index i
        // of the other; each entry is removed from the registry list under its key, and a key with
        // no list is skipped.
        for (int i = 0; i < ((AdContainer)this.o).listenerEntries.size(); ++i) {
            String key = (String)((AdContainer)this.o).listenerKeys.get(i);
            ListenerEntry entry = (ListenerEntry)((AdContainer)this.o).listenerEntries.get(i);
            ListenerRegistry registry = StringChecks.getSession().getRegistry();
            HashMap lock = registry.listeners;
            // The registry map itself is the lock, so these removals do not interleave with other
            // code locking the same map.
            synchronized (lock) {
                ArrayList list = (ArrayList)registry.listeners.get(key);
                if (list == null) continue;
                list.remove(entry);
            }
        }
        ((AdContainer)this.o).listenerKeys.clear();
        ((AdContainer)this.o).listenerEntries.clear();
        ((AdContainer)this.o).removeAllViews();
        ((AdContainer)this.o).adListener = null;
        ((AdContainer)this.o).contentListener = null;
        // Helper views are left alone, download tasks are unregistered from the session by module
        // id, and any other view not yet destroyed is marked destroyed and its teardown posted as
        // a type-9 task; marking first means a view reached twice is torn down once.
        for (AndroidJsBridge working : (Collection<AndroidJsBridge>)((AdContainer)this.o).views.values()) {
            ProgressUpdateTask session;
            DownloadTask2 download;
            if (working instanceof AdContainerHelper) continue;
            if (working instanceof DownloadTask2) {
                session = StringChecks.getSession();
                download = (DownloadTask2)working;
                session.modules.remove(Integer.valueOf(download.getModuleId()));
                ListenerRegistry moduleRegistry = session.registry;
                moduleRegistry.unregister(download.getAdcModuleId());
                continue;
            }
            if (working.destroyed) continue;
            working.destroyed = true;
            TipDismissListener.post(new CallbackTask(working, 9));
        }
        // Slots are stopped and flagged closed before the maps are cleared, so code still holding
        // a slot sees it closed.
        Collection<AdSlot> slots = (Collection<AdSlot>)((AdContainer)this.o).slots.values();
        for (AdSlot slot : slots) {
            slot.stop();
            slot.closed = true;
        }
        ((AdContainer)this.o).slots.clear();
        ((AdContainer)this.o).requests.clear();
        ((AdContainer)this.o).views.clear();
        ((AdContainer)this.o).bannerCache.clear();
        ((AdContainer)this.o).clickListeners.clear();
        ((AdContainer)this.o).shownSlots.clear();
        ((AdContainer)this.o).loadedSlots.clear();
        ((AdContainer)this.o).destroyed = true;
        break;
		}
		case 13:
		
        AdContainerHelper.cleanup((AdContainerHelper)this.o);
        break;
		
		case 14:
		
        ((DeferredTask)this.o).run();
        break;
		
		case 15:
		
        this.flushEvents();
        break;
		
		case 16:
		{
		
        JsonStore message = new JsonStore();
        SizeFormatter.setString(message, "type", "open_hook");
        SizeFormatter.setString(message, "message", (String)this.o);
        new ServiceRequest(0, message, "CustomMessage.controller_send").send();
        break;
		}
		case 17:
		{
		
        // A heartbeat is sent on every run; the follow-up DispatchTask is created only when
        // isInitialized returns true, kept in holder.pending, and scheduled after the delay
        // countdown.remaining() reports.
        new ServiceRequest(1, "AdColony.heartbeat").send();
        QuickLinksHolder holder = (QuickLinksHolder)this.o;
        if (StringChecks.isInitialized()) {
            Countdown countdown = new Countdown(StringChecks.getSession().clock);
            DispatchTask dispatchTask = new DispatchTask(holder, countdown, 15, false);
            holder.pending = dispatchTask;
            TipDismissListener.schedule(dispatchTask, countdown.remaining());
        }
        break;
		}
		case 18:
		
		((DragHelper)this.o).setDragState(0);
		break;
		
		case 19:
		{
		
		SettleTracker tracker = (SettleTracker)this.o;
		// The posted flag is cleared at the start of each run, whichever branch follows.
		tracker.posted = false;
        BottomSheetBehavior behavior = (BottomSheetBehavior)tracker.behavior;
        DragHelper dragHelper = behavior.M;
        // While the drag helper still reports settling, settleTo is called again with the same
        // target; otherwise, when L is 2, J is called with the target state.
        if (dragHelper != null && dragHelper.continueSettling()) {
            tracker.settleTo(tracker.targetState);
        } else if (behavior.L == 2) {
            behavior.J(tracker.targetState);
        }
        break;
		}
		case 20:
		try {
			androidx.activity.k_2.j((androidx.activity.k_2) this.o);
        } catch (NullPointerException e) {
            // Only these two exceptions, matched by their exact message text, are swallowed; any
            // other NullPointerException or IllegalStateException is rethrown unchanged.
            if (!TextUtils.equals((CharSequence)e.getMessage(), (CharSequence)"Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                throw e;
            }
        } catch (IllegalStateException e) {
            if (!TextUtils.equals((CharSequence)e.getMessage(), (CharSequence)"Can not perform this action after onSaveInstanceState")) {
                throw e;
            }
        }
		break;
		
		case 21:
		{
		
		androidx.fragment.app.e_2 transition = (androidx.fragment.app.e_2)this.o;
			transition.b.endViewTransition(transition.c);
            transition.d.d();
            break;
		}
		case 22:
		{
		
		final androidx.fragment.app.l_2 container = (androidx.fragment.app.l_2)this.o;
            container.g0.onDismiss(container.o0);
            break;
		}
		case 23:
		
		((I)this.o).y(true);
		break;
		
		case 24:
		
        dispatchPending();
        break;
		
		case 25:
        ((androidx.viewpager2.adapter.c_2)this.o).k = false;
        ((androidx.viewpager2.adapter.c_2)this.o).r();
        break;
		case 26:
		{
		
		// A null listener means nobody is notified; a RemoteException from the call is logged, not
		// rethrown.
		AdListener listener = ((LoadHolder)this.o).holder.listener;
		if(listener != null){
			try {
				if (false) {
					throw (RemoteException) null;
				}
				listener.onAdFailedToLoad(1);
			} catch (RemoteException e) {
				AdLog.logFailure("Could not notify onAdFailedToLoad event.", e);
			}
		}
		break;
		}
		case 27:
		{
		
        // Same as type 26, except the listener is read straight from a ListenerHolder.
        AdListener listener = ((ListenerHolder)this.o).listener;
		if(listener != null){
			try {
				if (false) {
					throw (RemoteException) null;
				}
				listener.onAdFailedToLoad(1);
			} catch (RemoteException e) {
				AdLog.logFailure("Could not notify onAdFailedToLoad event.", e);
			}
		}
		break;
		}
		case 28:
		{
		
        // The callback receives an empty list; a RemoteException is logged under the onComplete
        // message.
        fa callback = ((CompleteHolder)this.o).callback;
		if(callback != null){
			try {
				if (false) {
					throw (RemoteException) null;
				}
				callback.J1(Collections.emptyList());
			} catch (RemoteException e) {
				AdLog.logFailure("Could not notify onComplete event.", e);
			}
		}
		break;
		}
		default:
		{
		// Every type without its own branch lands here, so o must be a kd or null; null is
		// skipped, and a RemoteException from y(1) is logged.
		kd remote = (kd)this.o;
   		if (remote != null) {
			try {
				if (false) {
					throw (RemoteException) null;
				}
    			remote.y(1);
			} catch (RemoteException e) {
				AdLog.logRemoteFailure("#007 Could not call remote method.", e);
			}
		}
		return;
		}
		}
	  }
}
