/*
 * A background thread that does one of three jobs chosen by kind, with payload cast to the type
 * that job needs. Kind 0 sends a GET ping to a fixed URL, using the payload map as query
 * parameters, and logs failures. Kind 2 wipes browsing data for a MainActivity: cookies, the app
 * data directory, unreferenced favicons, WebView credentials and form data, and web storage. Any
 * other kind renders a TabViewHolder snapshot and hands the bitmap to the UI thread.
 */
package app.task;

import app.ui.listeners.DialogDismissTask;

import app.util.DeleteTask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import talnoTro.gdm.activities.MainActivity;


import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import app.download.TabViewHolder;
import app.download.DownloadStore;

public final class LoadTask extends Thread
{
	public final Object  payload;
	public final int kind;
	
	public LoadTask( final Object context, int type )
	{
		super();
		kind=type;
		this.payload = context;
	}
	
	/**
	 * Children named favicon or databases are skipped at every depth; File.delete fails on a
	 * non-empty directory, so any directory still holding them survives.
	 */
	public static void deleteRecursively( final File dir )
	{
		if( dir.isDirectory() )
		{
			final String[] lst = dir.list();
			if( lst != null )
				for( final String file: lst )
					if( !file.equals( "favicon" ) && !file.equals( "databases" ) )
						deleteRecursively( new File( dir, file ) );
		}
		dir.delete();
	}
	
	/**
	 * Clears the parent of the cache directory, the app's data directory, except the favicon and
	 * databases entries and the download-task database file.
	 */
	public void clearAppCache()
	{
		final MainActivity activity = ( (MainActivity) this.payload );
		final String       parentPath   = activity.getCacheDir().getParent();
		if( parentPath != null )
		{
			final File dir = new File( parentPath );
			if( dir.exists() )
			{
				final String[] lst = dir.list();
				final String databasePath = activity.getDatabasePath( "downloadTasksDB" ).getAbsolutePath();
				if( lst != null )
					for( final String file: lst )
						if( !file.equals( "favicon" ) && !file.equals( "databases" ) )
						{
							final File child = new File( dir, file );
							if( !child.getAbsolutePath().equals( databasePath ) ) deleteRecursively( child );
						}
			}
		}
	}
	
	@Override
		public final void run()
	{
		switch(this.kind)
		{
			case 0:
			final Uri.Builder builder = Uri.parse( "https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps" ).buildUpon();
			final Map         params = (Map) this.payload;
			// Each map entry becomes one query parameter; keys and values are cast to String.
			for( final String key: (Set< String >) params.keySet() )
				builder.appendQueryParameter( key, (String) params.get( key ) );
			final String url = builder.build().toString();
			HttpURLConnection httpUrlConnection = null;
			try
			{
				httpUrlConnection = (HttpURLConnection) new URL( url ).openConnection();
				// getResponseCode sends the request; codes outside 200..299 are only logged, never
				// retried.
				final int responseCode = httpUrlConnection.getResponseCode();
				if( responseCode < 200 || responseCode >= 300 )
				{
					final int prefixLength                  = 65;
					final StringBuilder stringBuilder = new StringBuilder( String.valueOf( url ).length() + prefixLength );
					stringBuilder.append( "Received non-success response code " ).append( responseCode ).append( " from pinging URL: " ).append( url );
					Log.w( "HttpUrlPinger", stringBuilder.toString() );
				}
			}
			catch( final IndexOutOfBoundsException ex2 )
			{
				// This clause sits before the broader RuntimeException one because Java rejects
				// catching a subclass after its superclass; it labels the failure as a parse
				// error.
				final String s2 = ex2.getMessage();
				final StringBuilder str3 = new StringBuilder( 32 + String.valueOf( url ).length()+ String.valueOf( s2 ).length() );
				str3.append( "Error while parsing ping URL: " ).append( url ).append( ". " ).append( s2 );
				Log.w( "HttpUrlPinger", str3.toString(), ex2 );
			}
			catch( final IOException | RuntimeException ex )
			{
				final String s = ex.getMessage();
				final StringBuilder str4 = new StringBuilder( 27 + String.valueOf( url ).length()+ String.valueOf( s ).length() );
				str4.append( "Error while pinging URL: " ).append( url ).append( ". " ).append( s );
				Log.w( "HttpUrlPinger", str4.toString(), ex );
			}
			finally
			{ if( httpUrlConnection != null ) httpUrlConnection.disconnect(); }
			break;
			
			case 2:
				final MainActivity activity = (MainActivity) this.payload;
				super.run();
				try
				{
					// Each cleanup step has its own try, so one failure does not stop the later
					// steps.
					CookieManager.getInstance().removeAllCookies( null );
				}
				catch( final Exception ignored )
				{
				}
				try
				{
					this.clearAppCache();
				}
				catch( final Exception ignored )
				{
				}
				try
				{
					final File faviconDir = new File( activity.getFilesDir(), "favicon" );
					if( faviconDir.exists() )
					{
						final String[] lst = faviconDir.list();
						if( lst != null )
							for( final String file: lst )
							{
								final File apkFile = new File( faviconDir, file );
								if( apkFile.exists() )
								{
									final String str = apkFile.getPath();
									// A favicon file is deleted only if none of bookmarks, home
									// pages, quick links or history refers to its path.
									if( DownloadStore.notInBookmarks( str ) ) if( DownloadStore.notInHomePages( str ) )
									if( DownloadStore.notInQuickLinks( str ) ) if( DownloadStore.notInHistory( str ) ) apkFile.delete();
								}
							}
					}
				}
				catch( final Exception ignored )
				{
				}
				try
				{
					final WebViewDatabase wb = WebViewDatabase.getInstance( activity );
					wb.clearHttpAuthUsernamePassword();
					// Form data is cleared only below API 26.
					if( Build.VERSION.SDK_INT < 26 ) wb.clearFormData();
				}
				catch( final Exception ignored )
				{
				}
				try
				{
					WebStorage.getInstance().deleteAllData();
				}
				catch( final Exception ignored )
				{
				}
				break;
			
			default:
				final TabViewHolder tab=(TabViewHolder) this.payload;
				super.run();
				try
				{
					// RGB_565 uses two bytes per pixel and no alpha; the layout is first drawn at
					// its full source size.
					final Bitmap initBitmap  = Bitmap.createBitmap( tab.tabState.sourceWidth, tab.tabState.sourceHeight, Bitmap.Config.RGB_565 );
					final Canvas mainCanvas = new Canvas( initBitmap );
					tab.contentLayout.draw( mainCanvas );
					final Bitmap background = Bitmap.createBitmap( tab.tabState.scaledWidth, tab.tabState.scaledHeight, Bitmap.Config.RGB_565 );
					final Matrix matrix = new Matrix();
					// Scaling about the origin shrinks the full snapshot onto the target; with
					// scale 0.5, a 1080x1920 source fills a 540x960 bitmap.
					matrix.setScale( tab.tabState.scaleX, tab.tabState.scaleY, 0.0f, 0.0f );
					final Canvas backgroundCanvas = new Canvas( background );
					backgroundCanvas.setMatrix( matrix );
					backgroundCanvas.drawBitmap( initBitmap, 0.0f, 0.0f, tab.tabState.paint );
					// The full-size bitmap is recycled once copied, so only the scaled one goes to
					// the UI thread.
					initBitmap.recycle();
					tab.tabState.activity.runOnUiThread(new DeleteTask(this,13,background));
				}
				catch( final Exception ignored )
				{
					// Any exception while drawing posts a different task to the UI thread instead
					// of the bitmap.
					tab.tabState.activity.runOnUiThread( new DialogDismissTask(this,20));
				}
				break;
		}
	}
}
