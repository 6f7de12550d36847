/*
 * Client-side binder proxy that asks a remote service for an out-of-context tester.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.internal.ads.K5;
import com.google.android.gms.internal.ads.Xa;

import binder.BinderProxy;
import wrapper.WrappedObject;

public final class OutOfContextTesterProxy extends BinderProxy {
	
	public OutOfContextTesterProxy(IBinder iBinder, String string, int n) {
		super(iBinder, string, n);
	}
	
	/**
	 * Writes both objects and a fixed int, sends transaction 1 and reads back a binder. A null
	 * binder gives null, an in-process tester is returned directly, and any other binder is
	 * wrapped in DownloadTask3. The reply is recycled before returning.
	 */
	public final OutOfContextTester queryTester(WrappedObject wrappedObject, Xa xa) {
		Parcel parcel = this.obtainData();
		K5.e(parcel, wrappedObject);
		K5.e(parcel, xa);
		parcel.writeInt(241806000);
		Parcel reply = this.transactAndReply(parcel, 1);
		IBinder iBinder = reply.readStrongBinder();
		OutOfContextTester tester;
		if (iBinder == null) {
			tester = null;
		} else {
			IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IOutOfContextTester");
			tester = localInterface instanceof OutOfContextTester ? (OutOfContextTester)localInterface : new DownloadTask3(iBinder);
		}
		reply.recycle();
		return tester;
	}
}
