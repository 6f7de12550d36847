package work;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.internal.ads.Es;
import com.google.android.gms.internal.ads.Fw;
import com.google.android.gms.internal.ads.Gs;
import com.google.android.gms.internal.ads.Wg;
import com.google.android.gms.internal.ads.tj;
import com.google.android.gms.internal.ads.vH;
import com.google.android.gms.internal.ads.wH;

import status.StatusCallback;

// Leveled wrapper around android.util.Log: a message is written only when the
// configured level is at or below the level of the call.
// The same class also hands its stored value to listeners, selected by kind.
public final class Logger2 implements core.LogConfig, tj, Es, Fw, Gs{

	/**
	 * Kind 11 delivers through wH.B. The vH argument is not stored.
	 */
	public Logger2(vH vH2, int n) {
		kind = 11;
		level = n;
	}
	
	/**
	 * Kind 10 delivers through wH.o0. The vH and long arguments are not stored.
	 */
	public Logger2(vH vH2, int n, long l) {
		kind = 10;
		level = n;
	}
	
	/**
	 * Kind 12 has no case in deliver, so it falls through to wH.k.
	 */
	public Logger2(vH vH, int n, Wg l1, Wg l2) {
		kind = 12;
		level = n;}
	
	/**
	 * Always 0, whatever the arguments.
	 */
	@Override
	public int getStatus(Context context, String str, boolean z) {
		return 0;
	}
	public static Logger2 instance;
	public int level;
	public final int kind;
	
	/**
	 * The copy keeps the level but always takes kind 8, which deliver routes to wH.k.
	 */
	public Logger2(Logger2 k) {
		this.kind = 8;
		this.level = k.level;
	}
	
	/**
	 * Synchronized so concurrent first calls share one instance: level 3, kind 0, so debug and
	 * above are written.
	 */
	public synchronized static Logger2 getInstance(){
		if(instance == null){
			instance = new Logger2(3, 0);
		}
		
		return instance;
	}
	
	// Creates an instance of the given kind; kind 9 starts with level -1
	public Logger2(int kind) {
		this.kind = kind;
		switch (kind)
		{
			case 9:
			level = -1;
		}
		
		
	}
	
	/**
	 * Level comes first: new Logger2(3, 0) means level 3, kind 0.
	 */
	public Logger2(int level, int kind) {
		this.kind = kind;
		this.level = level;
	}
	
	// Prefixes the tag with "WM-" and keeps at most its first 20 characters
	public static String formatTag(String TAG)
	{
		// A null tag throws here. Example: a 25-character tag yields "WM-" plus 20 characters, 23
		// in all, which matches the builder's capacity.
		int tagLength = TAG.length();
		return new StringBuilder(23)
			.append("WM-")
			.append(tagLength >= 20 ? 
						TAG.substring(0, 20) : 
						TAG)
			.toString();
	}
	
	@Override
	public Object getLevel() {
		return this.level;
	}
	
	/**
	 * Thresholds follow android.util.Log priorities, 3 for debug up to 6 for error. Only the first
	 * throwable is logged. A level of -1 or 0 writes every call.
	 */
	public void debug(String tag, String msg, Throwable... throwables) {
		if (this.level <= 3)
		{
			if (throwables.length >= 1)
			{
				Log.d(tag, msg, throwables[0]);
			}
			else
			{
				Log.d(tag, msg);
			}
		}
	}
	
	public void info(String tag, String msg, Throwable... throwables) {
		if (this.level <= 4)
		{
			if (throwables.length >= 1)
			{
				Log.i(tag, msg, throwables[0]);
			}
			else
			{
				Log.i(tag, msg);
			}
		}
	}
	
	public void warning(String tag, String msg, Throwable... throwables) {
		if (this.level <= 5)
		{
			if (throwables.length >= 1)
			{
				Log.w(tag, msg, throwables[0]);
			}
			else
			{
				Log.w(tag, msg);
			}
		}
	}
	
	public void error(String tag, String msg, Throwable... throwables) {
		if (this.level <= 6)
		{
			if (throwables.length >= 1)
			{
				Log.e(tag, msg, throwables[0]);
			}
			else
			{
				Log.e(tag, msg);
			}
		}
	}
	
	@Override
	public int getMode(Context context, String str) {
		return this.level;
	}
	
	// Maps the stored value to its code; any other value maps to 0
	public int toLevelCode() {
		switch (this.level)
		{
			case 0:
			default:
				return 0;
			case 2:
				return 10;
			case 5:
				return 11;
			case 23:
				return 15;
			case 22:
				return 1073741824;
			case 42:
				return 16;
			case 29:
				return 12;
		}
	}
	
		/**
		 * Kinds 5 and 6 expect a StatusCallback, and 10 and 11 a wH. Every other kind calls wH.k.
		 * A listener of the wrong type throws ClassCastException.
		 */
		@Override
		public void deliver(Object listener) {
		switch (this.kind) {
		default :
			((wH) listener).k(level);
			break;
		case 5 :
			((StatusCallback) listener).onStatus(level);
			break;
		case 6 :
			((StatusCallback) listener).onStatus(level);
		break;
		case 10 :
		((wH) listener).o0(level);
		break;
		case 11 :
		((wH) listener).B(level);
		break;}
		
		}
}
