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

	private final void download2() {
	    try {
		ParcelFileDescriptor parcelFileDescriptor = null;
		try {
		    Thread.currentThread().setPriority(10);
		    DownloadingService service = this.task.service;
		    DownloadingService.prepareDownload(service, DownloadTask2.getDownloadId(this.task));
		    DownloadStore downloadStore = DownloadingService.getDatabase(service);
		    int downloadId = DownloadTask2.getDownloadId(this.task);
		    DownloadRequest findRequest = DownloadStore.findRequest(downloadId);
		    this.connection = (HttpURLConnection) new URL(findRequest.getUrl()).openConnection();
		    if (findRequest.getResumable() == 1) {
			// Only resumable requests ask for a range, and both ends of the header are inclusive.
			// Non-resumable requests fetch the whole body, so they cannot restart from a saved
			// offset.
			this.connection.setRequestProperty("Range", "bytes=" + this.rangeStart + "-" + this.rangeEnd);
		    }
		    this.connection.setReadTimeout(10000);
		    this.connection.setConnectTimeout(10000);
		    String userAgent = findRequest.getUserAgent();
		    this.connection.setRequestProperty("User-Agent", userAgent);
		    // Integer division reduces the status to its class, so 200 and 206 both give 2 and 503
		    // gives 5.
		    int responseClass = this.connection.getResponseCode() / 100;
		    if (responseClass == 2) {
			// Any 2xx response resets the retry budget, so only consecutive failures count toward
			// the limit.
			this.retryCount = 0;
			this.input = new BufferedInputStream(this.connection.getInputStream());
			byte[] buffer = new byte[8192 * 4];
			parcelFileDescriptor = service.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(this.task), "rw");
			FileDescriptor fileDescriptor = null;
			if (parcelFileDescriptor != null) {
			    fileDescriptor = parcelFileDescriptor.getFileDescriptor();
			}
			if (fileDescriptor != null) {
			    // The file is reopened in "rw" mode and the write position is moved to this
			    // segment's start, so each worker fills only its own region of the shared file.
			    Os.lseek(fileDescriptor, this.rangeStart, OsConstants.SEEK_SET);
			    // Copy until the stream ends or the task leaves the running state
			    while (true) {
				int read = this.input.read(buffer);
				// A state other than 0 means another party has paused, cancelled or failed the
				// task. The loop stops at the next block instead of writing more data.
				if (read <= 0 || DownloadTask2.getState(task).get() != 0) {
				    break;
				}
				writeBlockFully(fileDescriptor, buffer, read);
				this.bytesDone += (long) read;
				// The multiplication happens before the division so small progress isn't lost. For
				// example, 512 bytes done of a 1024-byte segment gives 50.
				int i = (int) ((this.bytesDone * 100) / DownloadTask2.getSegmentSize(this.task));
				DownloadTask2.getSegmentState30(this.task).set(i);
				DownloadTask2.getSegmentBytes30(this.task).set(this.bytesDone);
			    }
			}
		    } else {
			try {
			    if (responseClass == 5) {
				// Every failure path changes the state only while it is still 0. This way a pause
				// or cancel that already happened is never overwritten.
				if (DownloadTask2.getState(task).get() == 0) {
				    if (findRequest.getResumable() != 1) {
					DownloadTask2.getState(task).set(4);
				    } else {
					closeQuietly(null);
					// The worker resumes from the byte count already recorded for this segment, so
					// the data it has written is kept.
					setPosition(DownloadTask2.getSegmentBytes30(task).get());
				    }
				}
			    } else if (DownloadTask2.getState(task).get() == 0) {
				// This allows five retries, with retryCount going from 0 to 4, before the task is
				// marked with state 3. A non-resumable request fails at once.
				if (this.retryCount > 4 || findRequest.getResumable() == 0) {
				    DownloadTask2.getState(task).set(3);
				} else {
				    this.retryCount++;
				    closeQuietly(null);
				    setPosition(DownloadTask2.getSegmentBytes30(task).get());
				}
			    }
			} catch (Exception ignored) {
			}
		    }
		} catch (SocketTimeoutException unused) {
		    try {
			if (DownloadTask2.getState(task).get() == 0) {
			    DownloadStore downloadStore = DownloadingService.getDatabase(this.task.service);
			    int downloadId = DownloadTask2.getDownloadId(this.task);
			    // The worker retries only while the store still lists the download as active.
			    // Otherwise it records state 5.
			    if (DownloadStore.isActive(downloadId)) {
				closeQuietly(parcelFileDescriptor);
				setPosition(DownloadTask2.getSegmentBytes30(this.task).get());
			    } else {
				DownloadTask2.getState(task).set(5);
			    }
			}
		    } catch (Exception ignored) {
		    }
		} catch (MalformedURLException unused2) {
		    try {
			if (DownloadTask2.getState(task).get() == 0) {
			    if (this.retryCount <= 4) {
				DownloadStore downloadStore = DownloadingService.getDatabase(this.task.service);
				int downloadId = DownloadTask2.getDownloadId(this.task);
				if (DownloadStore.isActive(downloadId)) {
				    this.retryCount++;
				    closeQuietly(parcelFileDescriptor);
				    setPosition(DownloadTask2.getSegmentBytes30(this.task).get());
				    return;
				}
			    }
			    DownloadTask2.getState(task).set(3);
			}
		    } catch (Exception ignored) {
		    }
		} catch (FileNotFoundException | ErrnoException unused3) {
		    // Both a missing target file and a failed seek or write are recorded as state 6.
		    try {
			if (DownloadTask2.getState(task).get() == 0) {
			    DownloadTask2.getState(task).set(6);
			}
		    } catch (Exception ignored) {
		    }
		} catch (IOException unused4) {
		    try {
			if (DownloadTask2.getState(task).get() == 0) {
			    DownloadingService service = this.task.service;
			    DownloadStore downloadStore = DownloadingService.getDatabase(service);
			    // In network retry mode 1, the worker retries only if the active network reports
			    // internet capability. Every other case falls through to state 1.
			    if (DownloadStore.getNetworkRetryMode() == 1) {
				downloadStore = DownloadingService.getDatabase(service);
				int downloadId = DownloadTask2.getDownloadId(this.task);
				if (DownloadStore.isActive(downloadId)) {
				    NetworkCapabilities networkCapabilities = DownloadingService.getConnectivityManager(service)
					    .getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
				    // 12 is NET_CAPABILITY_INTERNET
				    if (networkCapabilities != null && networkCapabilities.hasCapability(12)) {
					closeQuietly(parcelFileDescriptor);
					setPosition(DownloadTask2.getSegmentBytes30(this.task).get());
					return;
				    }
				}
			    }
			    DownloadTask2.getState(task).set(1);
			}
		    } catch (Exception ignored) {
		    }
		} catch (Exception unused5) {
		    try {
			if (DownloadTask2.getState(task).get() == 0) {
			    DownloadStore downloadStore = DownloadingService.getDatabase(this.task.service);
			    int downloadId = DownloadTask2.getDownloadId(this.task);
			    if (DownloadStore.isActive(downloadId)) {
				closeQuietly(parcelFileDescriptor);
				setPosition(DownloadTask2.getSegmentBytes30(this.task).get());
			    } else {
				DownloadTask2.getState(task).set(5);
			    }
			}
		    } catch (Exception ignored) {
		    }
		} finally {
		    // The file, the stream and the connection are each closed in their own try block, so
		    // one failure does not leave the others open.
		    if (parcelFileDescriptor != null) {
			try {
			    parcelFileDescriptor.close();
			} catch (IOException e2) {
			}
		    }
		    try {
			BufferedInputStream input = this.input;
			if (input != null) {
			    input.close();
			}
		    } catch (Exception unused6) {
		    }
		    try {
			HttpURLConnection connection = this.connection;
			if (connection != null) {
			    connection.disconnect();
			}
		    } catch (Exception unused7) {
		    } catch (Throwable th) {
			if (Thread.currentThread().isAlive()) {
			    Thread.currentThread().interrupt();
			}
			throw th;
		    }
		    // The thread is interrupted after cleanup on every path, including when cleanup itself
		    // throws.
		    if (Thread.currentThread().isAlive()) {
			Thread.currentThread().interrupt();
		    }
		}
	    } catch (Throwable undeclared) {
		throw rethrow(undeclared);
	    }
	}
}
