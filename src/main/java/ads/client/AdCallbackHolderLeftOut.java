// Left out of the build: the SDK-internal parts of ads.client.AdCallbackHolder, moved here verbatim.
// Kind 1 (AdColony logger: no-arg constructor, shouldSend, shouldPrint, registerLogHandlers) reaches
// AdColony internals: ads.JsonStore and ads.LogMessageHandler (SDK-only files, out of the build) and
// ads.ConfigHandler (not in the tree).
// Kind 9 (Custom Tabs session: its constructor and sendSessionEvent) reaches the private binder field
// (mRemote) of androidx.browser's ICustomTabsService.Stub.Proxy. No app code constructs either kind.
// This file does not compile and is not part of the build.

import ads.ConfigHandler;
import ads.JsonStore;
import ads.LogMessageHandler;
import browser.SessionCallback;
import customtabs.TabsCallback;
import customtabs.TabsService;
import customtabs.TabsServiceProxy;
import customtabs.TabsServiceStub;
import events.StringChecks;

/**
 * Two kinds share these fields. Kind 1 keeps its JsonStore in callbackTarget and a LogTask queue
 * in pendingQueue. Kind 9 keeps the service, the callback and the component name, and uses
 * callbackTarget as a lock.
 */
public final class AdCallbackHolder {
	public AdCallbackHolder() {
		// Kind 1 leaves listener and executor null, so the casts in sendSessionEvent only fit an
		// instance built by the kind 9 constructor.
		this.kind = 1;
		this.callbackTarget = new JsonStore();
		this.listener = null;
		this.executor = null;
		// A concurrent queue, so log tasks can be added from any thread without further locking.
		this.pendingQueue = new ConcurrentLinkedQueue<LogTask>();
	}
	
	/**
	 * The stored send_level replaces the static default unless the store is empty; level 4
	 * disables sending entirely, otherwise messages at or below the level are sent.
	 */
	public static boolean shouldSend(JsonStore jsonStore, int flag) {
		int sendFlag = jsonStore.optInt("send_level");
		
		// Only an empty store falls back. A store that simply lacks send_level keeps whatever
		// optInt returned for it.
		if (jsonStore.isEmpty()) {
			sendFlag = sendLevel;
		}
		
		// Example: sendFlag 3 sends flags 1 to 3 and drops 4; sendFlag 4 sends nothing at all.
		return ((sendFlag >= flag) && (sendFlag != 4));
	}
	
	/**
	 * Private messages print only when log_private is set; print_level 4 silences everything,
	 * otherwise flags up to the level print.
	 */
	public static boolean shouldPrint(JsonStore jsonStore, int flag, boolean logPriv) {
		int printFlag = jsonStore.optInt("print_level");
		boolean printPriv = jsonStore.getBoolean("log_private");
		
		// An empty store falls back to both static defaults together, so level and privacy flag
		// never come from different sources.
		if (jsonStore.isEmpty()) {
			printFlag = printLevel;
			printPriv = logPrivate;
		}
		
		// A private message is dropped whenever log_private is unset, before the level is looked
		// at. Example: printFlag 2 prints flags 1 and 2, and flag 3 falls through to false.
		if ((logPriv && !printPriv) || (printFlag == 4)) {
			return false;
		} else if (printFlag >= flag) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Each public/private level pair is routed to the same handler class with a distinct mode
	 * number, and set_log_level goes to ConfigHandler.
	 */
	public void registerLogHandlers() {
		// All eight log keys go to the same handler class with the same owner, so the mode number
		// is the only thing that tells them apart. Each key must keep its number; private.error
		// takes 0, not 8.
		StringChecks.register("Log.set_log_level", new ConfigHandler(3));
		StringChecks.register("Log.public.trace", new LogMessageHandler(this, 1));
		StringChecks.register("Log.private.trace", new LogMessageHandler(this, 2));
		StringChecks.register("Log.public.info", new LogMessageHandler(this, 3));
		StringChecks.register("Log.private.info", new LogMessageHandler(this, 4));
		StringChecks.register("Log.public.warning", new LogMessageHandler(this, 5));
		StringChecks.register("Log.private.warning", new LogMessageHandler(this, 6));
		StringChecks.register("Log.public.error", new LogMessageHandler(this, 7));
		StringChecks.register("Log.private.error", new LogMessageHandler(this, 0));
	}
	
	/**
	 * Sends a custom tabs binder call with the session callback, the given string and an extras
	 * bundle carrying the session id when one is set.
	 */
	public void sendSessionEvent(String string) {
		Bundle bundle = new Bundle();
		// The kind 9 constructor leaves pendingData null, so the SESSION_ID extra is added only
		// once something has set it.
		PendingIntent sessionId = (PendingIntent)this.pendingData;
		
		if (sessionId != null) {
			bundle.putParcelable("android.support.customtabs.extra.SESSION_ID", sessionId);
		}
		
		// callbackTarget is a private lock in the kind 9 constructor, serialising calls on this
		// session.
		synchronized (this.callbackTarget) {
			try {
				// These casts throw ClassCastException on a kind 1 instance, whose listener and
				// executor are null and not session objects.
				TabsService service = (TabsService)this.listener;
				TabsCallback callback = (TabsCallback)this.executor;
				TabsServiceProxy proxy = (TabsServiceProxy)service;
				SessionCallback sessionCallback = (SessionCallback)callback;
				// Both parcels come from the system pool, and the finally block returns them even
				// when transact or readException throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// This token has to match the descriptor the service checks on its side, or
					// the remote call is refused.
					data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
					// The session callback binder goes first because the service identifies the
					// session by it.
					data.writeStrongBinder(sessionCallback);
					data.writeString(string);
					// Marks the bundle as present before its parcel form, as the receiving side
					// expects for a non-null Bundle.
					data.writeInt(1);
					bundle.writeToParcel(data, 0);
					// Transaction code 8 on the custom tabs service; the reply status is read but
					// not returned, and RemoteException ends the call silently.
					if (!proxy.remote.transact(8, data, reply, 0)) {
						int code = TabsServiceStub.defaultCode;
					}
					// readException rethrows any exception the service wrote into the reply. It
					// runs before the result int is read, so a failure there skips reading the
					// result.
					reply.readException();
					reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			} catch (RemoteException remoteException) {
				return;
			}
		}
	}
	
	/**
	 * Kind 9 stores the service in listener, the callback in executor and the component name in
	 * pendingQueue. A fresh Object becomes the lock that sendSessionEvent synchronises on.
	 */
	public AdCallbackHolder(TabsService service, SessionCallback callback, ComponentName componentName) {
		this.kind = 9;
		this.callbackTarget = new Object();
		this.listener = service;
		this.executor = callback;
		this.pendingQueue = componentName;
		this.pendingData = null;
	}
	
}
