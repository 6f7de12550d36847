/*
 * Fetches a remote asset response through a service client and rebuilds it from a length-prefixed
 * parcel. It also supplies a lazily created named Logger. The context field holds whatever the
 * chosen constructor stored: a CopyOnWriteArraySet, an Android Context or a class name. So c works
 * only on an instance built with a Context, and getLogger only on one built with a Class. c
 * flattens the request, connects a client, waits on a timed future for a file descriptor, then
 * parses it and maps the result or failure onto the L3 return type.
 */
package app.cache;

import app.parcel.ParcelableBase;

import app.common.ObjectBinding;

import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.SystemClock;

import com.google.android.gms.internal.ads.Ew;
import com.google.android.gms.internal.ads.L3;
import com.google.android.gms.internal.ads.L7;
import com.google.android.gms.internal.ads.O3_2;
import com.google.android.gms.internal.ads.O7;
import com.google.android.gms.internal.ads.Q3_2;
import com.google.android.gms.internal.ads.Qc;
import com.google.android.gms.internal.ads.S3_2;
import com.google.android.gms.internal.ads.V9;
import com.google.android.gms.internal.ads.W9;
import com.google.android.gms.internal.ads.Z9;
import com.google.android.gms.internal.ads.aa;
import com.google.android.gms.internal.ads.ee;
import com.google.android.gms.internal.ads.f_2;
import com.google.android.gms.internal.ads.fe;
import com.google.android.gms.internal.ads.ge;
import com.google.android.gms.internal.ads.ty;
import com.google.android.gms.internal.ads.u6;

import app.services.ServiceRegistry;

import ads.client.AnimationEndAction2;

import app.concurrent.ListeningFuture;

import app.logging.ShutdownOnDismissListener;

import app.support.MessageLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

public final class RemoteAssetCache implements L3
{
	/**
	 * Shared slot: getLogger caches a Logger here, and c overwrites it with the client it creates.
	 */
	public volatile Object logger;
	public final Object    context;
	
	public RemoteAssetCache() { this.context = new CopyOnWriteArraySet(); }
	
	public RemoteAssetCache( final Context context ) { this.context = context; }
	
	public RemoteAssetCache( final Class type ) { this.context = type.getName(); }
	
	/**
	 * Double-checked locking: the volatile read skips the lock once the Logger is set, and the
	 * second read inside the lock stops two threads from each creating one.
	 */
	public Logger getLogger()
	{
		Logger logger = (Logger) this.logger;
		if( logger != null )return logger;
		synchronized( this )
		{
			logger = (Logger) this.logger;
			if( logger == null )
				this.logger = logger = Logger.getLogger( (String) this.context );
		}
		return logger;
	}
	
	@Override
	public O3_2 c( final Q3_2 request )
	{
		// This is where actual asset loading occurs
		final Map< String, String > map  = request.c();
		// Keys and values go into parallel arrays at the same index, so keys[i] pairs with
		// values[i]; an empty map gives two empty arrays.
		int                         size = map.size();
		final String[]              keys = new String[ size ], values = new String[ size ];
		int                         index = 0;
		for( final Map.Entry< String, String > value : map.entrySet() )
		{
			keys[ index ] = value.getKey();
			values[ index++ ] = value.getValue();
		}
		final V9        assetRequest    = new V9( request.m, keys, values );
		ServiceRegistry services        = ServiceRegistry.instance;
		long            elapsedRealTime = SystemClock.elapsedRealtime();
		try
		{
			ParcelFileDescriptor fileDescriptor;
			try
			{
				final ge future       = new ge();
				final ObjectBinding connectionCallba = new ObjectBinding( this, future, 23, false );
				final aa  failureListener = new aa( future );
				final Context context = (Context) this.context;
				final Looper looper = services.looperProvider.getLooper();
				final int staticValue = Qc.a;
				final Context applicationContext = context.getApplicationContext();
				// The application context is preferred so the client does not hold the caller's
				// Context; the plain context is used only when getApplicationContext returns null.
				final u6 client = new u6( applicationContext == null ? context : applicationContext, looper, 166, connectionCallba, failureListener );
				this.logger = client;
				client.n();
				final Z9 task   = new Z9( assetRequest, 0 );
				final ee       executor  = fe.a;
				final ty       chained      = Ew.Q( future, task, executor );
				final L7        timeoutFlag   = O7.X3;
				final ListeningFuture timedFuture   = Ew.R( chained, ( (Integer) AnimationEndAction2.instance.flags.get( timeoutFlag ) ).intValue(), TimeUnit.MILLISECONDS, fe.d );
				timedFuture.addListener( new f_2( this, 12 ), executor );
				// Blocks until the descriptor arrives or the flag-configured millisecond limit
				// expires; failures surface as ExecutionException and return null, and the finally
				// block logs elapsed time on every path.
				fileDescriptor = (ParcelFileDescriptor) timedFuture.get();
			}
			catch( final InterruptedException | ExecutionException ex )
			{
				return null;
			}
			finally
			{
				ShutdownOnDismissListener.log( "Http assets remote cache took " + ( SystemClock.elapsedRealtime() - elapsedRealTime ) + "ms" );
			}
			final Parcelable.Creator< W9 > creator = W9.CREATOR;
			ParcelableBase            parcelable;
			if( fileDescriptor == null )
			{
				MessageLog.log( "File descriptor is empty, returning null." );
				parcelable = null;
			}
			else
			{
				parcelable = null;
				// Stream layout is a four-byte big-endian length followed by that many bytes of
				// marshalled parcel data; closing the stream also closes the descriptor.
				final DataInputStream dataInputStream = new DataInputStream( new ParcelFileDescriptor.AutoCloseInputStream( fileDescriptor ) );
				try
				{
					final int length = dataInputStream.readInt();
					final byte[] array   = new byte[ length ];
					dataInputStream.readFully( array, 0, length );
					final Parcel obtain = Parcel.obtain();
					try
					{
						obtain.unmarshall( array, 0, length );
						// Rewinding to 0 is needed after unmarshall, otherwise createFromParcel
						// would start reading at the end of the data.
						obtain.setDataPosition( 0 );
						parcelable = (ParcelableBase) creator.createFromParcel( obtain );
					}
					finally
					{
						obtain.recycle();
					}
				}
				catch( final IOException e )
				{
					// A read failure leaves parcelable null, so c returns null below.
					MessageLog.logError( "Could not read from parcel file descriptor", e );
				}
				finally
				{
					try
					{ dataInputStream.close(); } catch( final IOException ex2 ) {}
				}
			}
			final W9 response = (W9) parcelable;
			if( response == null ) return null;
			// A response flagged as an error becomes an S3_2 carrying its message instead of a
			// result.
			if( response.k )
			{
				final String message = response.l;
				throw new S3_2( message );
			}
			final String[] responseKeys = response.o;
			final String[] responseValues = response.p;
			// Mismatched key and value arrays yield null rather than a partial map.
			if( responseKeys.length != responseValues.length )
				return null;
			final Map fromParcel = new HashMap();
			int        i = 0;
			while( true )
			{
				final String[] currentKeys = response.o;
				if( i >= currentKeys.length ) break;
				fromParcel.put( currentKeys[ i ], response.p[ i ] );
				++i;
			}
			return new O3_2( response.m, response.n, fromParcel, O3_2.a( fromParcel ), response.q );
		}
		catch( final Throwable t )
		{
			throw rethrow( t );
		}
	}
	
	/**
	 * The cast to T is erased, so the original Throwable is thrown unchanged, checked or not; the
	 * return type only lets callers write throw rethrow(t).
	 */
	@SuppressWarnings( "unchecked" )
	private static < T extends Throwable > RuntimeException rethrow( final Throwable thrown ) throws T
	{
		throw (T) thrown;
	}
}
