/*
 * Runnable for one host of a scan: it probes the host through the scanner's shared PcProbe and
 * registers any computer found; register ignores a null result.
 */
package de.mivivan.shutdown.android.connection;

import de.mivivan.shutdown.android.model.Computer;

final class ScanTask implements Runnable {
   final NetworkScanner scanner;
   final String host;

   ScanTask(NetworkScanner scanner, String host) {
      this.scanner = scanner;
      this.host = host;
   }

   @Override
   public final void run() {
      Computer computer = this.scanner.probe.probe(this.host);
      PcProbe.register(computer);
   }
}
