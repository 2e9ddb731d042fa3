/*
 * Waits for a scan's thread pool to finish, then clears the scanner's executor and posts the
 * sticky FINISHED event. Clearing first means isScanning is already false when listeners hear of
 * the end.
 */
package de.mivivan.shutdown.android.connection;

import de.greenrobot.event.EventBus;

import net.mivivan.android.base.init.Logger;

import java.util.concurrent.TimeUnit;

final class ScanFinisher implements Runnable {
   final NetworkScanner scanner;

   ScanFinisher(NetworkScanner scanner) {
      this.scanner = scanner;
   }

   @Override
   public final void run() {
      try {
         // An interrupted pause is ignored, and the wait below still follows.
         Thread.sleep(500L);
      } catch (InterruptedException e) {
      }

      try {
         // Long.MAX_VALUE ms is in effect no limit; since the pool is already shut down, the wait
         // ends once every queued probe has run.
         this.scanner.executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
      } catch (Exception e) {
         Logger.error(e);
      }

      this.scanner.stopScan();
      Logger.debug("post Network scanner stop");
      EventBus.getDefault().postSticky(ScanEvent.FINISHED);
   }
}
