/*
 * Left out of the build: the per-piece headers of DownloadWorker.java and DownloadWorker.2-.31.java (R8
 * horizontal merging split one class into these files). The merged DownloadWorker.java has one package line,
 * one import list, one class line and one field set; these are the repeats, kept verbatim.
 */
// DownloadWorker.java
package app.download;
import android.content.ContentResolver;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import model.DownloadRequest;
public final class DownloadWorker implements Runnable {
// DownloadWorker.31.java
package app.download;

import java.io.BufferedInputStream;

/**
 * Runnable worker that reads one chunk of a DownloadTask2 download. Which chunk it reads is fixed
 * by chunkIndex through the mapping in setPosition.
 */
public final class DownloadWorker implements Runnable
{
	/**
	 * Worker slot number. It selects the chunk only through the switch in setPosition, so it is
	 * not itself a chunk number.
	 */
	public final int chunkIndex;
	public final DownloadTask2 task;

	//
	// Implementation
	//

	public BufferedInputStream input;
// DownloadWorker.9.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import model.DownloadRequest;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public long rangeStart, rangeEnd;
    public int retryCount;
    public long bytesDone;
// DownloadWorker.10.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import model.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
public final class DownloadWorker implements Runnable {
       public final DownloadTask2 task;
       public long rangeStart, rangeEnd;
       public BufferedInputStream input;
       public HttpURLConnection connection;
       public int retryCount;
       public long bytesDone;
// DownloadWorker.11.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import model.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public BufferedInputStream input;
    public HttpURLConnection connection;
    public int retryCount;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;
// DownloadWorker.12.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import model.DownloadRequest;
public final class DownloadWorker implements Runnable {
    public final DownloadTask task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public long bytesDone;
    public long rangeStart, rangeEnd;
    public int retryCount;
// DownloadWorker.13.java
package app.download;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import model.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public long bytesDone;
    public long rangeStart;
    public long rangeEnd;
    public int retryCount;
// DownloadWorker.14.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import model.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
public final class DownloadWorker implements Runnable
{
    public final DownloadTask2 task;
    public long bytesDone;
    public long rangeStart;
    public long rangeEnd;
    public BufferedInputStream input;
    public HttpURLConnection connection;
    public int retryCount;
// DownloadWorker.15.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import model.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
public final class DownloadWorker implements Runnable {
    public final DownloadTask task;
    public final int chunkIndex;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public int retryCount = 0;
// DownloadWorker.16.java
package app.download;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import model.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public int retryCount;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;
// DownloadWorker.17.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import z3.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public int retryCount;
    public long rangeStart, rangeEnd;
    public long bytesDone;
// DownloadWorker.18.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import model.DownloadRequest;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public int retryCount;
    public long bytesDone;
    public long rangeStart;
    public long rangeEnd;
// DownloadWorker.19.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import model.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;
    public int retryCount;
// DownloadWorker.20.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import model.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public BufferedInputStream input;
    public HttpURLConnection connection;
    public int retryCount;
    public long startOffset;
    public long endOffset;
    public long downloadedBytes;
// DownloadWorker.21.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import model.DownloadRequest;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public BufferedInputStream input;
    public HttpURLConnection connection;
    public long bytesDone;
    public long rangeStart;
    public int retryCount;
    public long rangeEnd;
// DownloadWorker.22.java
package app.download;
import android.content.ContentResolver;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import model.DownloadRequest;
public final class DownloadWorker implements Runnable {
    public int retryCount;
    public BufferedInputStream input;
    public long rangeEnd;
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public long rangeStart;
    public long bytesDone;
// DownloadWorker.23.java
package app.download;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import model.DownloadInfo;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;
    public int retryCount;
// DownloadWorker.24.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import z3.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
public final class DownloadWorker implements Runnable {
    private static final int BUFFER_SIZE = 32 * 1024;
    public final DownloadTask task;
    public BufferedInputStream input;
    public HttpURLConnection connection;
    public long rangeStart;
    public long rangeEnd;
    public int retryCount;
    public long bytesDone;
// DownloadWorker.25.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import model.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public long bytesDone;
    public long rangeStart;
    public int retryCount;
    public long rangeEnd;
// DownloadWorker.26.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import model.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public BufferedInputStream input;
    public HttpURLConnection connection;
    public int retryCount;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;
// DownloadWorker.27.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import model.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public BufferedInputStream httpInputStream;
    public HttpURLConnection httpUrlConnection;
    public int retryCount;
    public long rangeStart;
    public long rangeEnd;
    public long bytesRead;
// DownloadWorker.28.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import model.DownloadRequest;
public final class DownloadWorker implements Runnable {
    public final DownloadTask task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public long bytesDone;
    public long rangeEnd;
    public long rangeStart;
    public int retryCount;
// DownloadWorker.29.java
package app.download;
import android.content.ContentResolver;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import z3.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public long bytesDone;
    public int retryCount;
    public long rangeStart;
    public long rangeEnd;
    public HttpURLConnection connection;
    public BufferedInputStream input;
// DownloadWorker.30.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import model.DownloadRequest;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public int retryCount;
    public long bytesDone;
    public long rangeStart, rangeEnd;
// DownloadWorker.2.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import model.DownloadRequest;
public final class DownloadWorker implements Runnable {
	public BufferedInputStream input;
	public HttpURLConnection connection;
	public long bytesDone;
	public long rangeStart;
	public final DownloadTask2 task;
	public long rangeEnd;
	public int retryCount;
// DownloadWorker.3.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;
import model.DownloadRequest;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;
    public int retryCount;
// DownloadWorker.4.java
package app.download;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import model.DownloadRequest;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public BufferedInputStream input;
    public HttpURLConnection connection;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;
    public int retryCount;
// DownloadWorker.5.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import model.DownloadRequest;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public long rangeStart, rangeEnd;
    public long bytesDone;
    public int retryCount;
// DownloadWorker.6.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import model.DownloadRequest;
public final class DownloadWorker implements Runnable {
    public final DownloadTask task;
    public long bytesDone;
    public long rangeStart;
    public long rangeEnd;
    public int retryCount;
    public HttpURLConnection connection;
    public BufferedInputStream input;
// DownloadWorker.7.java
package app.download;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import talnoTro.gdm.activities.DownloadingService;
import model.DownloadRequest;
import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
public final class DownloadWorker implements Runnable {
    public final DownloadTask2 task;
    public HttpURLConnection connection;
    public BufferedInputStream input;
    public long rangeStart;
    public long rangeEnd;
    public long bytesDone;
    public int retryCount;
// DownloadWorker.8.java
package app.download;
import android.system.ErrnoException;
import android.system.Os;
import java.io.FileDescriptor;
import java.io.IOException;
public final class DownloadWorker implements Runnable {
