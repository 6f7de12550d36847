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
	/**
	 * Absolute byte offset in the content where reading resumes. setPosition sets it from a
	 * chunk-relative offset.
	 */
	public long position;
	/**
	 * Exclusive end offset of this worker's chunk. It is contentLength for the final chunk and the
	 * next chunk boundary otherwise.
	 */
	public long chunkEnd;
	/**
	 * Bytes of this chunk already covered, measured from the chunk's start rather than from the
	 * start of the content.
	 */
	public long bytesComplete;
	
	// Each worker slot maps to a fixed chunk number; the last chunk ends at the content length.
	public final void setPosition(long position)
	{
		// Slot numbers do not map to chunk numbers in order. For example, slot 0 reads chunk 8 and
		// slot 9 reads chunk 1. Every case applies the same arithmetic with its own chunk number
		// N, so changing a mapping means changing N in all four places in that case.
		switch (chunkIndex)
		{
			case 0:
			{
				// Only the final chunk (N == chunkCount - 1) ends at contentLength. This lets the
				// last chunk absorb a remainder when contentLength is not a multiple of chunkSize.
				if (8 == task.chunkCount - 1)
				{
					// The parameter is relative to the chunk start. For example, with chunkSize
					// 1000 and position 250, this gives 8 * 1000 + 250 = 8250.
					this.position = task.chunkSize * 8 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 8 + position;
					// Same example: the end is 1000 * 9 = 9000, exclusive, which is where chunk 9
					// begins.
					chunkEnd = task.chunkSize * (8 + 1);
				}

				// This recovers the relative offset that was passed in. Same example: 8250 - 8000
				// = 250.
				bytesComplete = this.position - task.chunkSize * 8;
				// runTask is called only while bytes remain. A position at or past chunkEnd means
				// the chunk is already complete, and nothing is started.
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 1:
			{
				if (18 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 18 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 18 + position;
					chunkEnd = task.chunkSize * (18 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 18;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 2:
			{
				if (11 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 11 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 11 + position;
					chunkEnd = task.chunkSize * (11 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 11;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 3:
			{
				if (15 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 15 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 15 + position;
					chunkEnd = task.chunkSize * (15 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 15;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 4:
			{
				if (5 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 5 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 5 + position;
					chunkEnd = task.chunkSize * (5 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 5;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 5:
			{
				if (4 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 4 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 4 + position;
					chunkEnd = task.chunkSize * (4 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 4;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 6:
			{
				if (14 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 14 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 14 + position;
					chunkEnd = task.chunkSize * (14 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 14;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 7:
			{
				if (9 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 9 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 9 + position;
					chunkEnd = task.chunkSize * (9 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 9;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 8:
			{
				if (19 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 19 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 19 + position;
					chunkEnd = task.chunkSize * (19 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 19;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 9:
			{
				if (1 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 1 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 1 + position;
					chunkEnd = task.chunkSize * (1 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 1;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 10:
			{
				if (7 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 7 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 7 + position;
					chunkEnd = task.chunkSize * (7 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 7;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 11:
			{
				if (17 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 17 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 17 + position;
					chunkEnd = task.chunkSize * (17 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 17;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 12:
			{
				if (6 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 6 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 6 + position;
					chunkEnd = task.chunkSize * (6 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 6;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 13:
			{
				if (16 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 16 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 16 + position;
					chunkEnd = task.chunkSize * (16 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 16;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 14:
			{
				if (10 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 10 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 10 + position;
					chunkEnd = task.chunkSize * (10 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 10;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 15:
			{
				if (13 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 13 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 13 + position;
					chunkEnd = task.chunkSize * (13 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 13;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 16:
			{
				if (30 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 30 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 30 + position;
					chunkEnd = task.chunkSize * (30 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 30;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			// Slot 17 maps to chunk 31 and always ends at contentLength, with no check against
			// chunkCount. Chunk 31 is therefore treated as the final chunk regardless of
			// chunkCount.
			case 17:
			{
				// For example, with chunkSize 1000 and position 0, the start is 31000. If
				// contentLength is 31000 or less, the check below skips runTask.
				this.position = task.chunkSize * 31 + position;
				chunkEnd = task.contentLength;

				bytesComplete = this.position - task.chunkSize * 31;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 18:
			{
				if (3 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 3 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 3 + position;
					chunkEnd = task.chunkSize * (3 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 3;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 19:
			{
				if (12 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 12 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 12 + position;
					chunkEnd = task.chunkSize * (12 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 12;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			// Slot 20 is the one case where the slot number and the chunk number are the same.
			case 20:
			{
				if (20 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 20 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 20 + position;
					chunkEnd = task.chunkSize * (20 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 20;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 21:
			{
				if (28 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 28 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 28 + position;
					chunkEnd = task.chunkSize * (28 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 28;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 22:
			{
				if (25 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 25 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 25 + position;
					chunkEnd = task.chunkSize * (25 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 25;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 23:
			{
				if (24 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 24 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 24 + position;
					chunkEnd = task.chunkSize * (24 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 24;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 24:
			{
				if (29 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 29 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 29 + position;
					chunkEnd = task.chunkSize * (29 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 29;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 25:
			{
				if (21 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 21 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 21 + position;
					chunkEnd = task.chunkSize * (21 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 21;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 26:
			{
				if (27 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 27 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 27 + position;
					chunkEnd = task.chunkSize * (27 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 27;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 27:
			{
				if (26 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 26 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 26 + position;
					chunkEnd = task.chunkSize * (26 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 26;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			case 28:
			{
				if (23 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 23 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 23 + position;
					chunkEnd = task.chunkSize * (23 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 23;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
			
			// Every slot not listed above falls here, including 29 and higher and any negative
			// value, and maps to chunk 22. Adding a new slot needs its own case above this one, or
			// it will share chunk 22.
			default:
			{
				// As in every case, chunk 22 ends at contentLength only when it is the final
				// chunk. Otherwise it ends at chunkSize * 23.
				if (22 == task.chunkCount - 1)
				{
					this.position = task.chunkSize * 22 + position;
					chunkEnd = task.contentLength;
				}
				else
				{
					this.position = task.chunkSize * 22 + position;
					chunkEnd = task.chunkSize * (22 + 1);
				}

				bytesComplete = this.position - task.chunkSize * 22;
				if (this.position < chunkEnd)
					runTask();
				
				break;
			}
		}
	}
}
