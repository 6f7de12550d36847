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

// Runs one download on a background thread: requests the data, writes the received bytes into
// the target file, updates the progress and closes the stream, connection and file descriptor.
public final class DownloadWorker implements Runnable {
       public final DownloadTask2 task;
       public long rangeStart, rangeEnd;
       public BufferedInputStream input;
       public HttpURLConnection connection;
       public int retryCount;
       public long bytesDone;


       /**
        * Writes exactly count bytes from the start of buf, looping because Os.write may write
        * fewer bytes than requested. A count of zero writes nothing; a negative count or one
        * larger than buf throws before any write.
        */
       public static void writeFully5(FileDescriptor fd, byte[] buf, int count) throws IOException {
           if (count < 0 || buf.length < 0 || buf.length < count) {
               throw new ArrayIndexOutOfBoundsException();
           }
           if (count == 0) {
               return;
           }

           int bufferOffset = 0;
           while (count > 0) {
               try {
                   int result = Os.write(fd, buf, bufferOffset, count);
                   count -= result;
                   bufferOffset += result;
               } catch (ErrnoException errnoException) {
                   // Converts the errno failure into an IOException so callers only handle IO
                   // errors.
                   throw new IOException(errnoException.getMessage(), errnoException.getCause());
               }
           }
       }

       private final void downloadLoop() {
           ParcelFileDescriptor output = null;
           int responseCode;
           int bufferSize = 32768;
           try {
               Thread.currentThread().setPriority(10);

               DownloadingService.registerDownload(task.serviceRef, DownloadTask2.getDownloadId(task));
               DownloadRequest request = DownloadingService.getDatabase(task.serviceRef).getRequest(DownloadTask2.getDownloadId(task));

               connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();

               // a byte range is only requested when the download can be resumed
               if (request.getResumeSupport().intValue() == 1) {
                   connection.setRequestProperty("Range", "bytes=" + rangeStart + "-" + rangeEnd);
               }

               connection.setReadTimeout(10000);
               connection.setConnectTimeout(10000);
               connection.setRequestProperty("User-Agent", request.getUserAgent());

               // Dividing by 100 keeps only the status class, so 206 gives 2 and 503 gives 5; any
               // class other than 2 ends this run without reading a body.
               responseCode = connection.getResponseCode() / 100;
               if (responseCode != 2) {
                   try {
                       // A server error fails the download outright when it cannot be resumed; a
                       // resumable one restarts from the bytes already counted for this segment.
                       if (responseCode == 5) {
                           // state 0 means the download is still running
                           if (DownloadTask2.getState(task).get() == 0) {
                               if (request.getResumeSupport().intValue() != 1) {
                                   DownloadTask2.getState(task).set(4);
                               } else {
                                   closeQuietly(null);
                                   setPosition(DownloadTask2.getSegmentBytes12(task).get());
                               }
                           }
                       } else if (DownloadTask2.getState(task).get() == 0) {
                           // Other non-success responses are retried from the saved position at
                           // most five times, counting 0 to 4, and only when resume support is not
                           // 0; after that the state becomes 3.
                           if (retryCount <= 4 && request.getResumeSupport().intValue() != 0) {
                               retryCount += 1;
                               closeQuietly(null);
                               setPosition(DownloadTask2.getSegmentBytes12(task).get());
                           } else {
                               DownloadTask2.getState(task).set(3);
                           }
                       }
                   } catch (Exception ignored) {
                   }
                   // The finally block still closes the connection, so returning here also
                   // releases it.
                   return;
               }
               // A successful response clears the retry budget, so the five attempts apply to
               // consecutive failures only.
               retryCount = 0;
               input = new BufferedInputStream(connection.getInputStream());
               byte[] buffer = new byte[bufferSize];
               output = task.serviceRef.getContentResolver().openFileDescriptor(DownloadTask2.getFileUri(task), "rw");
               FileDescriptor fd = output != null ? output.getFileDescriptor() : null;

               if (fd != null) {
                   // The descriptor is opened in "rw" mode and moved to rangeStart, so this
                   // segment writes its own region of the shared file and leaves other regions
                   // untouched.
                   Os.lseek(fd, rangeStart, OsConstants.SEEK_SET);
                   int bytesRead;
                   // The loop also stops as soon as the state leaves 0, so a state set elsewhere
                   // ends the transfer after the current chunk.
                   while ((bytesRead = input.read(buffer)) > 0
                           && DownloadTask2.getState(task).get() == 0) {
                       writeWhole(fd, buffer, bytesRead);

                       // bytesDone accumulates across chunks; with a segment size of 1,000,000 and
                       // 250,000 bytes done the progress is 25. The multiply happens in long
                       // before the cast, so large segments do not overflow.
                       int progress = (int) ((bytesDone += (long) bytesRead) * 100L / DownloadTask2.getSegmentSize(task));
                       DownloadTask2.getSegmentState12(task).set(progress);
                       // The saved byte count is the position that every retry path passes to
                       // setPosition.
                       DownloadTask2.getSegmentBytes12(task).set(bytesDone);
                   }
               }
           } catch (SocketTimeoutException e) {
               // A timeout retries from the saved position when retry is enabled for this
               // download; otherwise the state becomes 5. Every handler acts only while the state
               // is still 0, so a state already set elsewhere is kept.
               try {
                   if (DownloadTask2.getState(task).get() == 0) {
                       if (DownloadingService.getDatabase(task.serviceRef).isRetryEnabled(DownloadTask2.getDownloadId(task))) {
                           closeQuietly(output);
                           setPosition(DownloadTask2.getSegmentBytes12(task).get());
                           return;
                       }
                       DownloadTask2.getState(task).set(5);
                       return;
                   }
                   return;
               } catch (Exception e2) {
                   return;
               }
           } catch (MalformedURLException e3) {
               try {
                   if (DownloadTask2.getState(task).get() == 0) {
                       // A malformed address follows the same five-attempt limit as a non-success
                       // response.
                       if (retryCount > 4 || !DownloadingService.getDatabase(task.serviceRef).isRetryEnabled(DownloadTask2.getDownloadId(task))) {
                           DownloadTask2.getState(task).set(3);
                           return;
                       }
                       retryCount += 1;
                       closeQuietly(output);
                       setPosition(DownloadTask2.getSegmentBytes12(task).get());
                       return;
                   }
                   return;
               } catch (Exception e4) {
                   return;
               }
           } catch (FileNotFoundException | ErrnoException e5) {
               try {
                   if (DownloadTask2.getState(task).get() == 0) {
                       DownloadTask2.getState(task).set(6);
                   }
                   return;
               } catch (Exception ignored) {
                   return;
               }
           } catch (IOException e6) {
               try {
                   if (DownloadTask2.getState(task).get() == 0) {
                       // Under retry mode 1 a read failure retries only while the active network
                       // reports internet capability; without it, or in any other mode, the state
                       // becomes 1 and waits for the network.
                       if (DownloadingService.getDatabase(task.serviceRef).getRetryMode() == 1
                               && DownloadingService.getDatabase(task.serviceRef).isRetryEnabled(DownloadTask2.getDownloadId(task))) {
                           NetworkCapabilities capabilities = DownloadingService.getConnectivityManager(task.serviceRef).getNetworkCapabilities(DownloadingService.getConnectivityManager(task.serviceRef).getActiveNetwork());
                           boolean hasInternet = capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                           if (hasInternet) {
                               closeQuietly(output);
                               setPosition(DownloadTask2.getSegmentBytes12(task).get());
                               return;
                           }
                           DownloadTask2.getState(task).set(1);
                           return;
                       }
                       DownloadTask2.getState(task).set(1);
                       return;
                   }
                   return;
               } catch (Exception ignored) {
                   return;
               }
           } catch (Exception e8) {
               try {
                   if (DownloadTask2.getState(task).get() == 0) {
                       if (DownloadingService.getDatabase(task.serviceRef).isRetryEnabled(DownloadTask2.getDownloadId(task))) {
                           closeQuietly(output);
                           setPosition(DownloadTask2.getSegmentBytes12(task).get());
                           return;
                       }
                       DownloadTask2.getState(task).set(5);
                       return;
                   }
                   return;
               } catch (Exception ignored) {
                   return;
               }
           } finally {
               // Resources are released in the order file, stream, connection, and each close
               // swallows its own failure so the later ones still run.
               if (output != null) {
                   try {
                       output.close();
                   } catch (IOException ignored) {
                   }
               }
               try {
                   if (input != null) {
                       input.close();
                   }
               } catch (Exception ignored) {
               }
               try {
                   if (connection != null) {
                       connection.disconnect();
                   }
               } catch (Exception ignored) {
               } catch (Throwable t) {
                   if (Thread.currentThread().isAlive()) {
                       Thread.currentThread().interrupt();
                   }
                   throw t;
               }
               // The worker interrupts its own thread on every exit, including when a Throwable is
               // rethrown from the disconnect step.
               if (Thread.currentThread().isAlive()) {
                   Thread.currentThread().interrupt();
               }
           }
       }
   }
