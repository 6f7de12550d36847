/*
 * Downloads one download's data into a file named by a content URI, either by streaming an HTTP(S)
 * response from a byte offset or by decoding a data: URL. run calls download, which loads the
 * request from the service database, writes through a raw file descriptor and publishes progress
 * to the task's segmentBytes1 counter. Failures either set a numeric code in the task's shared
 * state AtomicInteger or call restartDownload, which reloads the offset from that counter and
 * re-enters download on the same object, so retryCount carries across attempts. Each write loop
 * and failure handler first checks that the state is still 0, so any other state value stops
 * writing and suppresses retries.
 */
package app.download;

import v3.DownloadTask2;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.util.Base64;

import talnoTro.gdm.activities.DownloadingService;

import model.DownloadRequest;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadStartTask
  implements Runnable
{
  public final DownloadTask2 task;
  /**
   * File position for the next write, and the start of the Range header when the server supports
   * ranges.
   */
  public long offset;
  /**
   * Held as fields rather than locals so closeQuietly can release them before a restart.
   */
  public BufferedInputStream input = null;
  public HttpURLConnection connection = null;
  /**
   * Counts consecutive failed attempts; it is reset only by a 2xx reply, so values 0 to 4 allow
   * five retries before giving up.
   */
  public int retryCount = 0;
  public long bytesWritten;

  public DownloadStartTask(DownloadTask2 downloadTask, long offset, long bytesWritten)
  {
    this.task = downloadTask;
    this.offset = offset;
    this.bytesWritten = bytesWritten;
  }

  public static boolean isHttpUrl(String url)
  {
    int length = url.length();
    return (length > 7) && (url.substring(0, 7).equalsIgnoreCase("http://")) || ((length > 8) && (url.substring(0, 8).equalsIgnoreCase("https://")));
  }

  public final void download()
  {
    ParcelFileDescriptor pfd = null;
    FileOutputStream fos = null;
    try {
      // Priority 10 is Thread.MAX_PRIORITY.
      Thread.currentThread().setPriority(10);
      DownloadingService ctx = this.task.serviceRef;
      DownloadingService.broadcastDownloadId(ctx, this.task.getDownloadId());
      DownloadRequest request = DownloadingService.getDatabase(ctx).getDownload(this.task.getDownloadId());
      if (isHttpUrl(request.getUrl())) {
        this.connection = ((HttpURLConnection)new URL(request.getUrl()).openConnection());
        if (request.getRangeSupport() == 1) {
          this.connection.setRequestProperty("Range", "bytes=" + this.offset + "-");
        } else {
          // Without range support the server resends the whole body, so writing restarts at byte 0
          // and the progress count restarts with it.
          this.offset = 0;
          this.bytesWritten = 0;
        }

        // Both timeouts are in milliseconds; expiry surfaces as SocketTimeoutException, handled
        // below.
        this.connection.setReadTimeout(10000);
        this.connection.setConnectTimeout(10000);
        this.connection.setRequestProperty("User-Agent", request.getUserAgent());
        int responseCode = this.connection.getResponseCode();
        // Integer division groups the status class, e.g. 206 / 100 == 2, so any 2xx reply is
        // accepted.
        if (responseCode / 100 == 2) {
          this.retryCount = 0;
          this.input = new BufferedInputStream(this.connection.getInputStream());
          byte[] data = new byte[32768];
          pfd = ctx.getContentResolver().openFileDescriptor(this.task.getFileUri(), "rw");
          FileDescriptor fd = pfd != null ? pfd.getFileDescriptor() : null;
          if (fd != null) {
            // Positions the descriptor so resumed bytes land right after the data already in the
            // file.
            Os.lseek(fd, this.offset, OsConstants.SEEK_SET);
            int readBytes;
            // Ends at end of stream (read returns -1) or as soon as the state leaves 0; bytes
            // already written stay in the file and in the counter.
            while (((readBytes = this.input.read(data)) > 0) && (this.task.getState().get() == 0)) {
              writeFully(fd, data, readBytes);
              this.bytesWritten += readBytes;
              // Publishing after every chunk lets restartDownload resume from the last fully
              // written byte.
              this.task.getSegmentBytes1().set(this.bytesWritten);
            }
          }
          if (this.task.activeSegments.get() == 0) {
            this.task.activeSegments.set(1);
          }
        } else {
          // failures while scheduling a retry are ignored
          try {
            if (responseCode / 100 == 5) {
              if (this.task.getState().get() == 0) {
                // A 5xx reply without range support sets state 4 instead of retrying, since a
                // fresh request could not resume at offset; with it, after five retries in a row.
                if ((request.getRangeSupport() != 1) || (this.retryCount > 4)) {
                  this.task.getState().set(4);
                } else {
                  this.retryCount += 1;
                  // Only the stream and connection exist at this point, so no file handles are
                  // passed.
                  this.closeQuietly(null, null);
                  this.restartDownload();
                }
              }
            } else {
              if (this.task.getState().get() == 0) {
                // Unlike the 5xx branch, this retries unless range support is exactly 0.
                if ((this.retryCount <= 4) && (request.getRangeSupport() != 0)) {
                  this.retryCount += 1;
                  this.closeQuietly(null, null);
                  this.restartDownload();
                } else {
                  this.task.getState().set(3);
                }
              }
            }
          } catch (Exception ignored) {
          }
        }
      } else {
        if (request.getUrl().startsWith("data:")) {
          pfd = ctx.getContentResolver().openFileDescriptor(this.task.getFileUri(), "rw");
          FileDescriptor fd = pfd != null ? pfd.getFileDescriptor() : null;
          if (fd != null) {
            String base64 = request.getUrl();
            // Keeps everything after the first comma; with no comma, indexOf gives -1, so the
            // whole URL is decoded.
            String data = base64.substring(base64.indexOf(",") + 1);
            byte[] bytes = Base64.decode(data, 0);

            // No lseek here, so the decoded bytes are written at the descriptor's current
            // position.
            fos = new FileOutputStream(fd);
            fos.write(bytes);
            this.bytesWritten += bytes.length;
            this.task.getSegmentBytes1().set(this.bytesWritten);
          }
        }
        if (this.task.activeSegments.get() == 0) {
          this.task.activeSegments.set(1);
        }
      }
    } catch (SocketTimeoutException se) {
      try {
        if (this.task.getState().get() == 0) {
          if (DownloadingService.getDatabase(this.task.serviceRef).hasDownload(this.task.getDownloadId())) {
            this.closeQuietly(pfd, fos);
            this.restartDownload();
          } else {
            this.task.getState().set(5);
          }
        }
      } catch (Exception ignored) {
      }
    } catch (MalformedURLException mue) {
      try {
        if (this.task.getState().get() == 0) {
          if ((this.retryCount <= 4) && (DownloadingService.getDatabase(this.task.serviceRef).hasDownload(this.task.getDownloadId()))) {
            this.retryCount += 1;
            this.closeQuietly(pfd, fos);
            this.restartDownload();
          } else {
            this.task.getState().set(3);
          }
        }
      } catch (Exception ignored) {
      }
    } catch (FileNotFoundException | ErrnoException ex) {
      try {
        if (this.task.getState().get() == 0) {
          this.task.getState().set(6);
        }
      } catch (Exception ignored) {
      }
    } catch (IOException ie) {
      try {
        AtomicInteger state = this.task.getState();
        if (state.get() == 0) {
          // I/O errors resume automatically only when the auto-resume setting is 1, the download
          // still exists and the active network reports internet capability; otherwise the state
          // becomes 1. An OS error from a write sets state 6 with no retry.
          if (ie.getCause() instanceof ErrnoException) {
            state.set(6);
          } else if (DownloadingService.getDatabase(this.task.serviceRef).getNetworkRetrySetting() == 1
              && DownloadingService.getDatabase(this.task.serviceRef).hasDownload(this.task.getDownloadId())) {
            ConnectivityManager cm = DownloadingService.getConnectivityManager(this.task.serviceRef);
            Network nw = cm.getActiveNetwork();
            NetworkCapabilities caps = cm.getNetworkCapabilities(nw);

            boolean connected = caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

            if (connected) {
              this.closeQuietly(pfd, fos);
              this.restartDownload();
            } else {
              this.task.getState().set(1);
            }
          } else {
            this.task.getState().set(1);
          }
        }
      } catch (Exception ignored) {
      }
    } catch (Exception ex) {
      try {
        if (this.task.getState().get() == 0) {
          if (this.retryCount > 4) {
            this.task.getState().set(3);
          } else if (DownloadingService.getDatabase(this.task.serviceRef).hasDownload(this.task.getDownloadId())) {
            this.retryCount += 1;
            this.closeQuietly(pfd, fos);
            this.restartDownload();
          } else {
            this.task.getState().set(5);
          }
        }
      } catch (Exception ignored) {
      }
    } finally {
      // These closes also run after a nested restart has returned, because restartDownload is
      // called from inside the catch blocks.
      if (pfd != null) {
        try {
          pfd.close();
        } catch (IOException ignored) {
        }
      }
      if (fos != null) {
        try {
          fos.close();
        } catch (Exception ignored) {
        }
      }
      try {
        if (this.input != null) {
          this.input.close();
        }
      } catch (Exception ignored) {
      }
      try {
        if (this.connection != null) {
          this.connection.disconnect();
        }
      } catch (Exception ignored) {
      }

      // Sets the interrupt flag on the running thread when each pass through download ends,
      // including nested passes started by a restart.
      if (Thread.currentThread().isAlive()) {
        Thread.currentThread().interrupt();
      }
    }
  }

  public final void restartDownload()
  {
    // The restart resumes from the task's shared segmentBytes1 counter, not from this run's own
    // bytesWritten, and recurses into download, so each retry adds a stack frame.
    this.offset = task.segmentBytes1.get();
    // The progress count restarts at the resume point, so the counter and the file position stay
    // equal.
    this.bytesWritten = this.offset;
    this.download();
  }

  /**
   * Any argument may be null; every close is attempted even if an earlier one throws.
   */
  public final void closeQuietly(ParcelFileDescriptor pfd, FileOutputStream fos)
  {
    if(pfd!=null)
    {
      try
      {
        pfd.close();
      }
      catch (IOException e)
      {

      }
    }
    if(fos!=null)
    {
      try
      {
        fos.close();
      }
      catch (Exception e)
      {

      }
    }
    try {
      if (this.input != null) {
        this.input.close();
      }
    }
    catch (Exception e) {

    }
    try
    {
      if (this.connection != null)
        this.connection.disconnect();
    }
    catch (Exception e2){

    }
  }

  /**
   * Writes exactly length bytes from the start of data, looping because Os.write may write fewer
   * bytes than asked. For example, with length 32768 and a first write of 20000 bytes, the next
   * call writes 12768 bytes starting at array offset 20000. A length that is negative or larger
   * than the buffer throws before any write.
   */
  public static void writeFully(FileDescriptor fd, byte[] data, int length) throws IOException {
    int offset = 0;
    int remaining = length;
    if (data.length < length || length < 0)
      throw new ArrayIndexOutOfBoundsException();
    try {
      if (length == 0) {
        return;
      }

      do {
        int bytesWritten = Os.write(fd, data, offset, remaining);
        if (bytesWritten < remaining) {
          remaining -= bytesWritten;
          offset += bytesWritten;
        } else {
          return; // Succeeded!
        }
      } while (remaining > 0) ;
    } catch (ErrnoException errno) {
      // Wrapping keeps the ErrnoException as the cause, which download's IOException handler
      // checks to choose state 6.
      throw new IOException(errno.getMessage(), errno);
    }
  }

  /**
   * Each run starts from the offset and bytesWritten given to the constructor, unless an earlier
   * run on this object changed them.
   */
  @Override
  public final void run()
  {
    this.download();
  }
}
