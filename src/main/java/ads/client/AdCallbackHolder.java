/*
 * Holds five untyped slots whose meaning depends on the constructor and the kind code, so one
 * class serves several roles. As a logger it submits LogTask work to an ExecutorService in
 * executor, and parks refused tasks in pendingQueue until flushPendingLogs supplies a live
 * executor and drains them. As an ad-load callback it takes success through n and failure through
 * s. Both branch on kind, update the loader in pendingData under its lock, notify the wq in
 * callbackTarget and report through the du tracker or the loader's eu reporter. Other constructors
 * set up a cached file reader, a native-ad image and reason collector, and a bookmark-list dialog.
 */
package ads.client;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.Bs;
import com.google.android.gms.internal.ads.Ch;
import com.google.android.gms.internal.ads.Ew;
import com.google.android.gms.internal.ads.I5;
import com.google.android.gms.internal.ads.Ky;
import com.google.android.gms.internal.ads.L7;
import com.google.android.gms.internal.ads.Nk;
import com.google.android.gms.internal.ads.O7;
import com.google.android.gms.internal.ads.O8;
import com.google.android.gms.internal.ads.Qs;
import com.google.android.gms.internal.ads.R8;
import com.google.android.gms.internal.ads.Rh;
import com.google.android.gms.internal.ads.S8;
import com.google.android.gms.internal.ads.T8;
import com.google.android.gms.internal.ads.Tl;
import com.google.android.gms.internal.ads.Uf;
import com.google.android.gms.internal.ads.Vl;
import com.google.android.gms.internal.ads.Xs;
import com.google.android.gms.internal.ads.Zf;
import com.google.android.gms.internal.ads.Zs;
import com.google.android.gms.internal.ads.ah;
import com.google.android.gms.internal.ads.aj;
import com.google.android.gms.internal.ads.at;
import com.google.android.gms.internal.ads.au;
import com.google.android.gms.internal.ads.b5;
import com.google.android.gms.internal.ads.bg;
import com.google.android.gms.internal.ads.cu;
import com.google.android.gms.internal.ads.dg;
import com.google.android.gms.internal.ads.du;
import com.google.android.gms.internal.ads.eu;
import com.google.android.gms.internal.ads.fj;
import com.google.android.gms.internal.ads.h8;
import com.google.android.gms.internal.ads.hi;
import com.google.android.gms.internal.ads.ig;
import com.google.android.gms.internal.ads.ji;
import com.google.android.gms.internal.ads.kD;
import com.google.android.gms.internal.ads.nD;
import com.google.android.gms.internal.ads.nj;
import com.google.android.gms.internal.ads.pc;
import com.google.android.gms.internal.ads.rq;
import com.google.android.gms.internal.ads.s6;
import com.google.android.gms.internal.ads.si;
import com.google.android.gms.internal.ads.u9;
import com.google.android.gms.internal.ads.vj;
import com.google.android.gms.internal.ads.wq;
import com.google.android.gms.internal.ads.wt;
import com.google.android.gms.internal.ads.xi;
import com.google.android.gms.internal.ads.xq;
import com.google.android.gms.internal.ads.xs;

import talnoTro.gdm.classes.CustomEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import ads.LogTask;
import app.download.DownloadStore;
import app.download.EntryAdapter;
import app.download.ReaderController;
import app.download.SearchTextWatcher;
import callbacks.EventCallback;
import io.Streams;
import reasons.ReasonWrapper;
import state.StateHolder;
import androidx.appcompat.app.AppCompatActivity;
import util.AdLog;
import util.AdUtils;

public final class AdCallbackHolder implements hi, Ky {
	public static boolean logPrivate = false;
	public static int printLevel = 3;
	public static int sendLevel = 1;
	/**
	 * Chooses the branch in n and s: 5 logs as NativeAdLoader, 6 as BannerAdLoader, and any other
	 * value takes the default branch, which logs as RewardedAdLoader; constructors also assign 10,
	 * 8, 2 and 3.
	 */
	public final int kind;
	/**
	 * Each slot is typed only by the cast in the method reading it, so the same field may hold an
	 * ExecutorService, a File, a tracker or a view depending on the constructor; a cast that does
	 * not match the constructor that built this instance throws ClassCastException.
	 */
	public Object callbackTarget;
	public Object listener;
	public Object executor;
	public Object pendingQueue;
	public Object pendingData;
	
	/**
	 * Tags the bundle as a no-ads fallback for the given flow and sends it with the registry's
	 * version name; AdsRegistry.instance must already be set, or reading its fields throws
	 * NullPointerException.
	 */
	public static void sendNoAdsFallback(Context context, String flow) {
		Bundle bundle = new Bundle();
		
		bundle.putString("action", "no_ads_fallback");
		bundle.putString("flow", flow);
		
		AdsRegistry registry = AdsRegistry.instance;
		AdUtils utils = registry.utils;
		String version = registry.versionInfo.name;
		AdUtils.sendEvent(context, version, bundle, new EventCallback(utils));
	}
	
	/**
	 * Builder-style setter: stores the Qs as listener and returns this so calls can be chained
	 * before d.
	 */
	@Override
	public hi c(Qs Qs2) {
		this.listener = Qs2;
		return this;
	}
	
	/**
	 * Stores the Bs as executor and returns this for chaining.
	 */
	@Override
	public hi e(Bs Bs2) {
		this.executor = Bs2;
		return this;
	}
	
	/**
	 * Returns true only when an executor exists, is neither shut down nor terminated, and accepts
	 * the task; a RejectedExecutionException is logged and turned into false so the caller can
	 * queue the task instead.
	 */
	public boolean submitTask(Runnable runnable) {
		try {
			if (((ExecutorService)this.executor) != null && !((ExecutorService)this.executor).isShutdown() && !((ExecutorService)this.executor).isTerminated()) {
				((ExecutorService)this.executor).submit(runnable);
				return true;
			}
		} catch (RejectedExecutionException rejectedExecutionException) {
			Log.e("ADCLogError", "Internal error when submitting log to executor service.");
		}
		
		return false;
	}
	
	/**
	 * LogTask takes message before right, unlike this method's parameter order. When submitTask
	 * refuses, a second LogTask with the same arguments goes into pendingQueue, which must already
	 * hold a ConcurrentLinkedQueue; the lock keeps the add from interleaving with
	 * flushPendingLogs.
	 */
	public void logMessage(int left, int right, String message, boolean extra) {
		if (!this.submitTask(new LogTask(this, left, message, right, extra))) {
			synchronized ((ConcurrentLinkedQueue)this.pendingQueue) {
				((ConcurrentLinkedQueue)this.pendingQueue).add(new LogTask(this, left, message, right, extra));
			}
		}
	}
	
	/**
	 * Replaces a missing or dead executor with a new single-thread one before draining, so queued
	 * tasks run one at a time in insertion order. A task that submitTask still refuses is dropped,
	 * because poll has already removed it.
	 */
	public void flushPendingLogs() {
		if (((ExecutorService)this.executor) == null || ((ExecutorService)this.executor).isShutdown() || ((ExecutorService)this.executor).isTerminated()) {
			this.executor = Executors.newSingleThreadExecutor();
		}
		
		synchronized ((ConcurrentLinkedQueue)this.pendingQueue) {
			while (!((ConcurrentLinkedQueue)this.pendingQueue).isEmpty()) {
				this.submitTask((Runnable)((ConcurrentLinkedQueue)this.pendingQueue).poll());
			}
		}
	}
	
	/**
	 * Assembles a bg from all five slots, so pendingQueue must hold a vj and pendingData a ji
	 * before this runs; Ew.A is applied to both first.
	 */
	@Override
	public bg d() {
		Ew.A((vj)this.pendingQueue, vj.class);
		Ew.A((ji)this.pendingData, ji.class);
		vj component = (vj)this.pendingQueue;
		ji module = (ji)this.pendingData;
		Vl vl = new Vl(9, (byte) 0);
		return new bg((Zf)this.callbackTarget, component, module, vl, (Qs)this.listener, (Bs)this.executor);
	}
	
	// Reads the whole file once and caches it; returns a copy, or null if reading failed.
	public byte[] readBytesFromFile() {
		// pendingData doubles as the cache. A failed read stores null, so the next call tries the
		// file again.
		if (((byte[])this.pendingData) == null) {
			byte[] bytes;
			FileInputStream stream = null;
			try {
				stream = new FileInputStream((File)this.pendingQueue);
				ArrayList chunks = new ArrayList();
				// Chunk sizes double from 256 up to a cap of 8192. For example, a 1000-byte file
				// fills a 256 chunk and a 512 chunk, then 232 bytes of a 1024 chunk, and the next
				// empty pass ends the loop.
				int size = 256;
				while (true) {
					byte[] buffer = new byte[size];
					int filled;
					int read;
					// Keeps reading until the buffer is full or the stream ends, because a single
					// read may return fewer bytes than requested.
					for (filled = 0; filled < size; filled += read) {
						read = stream.read(buffer, filled, size - filled);
						if (read == -1) {
							break;
						}
					}
					kD chunk;
					// Only a pass that reads zero bytes signals the end; a partly filled chunk is
					// still stored, and the following pass finds nothing and joins all chunks into
					// the result.
					if (filled == 0) {
						chunk = null;
					} else {
						chunk = nD.x(buffer, 0, filled);
					}
					if (chunk == null) {
						bytes = nD.w(chunks).e();
						break;
					}
					chunks.add(chunk);
					size = Math.min(size + size, 8192);
				}
				// A failure while closing after a successful read is ignored, and the bytes
				// already read are kept.
				try {
					stream.close();
				} catch (IOException closeException) {
				}
			} catch (IOException iOException) {
				// Any IOException yields a null result, while other throwables close the stream
				// and propagate without touching the cache.
				Streams.closeQuietly(stream);
				bytes = null;
			} catch (Throwable throwable) {
				Streams.closeQuietly(stream);
				throw throwable;
			}
			this.pendingData = bytes;
		}
		byte[] bArray = (byte[])this.pendingData;
		if (bArray == null) return null;
		// Hands out a copy so callers cannot alter the cached array.
		return Arrays.copyOf(bArray, bArray.length);
	}
	
	/**
	 * Success callback. Each branch holds the loader's monitor, copies loader state into the ad's
	 * config, forwards the ad to the wq in callbackTarget, schedules follow-up work and then
	 * reports success. When the h8.c flag is on and a du tracker exists, the tracker receives the
	 * ad's ids and the au builder marked with L(true). Otherwise the builder is filled with those
	 * ids and sent through the loader's eu reporter.
	 */
	@Override
	public void n(Object object) {
		switch (this.kind) {
			// Kind 5 expects pendingData to be an s6 and the result to be a Ch, and it passes the
			// wt's request into the config before forwarding.
			case 5: {
				s6 loader = (s6)this.pendingData;
				Ch ad = (Ch)object;
				synchronized (loader) {
					b5 config = ad.g_2.k;
					rq request = (rq)((wt)((s6)this.pendingData).m).m;
					((fj)config.l).l = request;
					((wq)this.callbackTarget).n(ad);
					((Zf)((s6)this.pendingData).l).a().execute(new Nk(this, 8));
					du tracker;
					if ((Boolean)h8.c.r() && (tracker = (du)this.listener) != null) {
						tracker.i(ad.a.b);
						tracker.g(ad.f.k);
						au builder = (au)this.executor;
						builder.L(true);
						tracker.a(builder);
						tracker.j();
					} else {
						eu reporter = (eu)((s6)this.pendingData).n;
						au builder = (au)this.executor;
						builder.e(ad.a.b);
						builder.a(ad.f.k);
						builder.L(true);
						reporter.c(builder.m());
					}
				}
				return;
			}
			// Kind 6 expects an xs loader and an ah ad; it clears the loader's v and empties
			// container p before attaching the new view.
			case 6: {
				ah ad = (ah)object;
				synchronized ((xs)this.pendingData) {
					xs loader = (xs)this.pendingData;
					loader.v = null;
					loader.p.removeAllViews();
					// A view still attached to another parent is detached first, since
					// ViewGroup.addView throws IllegalStateException for a child that already has
					// a parent.
					if (ad.c() != null) {
						ViewParent parent = ad.c().getParent();
						if (parent instanceof ViewGroup) {
							si source = ad.f;
							AdLog.warn("Banner view provided from " + (source != null ? source.k : "")
									+ " already has a parent view. Removing its old parent.");
							((ViewGroup)parent).removeView(ad.c());
						}
					}
					// The O7.s7 flag is checked twice. When it is set, the config receives the
					// loader's request and o before the view is added, and an Nk on the request
					// runs on the loader's executor after the ad is forwarded.
					L7 flag = O7.s7;
					AnimationEndAction2 settings = AnimationEndAction2.instance;
					if ((Boolean)settings.flags.a(flag)) {
						b5 config = ad.g_2.k;
						xs current = (xs)this.pendingData;
						rq request = current.n;
						fj target = (fj)config.l;
						target.l = request;
						target.m = current.o;
					}
					((xs)this.pendingData).p.addView(ad.c());
					((wq)this.callbackTarget).n(ad);
					if ((Boolean)settings.flags.a(flag)) {
						xs current = (xs)this.pendingData;
						Executor background = current.l;
						rq request = current.n;
						background.execute(new Nk(request, 13));
					}
					((xs)this.pendingData).r.u1(ad.b());
					du tracker;
					if ((Boolean)h8.c.r() && (tracker = (du)this.listener) != null) {
						tracker.i(ad.a.b);
						tracker.g(ad.f.k);
						au builder = (au)this.executor;
						builder.L(true);
						tracker.a(builder);
						tracker.j();
					} else {
						eu reporter = ((xs)this.pendingData).s;
						au builder = (au)this.executor;
						builder.e(ad.a.b);
						builder.a(ad.f.k);
						builder.L(true);
						reporter.c(builder.m());
					}
				}
				return;
			}
			// The default branch expects an at loader and a Tl result. It stores the loader's Xs
			// in config.o before forwarding, then runs an Nk on it in the background and also
			// calls its g directly.
			default: {
				at loader = (at)this.pendingData;
				Ch ad = (Tl)object;
				synchronized (loader) {
					b5 config = ad.g_2.k;
					Xs bridge = ((at)this.pendingData).n;
					((fj)config.l).o = bridge;
					((wq)this.callbackTarget).n(ad);
					at current = (at)this.pendingData;
					Executor background = current.l;
					Xs currentBridge = current.n;
					background.execute(new Nk(currentBridge, 16));
					((at)this.pendingData).n.g();
					du tracker;
					if ((Boolean)h8.c.r() && (tracker = (du)this.listener) != null) {
						tracker.i(ad.a.b);
						tracker.g(ad.f.k);
						au builder = (au)this.executor;
						builder.L(true);
						tracker.a(builder);
						tracker.j();
					} else {
						eu reporter = ((at)this.pendingData).q;
						au builder = (au)this.executor;
						builder.e(ad.a.b);
						builder.a(ad.f.k);
						builder.L(true);
						reporter.c(builder.m());
					}
				}
				return;
			}
		}
	}
	
	/**
	 * Failure callback. Each branch turns the throwable into a LoadError through e0_2.B, records
	 * it, logs its code under the loader's name, calls a on the wq and reports failure. The
	 * builder always gets the throwable and L(false); only the reporter path also adds h(error),
	 * while the tracker path hands the error to the tracker itself.
	 */
	@Override
	public void s(Throwable throwable) {
		switch (this.kind) {
			// Kind 5 expects pendingQueue to be a Uf and, unlike the other branches, takes no lock
			// on the loader.
			case 5: {
				Uf component = (Uf)this.pendingQueue;
				LoadError error = com.google.android.gms.internal.ads.e0_2.B(throwable, ((Rh)component.w1.g()).l);
				((xi)component.h1.g()).P(error);
				s6 loader = (s6)this.pendingData;
				((Zf)loader.l).a().execute(new pc(this, 23, error));
				com.google.android.gms.internal.ads.a0_2.A(error.code, "NativeAdLoader.onFailure", throwable);
				((wq)this.callbackTarget).a();
				boolean enabled = (Boolean)h8.c.r();
				au builder = (au)this.executor;
				// The early return in the tracker path keeps the same failure from also going
				// through the reporter below.
				if (enabled) {
					du tracker = (du)this.listener;
					if (tracker != null) {
						tracker.d(error);
						builder.d(throwable);
						builder.L(false);
						tracker.a(builder);
						tracker.j();
						return;
					}
				}
				builder.h(error);
				builder.d(throwable);
				builder.L(false);
				cu cu = builder.m();
				((eu)loader.n).c(cu);
				return;
			}
			case 6: {
				// The error is built before the loader's lock is taken; inside the lock v is
				// cleared, as on success.
				LoadError error = com.google.android.gms.internal.ads.e0_2.B(throwable, ((Rh)((dg)this.pendingQueue).s1.g()).l);
				synchronized ((xs)this.pendingData) {
					((xs)this.pendingData).v = null;
					((xi)((dg)this.pendingQueue).b1.g()).P(error);
					L7 flag = O7.s7;
					if ((Boolean)AnimationEndAction2.instance.flags.a(flag)) {
						((xs)this.pendingData).l.execute(new pc(this, 25, error));
					}
					xs loader = (xs)this.pendingData;
					aj adListener = loader.r;
					nj counter = loader.t;
					int count;
					// The count is read under the counter's own monitor and then passed to the
					// loader's listener through u1.
					synchronized (counter) {
						count = counter.k;
					}
					adListener.u1(count);
					com.google.android.gms.internal.ads.a0_2.A(error.code, "BannerAdLoader.onFailure", throwable);
					((wq)this.callbackTarget).a();
					du tracker;
					if ((Boolean)h8.c.r() && (tracker = (du)this.listener) != null) {
						tracker.d(error);
						au builder = (au)this.executor;
						builder.d(throwable);
						builder.L(false);
						tracker.a(builder);
						tracker.j();
					} else {
						eu reporter = ((xs)this.pendingData).s;
						au builder = (au)this.executor;
						builder.h(error);
						builder.d(throwable);
						builder.L(false);
						reporter.c(builder.m());
					}
				}
				return;
			}
			default: {
				// When o yields no ig, the error is built with a null second argument and recorded
				// on n, and d is called on the chain from b(pendingQueue) in place of the executor
				// task, so pendingQueue must hold a Zs here.
				ig ig2 = (ig)((at)this.pendingData).o.j();
				LoadError error;
				if (ig2 == null) {
					error = com.google.android.gms.internal.ads.e0_2.B(throwable, null);
				} else {
					error = com.google.android.gms.internal.ads.e0_2.B(throwable, ig2.g().l);
				}
				synchronized ((at)this.pendingData) {
					if (ig2 != null) {
						((xi)ig2.i1.g()).P(error);
						((at)this.pendingData).l.execute(new pc(this, 26, error));
					} else {
						((at)this.pendingData).n.P(error);
						((at)this.pendingData).b((Zs)this.pendingQueue).d().g().f.d();
					}
					com.google.android.gms.internal.ads.a0_2.A(error.code, "RewardedAdLoader.onFailure", throwable);
					((wq)this.callbackTarget).a();
					du tracker;
					if ((Boolean)h8.c.r() && (tracker = (du)this.listener) != null) {
						tracker.d(error);
						au builder = (au)this.executor;
						builder.d(throwable);
						builder.L(false);
						tracker.a(builder);
						tracker.j();
					} else {
						eu reporter = ((at)this.pendingData).q;
						au builder = (au)this.executor;
						builder.h(error);
						builder.d(throwable);
						builder.L(false);
						reporter.c(builder.m());
					}
				}
				return;
			}
		}
	}
	
	/**
	 * Sets only kind and leaves every slot null; pendingQueue must be given a queue before
	 * logMessage is used.
	 */
	public AdCallbackHolder(int n) {
		this.kind = n;
	}
	
	/**
	 * Builds and shows a cancelable dialog with a search field and a RecyclerView that lists the
	 * ids from DownloadStore.getBookmarkIds through an EntryAdapter. pendingData receives a file
	 * path under the app's files directory. Any exception during setup is swallowed, leaving the
	 * slots filled only as far as setup got.
	 */
	public AdCallbackHolder(Context context, ViewGroup viewGroup, ReaderController readerController, AppCompatActivity hostActivity) {
		this.kind = 10;
		this.callbackTarget = readerController;
		this.pendingQueue = hostActivity;
		this.pendingData = context.getFilesDir().getAbsolutePath() + File.separator + "favicon" + File.separator + "no_file_ABC_XYZ";
		try {
			View view = hostActivity.getLayoutInflater().inflate(2131427476, viewGroup, false);
			Dialog dialog = new Dialog(context, 2131821713);
			dialog.setContentView(view);
			Window window = dialog.getWindow();
			if (window != null) {
				window.setLayout(-1, -1);
				WindowManager.LayoutParams attributes = window.getAttributes();
				if (attributes != null) {
					attributes.windowAnimations = 2131820845;
					attributes.gravity = 80;
					window.setAttributes(attributes);
				}
			}
			RecyclerView recyclerView = (RecyclerView)view.findViewById(2131230839);
			RecyclerView.Adapter adapter = new EntryAdapter(this, context, viewGroup);
			this.listener = adapter;
			adapter.setHasStableIds(false);
			TextView searchField = (CustomEditText)view.findViewById(2131231401);
			this.executor = searchField;
			searchField.addTextChangedListener(new SearchTextWatcher(this, 0));
			recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
			recyclerView.setAdapter((EntryAdapter)this.listener);
			EntryAdapter entryAdapter = (EntryAdapter)this.listener;
			// The list is cleared before refilling, so the ids are never added on top of old
			// entries.
			ArrayList items = entryAdapter.items;
			if (!items.isEmpty()) {
				items.clear();
			}
			items.addAll(DownloadStore.getBookmarkIds());
			entryAdapter.notifyChanged();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			dialog.show();
		} catch (Exception exception) {}
	}
	
	/**
	 * Kind 8 keeps the second file in pendingQueue, which is the file readBytesFromFile reads;
	 * pendingData stays null, so the first read loads and caches it.
	 */
	public AdCallbackHolder(I5 i5, File file, File file2, File file3) {
		this.kind = 8;
		this.callbackTarget = i5;
		this.listener = file;
		this.executor = file3;
		this.pendingQueue = file2;
	}
	
	/**
	 * Unwraps the u9's binder lists. Each image binder becomes an S8, using the in-process
	 * interface when one exists or an R8 proxy otherwise, and is stored as a T8 in listener.
	 * Reason binders become ReasonWrapper items in pendingData, and the k image becomes the icon
	 * in executor. Each lookup has its own RemoteException handler, so a failure skips only that
	 * part.
	 */
	public AdCallbackHolder(u9 u9) {
		this.kind = 2;
		this.listener = new ArrayList<>();
		this.pendingQueue = new StateHolder(9);
		this.pendingData = new ArrayList<>();
		this.callbackTarget = u9;
		T8 icon = null;
		// the unreachable throws keep the RemoteException handlers valid
		try {
			if (false) {
				throw (RemoteException) null;
			}
			List images = u9.v();
			if (images != null) {
				// Items that are not binders, or binders that yield no image, are skipped without
				// error.
				for (Object item : images) {
					S8 image;
					if (item instanceof IBinder) {
						IBinder binder = (IBinder)item;
						if (binder != null) {
							IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeAdImage");
							if (localInterface instanceof S8) {
								image = (S8)localInterface;
							} else {
								image = new R8(binder);
							}
						} else {
							image = null;
						}
					} else {
						image = null;
					}
					if (image != null) {
						((ArrayList)this.listener).add(new T8(image));
					}
				}
			}
		} catch (RemoteException remoteException) {
			AdLog.error("", remoteException);
		}
		try {
			if (false) {
				throw (RemoteException) null;
			}
			// Each IBinder in the z list is converted through ReasonServiceStub.asInterface, and
			// only non-null results are wrapped.
			List reasons = ((u9)this.callbackTarget).z();
			if (reasons != null) {
				for (Object item : reasons) {
					ReasonService reason;
					if (item instanceof IBinder) {
						reason = ReasonServiceStub.asInterface((IBinder)item);
					} else {
						reason = null;
					}
					if (reason != null) {
						((ArrayList)this.pendingData).add(new ReasonWrapper(reason));
					}
				}
			}
		} catch (RemoteException remoteException) {
			AdLog.error("", remoteException);
		}
		try {
			if (false) {
				throw (RemoteException) null;
			}
			S8 image = ((u9)this.callbackTarget).k();
			if (image != null) {
				icon = new T8(image);
			}
		} catch (RemoteException remoteException) {
			AdLog.error("", remoteException);
		}
		this.executor = icon;
		try {
			if (false) {
				throw (RemoteException) null;
			}
			if (((u9)this.callbackTarget).f() != null) {
				new O8(((u9)this.callbackTarget).f(), 0);
			}
		} catch (RemoteException remoteException) {
			AdLog.error("", remoteException);
		}
	}
	
	public AdCallbackHolder(Zf zf) {
		this.kind = 3;
		this.callbackTarget = zf;
	}
	
	/**
	 * Typed variant for the ad callbacks: the loader goes in pendingData and the extra object in
	 * pendingQueue, matching the casts in n and s.
	 */
	public AdCallbackHolder(xq xq, wq wq, du du, au au, Object object, int n) {
		this.kind = n;
		this.callbackTarget = wq;
		this.listener = du;
		this.executor = au;
		this.pendingQueue = object;
		this.pendingData = xq;
	}
	
	public AdCallbackHolder(Object object, Object object2, Object object3, Object object4, Object object5, int n) {
		this.kind = n;
		this.callbackTarget = object;
		this.listener = object2;
		this.executor = object3;
		this.pendingQueue = object4;
		this.pendingData = object5;
	}

}
