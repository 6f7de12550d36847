/*
 * Defers a call to DownloadTask3.log as a Runnable, so the logging can be posted to another thread
 * or handler.
 */
package app.download;

public final class LogRunnable implements Runnable {
   public final int kind;
   public final DownloadTask3 logger;
   public final String message;

   public LogRunnable(int kind, String message, DownloadTask3 logger) {
      this.kind = kind;
      this.logger = logger;
      this.message = message;
   }

   @Override
   public final void run() {
      String text;
      // The kind picks the level passed to log: 0 gives 3, 1 gives 2, 2 gives 5, and any other
      // kind gives 0.
      switch(this.kind) {
      case 0:
         text = this.message;
         DownloadTask3.log(3, text, this.logger);
         break;
      case 1:
         text = this.message;
         DownloadTask3.log(2, text, this.logger);
         break;
      case 2:
         text = this.message;
         DownloadTask3.log(5, text, this.logger);
         break;
      default:
         text = this.message;
         DownloadTask3.log(0, text, this.logger);
      }
   }
}
