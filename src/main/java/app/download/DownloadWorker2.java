/*
 * Downloads one byte range of a file over HTTP and writes it into a content URI at that range's
 * own file offset, publishing progress into the shared task object. A worker is built with a range
 * and a mode; run calls startDownload, which picks the mode 0 loop (segment counters in slot 3) or
 * the other loop (slot 1). Each attempt opens a connection, sends a Range header when the stored
 * request allows resuming, seeks the file descriptor and streams buffers through writeBytes.
 * Failures either set a nonzero task state or call resumeAt, which rebuilds the range from the
 * bytes already written and re-enters startDownload on the same thread. A task state of 0 means
 * running; the copy loop and every failure handler check it before acting.
 */
package app.download;

import v3.DownloadTask2;
import android.content.ContentResolver;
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


public final class DownloadWorker2
implements Runnable
{
	/**
	 * Shared task whose state holder, segment counters, sizes and service reference are read and
	 * written by this worker.
	 */
	public final DownloadTask2 state;
	/**
	 * Selects the segment this worker serves: 0 uses the slot 3 counters and the mode 0 range math
	 * in resumeAt, any other value uses slot 1.
	 */
	public final int mode;
	/**
	 * Stream and connection of the current attempt, kept as fields so closeResources can release
	 * them from any handler.
	 */
	public BufferedInputStream inputStream = null;
	public HttpURLConnection connection = null;
	/**
	 * Absolute byte offsets in the target file; rangeStart is also where the file descriptor is
	 * positioned before writing.
	 */
	public long rangeStart; // NOTE: Both rangeStart and rangeEnd can slide 
	public long rangeEnd;
	/**
	 * Counts consecutive retries after failed responses or a bad URL; a 2xx response resets it,
	 * and values above 4 stop retrying.
	 */
	public int retryCount = 0;// NOTE: Retry on the missed (rangeEnd-rangeStart) range
	/**
	 * Bytes of this segment already written, used both for the progress percentage and as the
	 * resume point.
	 */
	public long bytesDone;


	public DownloadWorker2(DownloadTask2 task, long rangeStart, long rangeEnd, long bytesDone, int mode)
	{
		this.mode = mode;
		this.state = task;
		this.retryCount = 0;// default value
		this.inputStream = null;// default value
		this.connection = null;// default value
		this.rangeStart = rangeStart;
		this.rangeEnd   = rangeEnd;
		this.bytesDone  = bytesDone;
	}


	/**
	 * Both mode branches release the same three resources in the same order: file descriptor,
	 * stream, then connection. Each close has its own try, so one failure does not stop the rest.
	 */
	public final void closeResources(ParcelFileDescriptor pfd)
	{
		switch (mode)
		{
			case 0:
				if (pfd != null)
				{ 
					try { pfd.close(); } 
					catch (IOException ignored) {}
				}
				if (inputStream != null)
				{
					try { inputStream.close(); }
					catch (Exception ignored) {}
				}
				if (connection != null)
				{
					try { connection.disconnect(); }
					catch (Exception ignored) {}
				}
				break;
			default:
				if (pfd != null)
				{
					try { pfd.close(); }
					catch (IOException ignored) {}
				}
				if (inputStream != null)
				{
					try { inputStream.close(); }
					catch (Exception ignored) {}
				}
				if (connection != null) 
				{
					try { connection.disconnect(); }
					catch (Exception ignored) {}
				}
				break;
		}
	}

	
	private final void downloadChunk()
	{
        ParcelFileDescriptor parcelFd = null;
        int responseCode;
        int progress;
        try
        {
            // Raises the priority of whichever thread runs this worker, for the rest of that
            // thread's life.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            final DownloadingService service = state.serviceRef;
            final DownloadingService service2 = state.serviceRef;
			DownloadingService.prepareDownload(service, DownloadTask2.getDownloadId(state));
			final DownloadStore dstore = DownloadingService.getDownloadStore(service2);
			DownloadRequest request = dstore.getDownload(DownloadTask2.getDownloadId(state));
			// Each attempt, including retries reached through resumeAt, opens a fresh connection
			// and overwrites the connection field.
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            if (request.getResumeFlag() == 1)
            {
				// The header is only sent when the request's resume flag is 1; otherwise the
				// server sends the whole body.
				connection.setRequestProperty("Range", "bytes=" + (rangeStart) + "-" + rangeEnd);
            }
            connection.setReadTimeout(10000); //10 seconds
            connection.setConnectTimeout(10000); //10 seconds
            connection.setRequestProperty("User-Agent", request.getUserAgent());
            responseCode = connection.getResponseCode();
            // Groups by hundreds: 206 gives 2 and is copied, 503 gives 5, while 1xx, 3xx and 4xx
            // such as 404 fall to the default branch.
            switch (responseCode/100)
            {
                case 2:
				// A good response ends the failure streak, so the five-retry limit only counts
				// back-to-back failures.
				retryCount = 0;
				inputStream = new BufferedInputStream(connection.getInputStream());
                // 1024*2*2*2*2*2 is 32768 bytes per read.
                byte[] buffer = new byte[1024*2*2*2*2*2];
                int bytesRead;
                final ContentResolver contentResolver = service2.getContentResolver();
                parcelFd = contentResolver.openFileDescriptor(DownloadTask2.getFileUri(state), "rw");
				final FileDescriptor fileDescriptor = parcelFd != null ? parcelFd.getFileDescriptor() : null;
                if (fileDescriptor != null) 
                {
                    // Os.write has no offset argument and advances the file position itself, so
                    // this one seek puts every later write at rangeStart onward.
                    Os.lseek(fileDescriptor, rangeStart, OsConstants.SEEK_SET);
                    // Write the data to the file
                    while ((bytesRead = inputStream.read(buffer))>0 &&
						   DownloadTask2.getState(state).get()==0)
                    {
						// The state is checked after each read, so a buffer read just as the state
						// leaves 0 is dropped unwritten; bytesDone counts only written bytes, so a
						// resume fetches it again.
						writeBytes(fileDescriptor, buffer, bytesRead);
						bytesDone = bytesDone + bytesRead;
                        // Percent of the segment, e.g. bytesDone 512000 with a segment size of
                        // 1024000 gives (512000*100)/1024000 = 50.
                        progress = (int) ((bytesDone*100)/DownloadTask2.getSegmentSize(state));
						DownloadTask2.getSegmentState3(state).set(progress);
						// The byte count stored here is exactly what every retry path passes to
						// resumeAt, so a restart begins right after the last fully written buffer.
						DownloadTask2.getSegmentBytes3(state).set(bytesDone);
                    }
                }
                    break;

                // 5xx responses retry up to the same consecutive limit while resuming is possible.
                // Without the resume flag, or once the limit is used, the task gets state 4.
                case 5:
                    try 
                    {//Server error
                        if (DownloadTask2.getState(state).get() == 0)
						{
							// Unlike the default branch, any resume flag other than 1 ends
							// retrying here.
							if (request.getResumeFlag() != 1 || retryCount > 4)
							{
								DownloadTask2.getState(state).set(4);
							}
							else
							{// Retries while it can resume, at most five times in a row
								retryCount++;
								// parcelFd is only opened in the 2xx branch, so it is still null
								// here and passing null closes nothing extra.
								closeResources(null);
								// Retries recurse: resumeAt calls startDownload again on this
								// thread, and this call returns only when that attempt finishes.
								resumeAt(DownloadTask2.getSegmentBytes3(state).get());
							}
						}
                    }
                    catch (Exception ignored) {}
                    break;
                    
                default:
                    try 
                    {//Limited retries on all other status codes
                        if (DownloadTask2.getState(state).get() == 0)
						{
							// Retrying stops when more than four retries are used or the request
							// cannot resume. That path sets state 3.
							final boolean retriesUsedUp = retryCount > 4 || request.getResumeFlag() == 0;
							// Only a flag of exactly 0 blocks retrying here; for example a flag of
							// 2 still retries until retryCount passes 4.
							if (retriesUsedUp)
                            {
                                DownloadTask2.getState(state).set(3);
                            }
                            else 
                            {
                                retryCount++;
                                closeResources(null);
								resumeAt(DownloadTask2.getSegmentBytes3(state).get());
                            }
                        }
                    }
                    catch (Exception ignored) {}
                    break;
            }
        }
        catch (SocketTimeoutException e) 
        {
            try 
            {//Resume the stalled stream if possible
                if (DownloadTask2.getState(state).get() == 0)
				{
					// Timeouts do not touch retryCount; whether to retry is left entirely to the
					// store's canRetry for this download.
					if (DownloadingService.getDownloadStore(state.serviceRef).canRetry(DownloadTask2.getDownloadId(state)))
                    {
                        closeResources(parcelFd);
                        resumeAt(DownloadTask2.getSegmentBytes3(state).get());
                    }
                    else 
                    {
                        DownloadTask2.getState(state).set(5);
                    }
                }
            }
            catch (Exception ignored) {}
        } 
        catch (MalformedURLException e) 
        {
            try 
            {
                if (DownloadTask2.getState(state).get() == 0)
                {
					// A bad URL retries up to five times in a row, but only while the store also
					// allows retrying.
					final boolean canRetry = retryCount <= 4 && DownloadingService
						.getDownloadStore(state.serviceRef).canRetry(DownloadTask2.getDownloadId(state));
					if (canRetry)
                    {
                        retryCount++;
                        closeResources(parcelFd);
                        resumeAt(DownloadTask2.getSegmentBytes3(state).get());
                    }
                    else 
                    {
                        DownloadTask2.getState(state).set(3);
                    }
                }
            } 
            catch (Exception ignored) {} 
        } 
        catch (FileNotFoundException | ErrnoException e) 
        {
            try 
            {
                if (DownloadTask2.getState(state).get() == 0)
                {
                    DownloadTask2.getState(state).set(6);
                }
            } 
            catch (Exception ignored) {} 
        } 
        catch (IOException e) 
        {
            try 
            {//Resume only if the network policy and the active network allow it, otherwise wait
                if (DownloadTask2.getState(state).get() == 0)
                {
                    final DownloadingService service = state.serviceRef;
                    // An OS error from a write sets state 6 with no retry.
                    if (e.getCause() instanceof ErrnoException)
                        DownloadTask2.getState(state).set(6);
                    else switch (DownloadingService.getDownloadStore(service).getNetworkRetrySetting())
                    {
                        // Setting 1 allows a network resume; any other setting parks the task with
                        // state 1.
                        case 1:
                            if (DownloadingService.getDownloadStore(service).canRetry(DownloadTask2.getDownloadId(state)))
                            {
								// When there is no active network the capabilities come back null,
								// which counts the same as having no internet capability.
								final NetworkCapabilities nc = DownloadingService.getConnectivityManager(service)
									.getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
								
								final boolean conditions = nc != null && nc
									.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                                if (conditions)
                                {
                                    closeResources(parcelFd);
                                    resumeAt(DownloadTask2.getSegmentBytes3(state).get());
                                } 
                                else 
                                {
                                    DownloadTask2.getState(state).set(1);
                                }
                            }
                            else 
                            {
                                DownloadTask2.getState(state).set(1);
                            }
                            break;
                            
                        default:
                            DownloadTask2.getState(state).set(1);
                            break;
                    }
                }
            }
            catch (Exception ignored) {}
        }
        catch (Exception e)
        {
            try 
            {
                if (DownloadTask2.getState(state).get() == 0)
				{
					// Any other failure, including the ArrayIndexOutOfBoundsException writeBytes
					// throws for a bad length, gets the same store-controlled resume as a timeout.
					if (DownloadingService.getDownloadStore(state.serviceRef).canRetry(DownloadTask2.getDownloadId(state)))
                    {
                        closeResources(parcelFd);
                        resumeAt(DownloadTask2.getSegmentBytes3(state).get());
                    }
                    else 
                    {
                        DownloadTask2.getState(state).set(5);
                    }
                }
            }
            catch (Exception ignored) {}
        }
        finally
        {
            // Release everything and interrupt the worker thread
            closeResources(parcelFd);
			// The finally runs in every recursion level after nested retries return, so each level
			// closes its own descriptor and also closes the stream and connection fields, which by
			// then belong to the newest attempt.
			if (Thread.currentThread().isAlive())
				Thread.currentThread().interrupt();
        }
    }
        // Method to start the download chunk
    private final void downloadChunkAlt()
    {
        ParcelFileDescriptor parcelFd = null;

        int responseCode;
        int progress;
        try
        {
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                final DownloadingService service = state.serviceRef;
                final DownloadingService service2= state.serviceRef;
				DownloadingService.prepareDownload(service, DownloadTask2.getDownloadId(state));
				final DownloadStore dstore = DownloadingService.getDownloadStore(service2);
				DownloadRequest request = dstore.getDownload(DownloadTask2.getDownloadId(state));
				connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
				if (request.getResumeFlag() == 1)
				{
					// The Range end is inclusive in HTTP, so bytes=0-1000 asks for 1001 bytes.
					final String rangeString = rangeStart + "-" + rangeEnd;
					connection.setRequestProperty("Range", "bytes=" + rangeString);
				}
				connection.setReadTimeout(10000);//10 seconds
				connection.setConnectTimeout(10000);//10 seconds
				connection.setRequestProperty("User-Agent", request.getUserAgent());
				responseCode = connection.getResponseCode();
				switch (responseCode / 100)
				{
					case 2:
						retryCount = 0;
						inputStream = new BufferedInputStream(connection.getInputStream());
						byte[] buffer = new byte[1024 * 2*2*2*2*2];
						int bytesRead;
						final ContentResolver contentResolver = service2.getContentResolver();
						parcelFd = contentResolver.openFileDescriptor(DownloadTask2.getFileUri(state), "rw");
						final FileDescriptor fileDescriptor = parcelFd != null ? parcelFd.getFileDescriptor() : null;
						if (fileDescriptor != null) 
						{
							// Seek to the starting position of the segment
							Os.lseek(fileDescriptor, rangeStart, OsConstants.SEEK_SET);
							// Write the data to the file
							while ((bytesRead = inputStream.read(buffer))>0 &&
								   DownloadTask2.getState(state).get()==0) 
							{
								
								writeBytesAlt(fileDescriptor, buffer, bytesRead);
								bytesDone = bytesDone + (long)bytesRead;
								progress = (int) ((bytesDone*100)/DownloadTask2.getSegmentSize(state));
								// Slot 1 receives the percentage and byte count, so the retry
								// paths below resume from getSegmentBytes1.
								DownloadTask2.getSegmentState1(state).set(progress);
								DownloadTask2.getSegmentBytes1(state).set(bytesDone);
							}
						}
						break;

					case 5:
						try {//Server error
							if (DownloadTask2.getState(state).get() == 0)
							{
								if (request.getResumeFlag() != 1 || retryCount > 4)
								{
									DownloadTask2.getState(state).set(4);
								}
								else
								{// Retries while it can resume, at most five times in a row
									retryCount++;
									closeResources(null);
									resumeAt(DownloadTask2.getSegmentBytes1(state).get());
								}
							}
						}
						catch (Exception ignored) {}
						break;
						
					default:
						try {//Limited retries on all other status codes
							if (DownloadTask2.getState(state).get() == 0)
							{
								// Same asymmetry as in downloadChunk: the 5xx branch stops on any
								// flag other than 1, this one only on 0.
								boolean retriesUsedUp = retryCount > 4 || request.getResumeFlag() == 0;
								if (retriesUsedUp)
								{
									DownloadTask2.getState(state).set(3);
								}
								else
								{
									retryCount++;
									closeResources(null);
									resumeAt(DownloadTask2.getSegmentBytes1(state).get());
								}
							}
						}
						catch (Exception ignored) {}
						break;
				}
        }
        catch (SocketTimeoutException e) 
        {
            try 
            {//Resume the stalled stream if possible
                if (DownloadTask2.getState(state).get() == 0)
				{
					if (DownloadingService.getDownloadStore(state.serviceRef).canRetry(DownloadTask2.getDownloadId(state)))
                    {
                        closeResources(parcelFd);
                        resumeAt(DownloadTask2.getSegmentBytes1(state).get());
                    }
                    else 
                    {
                        DownloadTask2.getState(state).set(5);
                    }
                }
            }
            catch (Exception ignored) {}
        }
		catch (MalformedURLException e) 
        {
            try 
            {
                if (DownloadTask2.getState(state).get() == 0)
                {
					final boolean canRetry = retryCount <= 4 && DownloadingService
						.getDownloadStore(state.serviceRef).canRetry(DownloadTask2.getDownloadId(state));
					if (canRetry)
                    {
                        retryCount++;
                        closeResources(parcelFd);
                        resumeAt(DownloadTask2.getSegmentBytes1(state).get());
                    }
                    else 
                    {
                        DownloadTask2.getState(state).set(3);
                    }
                }
            } 
            catch (Exception ignored) {}
		}
		catch (FileNotFoundException | ErrnoException e)
		{
            try 
            {
                if (DownloadTask2.getState(state).get() == 0)
                {
                    DownloadTask2.getState(state).set(6);
                }
            } 
            catch (Exception ignored) {}
		}
        catch (IOException e) 
        {
            try 
            {//Resume only if the network policy and the active network allow it, otherwise wait
                if (DownloadTask2.getState(state).get() == 0)
                {
                    final DownloadingService service = state.serviceRef;
                    // An OS error from a write sets state 6 with no retry.
                    if (e.getCause() instanceof ErrnoException)
                        DownloadTask2.getState(state).set(6);
                    else switch (DownloadingService.getDownloadStore(service).getNetworkRetrySetting())
                    {
                        case 1:
                            if (DownloadingService.getDownloadStore(service).canRetry(DownloadTask2.getDownloadId(state)))
                            {
								final NetworkCapabilities nc = DownloadingService.getConnectivityManager(service)
									.getNetworkCapabilities(DownloadingService.getConnectivityManager(service).getActiveNetwork());
								
								final boolean conditions = nc != null && nc
									.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                                if (conditions)
                                {
                                    closeResources(parcelFd);
                                    resumeAt(DownloadTask2.getSegmentBytes1(state).get());
                                } 
                                else 
                                {
                                    DownloadTask2.getState(state).set(1);
                                }
                            }
                            else 
                            {
                                DownloadTask2.getState(state).set(1);
                            }
                            break;
                            
                        default:
                            DownloadTask2.getState(state).set(1);
                            break;
                    }
                }
            }
            catch (Exception ignored) {}
        }
        catch (Exception e)
        {
            try 
            {
                if (DownloadTask2.getState(state).get() == 0)
				{
					if (DownloadingService.getDownloadStore(state.serviceRef).canRetry(DownloadTask2.getDownloadId(state)))
                    {
                        closeResources(parcelFd);
                        resumeAt(DownloadTask2.getSegmentBytes1(state).get());
                    }
                    else 
                    {
                        DownloadTask2.getState(state).set(5);
                    }
                }
            }
            catch (Exception ignored) {}
        }
        finally
        {
            // Release everything and interrupt the worker thread
            closeResources(parcelFd);
			if (Thread.currentThread().isAlive())
				Thread.currentThread().interrupt();
        }
    }
	/**
	 * Writes exactly length bytes from the start of b, looping because Os.write may store fewer
	 * bytes than asked for.
	 */
	public static void writeBytes(final FileDescriptor fd, final byte[] b, int length)  
		throws IOException
	{
		final int count = b.length;

		// length may not exceed the buffer; the unchecked exception reaches the caller's generic
		// Exception handler.
		if (length < 0 || count < 0 || count < length)
		{
			throw new ArrayIndexOutOfBoundsException();
		}

		// A zero length returns before any system call is made.
		if (length == 0)
		{
			return;
		}
		int start = 0;
		// Bytes still to be written
		int write = length;

		while (true)
		{
			try
			{
				int result;
				// Example: length 32768 and a first write of 20000 leaves write 12768 and start
				// 20000, so the next call writes b[20000..32767].
				result = Os.write(fd, b, start, length);
				write -= result;
				length -= result;
				start += result;
				if (write == 0)
				{
					break;
				}
			}
			catch (ErrnoException errnoException)
			{
				// The errno is wrapped as an IOException and kept as its cause, so the caller's
				// IOException handling can tell a write failure from a network error.
				throw new IOException(errnoException.getMessage(), errnoException);
			}
		}
	}

	/**
	 * Identical copy loop used by the non-zero mode; an ErrnoException is wrapped so its cause
	 * survives into the caller's IOException handler.
	 */
	public static void writeBytesAlt(final FileDescriptor fd, final byte[] b, int length)  
		throws IOException
	{
		int count = b.length;

		if (length < 0 || count < 0 || count < length)
		{
			throw new ArrayIndexOutOfBoundsException();
		}

		if (length == 0)
		{
			return;
		}
		int start = 0;
		// Bytes still to be written
		int write = length;

		while (true)
		{
			try
			{
				int result;
				result = Os.write(fd, b, start, length);
				write -= result;
				length -= result;
				start += result;
				if (write == 0)
				{
					break;
				}
			}
			catch (ErrnoException errnoException)
			{
				throw new IOException(errnoException.getMessage(), errnoException);
			}
		}
	}

	
	/**
	 * Entry point for both the first attempt from run and every retry from resumeAt, so all
	 * attempts of one worker run on the same thread.
	 */
	public final void startDownload() 
	{
		switch (mode)
		{
			case 0:
				this.downloadChunk();
				break;
			default:
				this.downloadChunkAlt();
				break;
		}
	}


	/**
	 * Runs the whole segment, retries included, before returning.
	 */
	@Override
	public final void run() 
	{
		this.startDownload();
	}


	/**
	 * startingPoint is the segment's written byte count, not a file offset; this converts it back
	 * to an absolute range and restarts only if bytes remain.
	 */
	public final void resumeAt(long startingPoint)
	{
		final DownloadTask2 state2 = state;
		int mode2 = mode;
		rangeStart = startingPoint;
		switch (mode2)
		{
			case 0:
				// Mode 0 serves the third segment, starting at 2*segmentSize; when it is the last
				// of three segments it runs to totalSize.
				if (2 == state2.segmentCount - 1)
				{
					// Example: segmentSize 1000 and startingPoint 400 give rangeStart 2400, with
					// rangeEnd 3000, or totalSize when there are three segments.
					rangeStart = startingPoint + 2*(state2.segmentSize);
					rangeEnd = state2.totalSize;
				}
				else
				{
					rangeStart = startingPoint + 2*(state2.segmentSize);
					rangeEnd = 3*state2.segmentSize;
				}

				// Undoes the segment offset, so bytesDone equals startingPoint again, e.g. 2400 -
				// 2000 = 400.
				bytesDone = rangeStart - (2 * state2.segmentSize);
				// A finished segment starts nothing, so the calling handler just returns with the
				// task state still 0.
				if (rangeStart < rangeEnd)
				{
					this.startDownload();
				}
				break;
			default:	
				// Other modes serve the first segment from offset 0, ending at totalSize when
				// there is a single segment, otherwise at segmentSize; e.g. startingPoint 250 with
				// segmentSize 1000 gives 250 to 1000.
				rangeEnd = ((state2.segmentCount)-1) == 0  ? state2.totalSize: state2.segmentSize;
				// rangeStart already holds startingPoint here
				bytesDone = rangeStart;
				// With no segment offset, the byte count and the file offset are the same number,
				// so one comparison decides whether bytes remain.
				if ((bytesDone)<rangeEnd)
				{
					this.startDownload();
				}
				break;
		}
	}
}
