/*
 * Pairs a target computer with a schedule as the Message payload for sending state and immediate
 * actions in PcCommunicator.
 */
package de.mivivan.shutdown.android.connection;

import de.mivivan.shutdown.android.model.Computer;
import de.mivivan.shutdown.android.model.ShutdownSchedule;

final class PcRequest {
   final Computer device;
   final ShutdownSchedule state;

   PcRequest(Computer device, ShutdownSchedule state) {
      this.device = device;
      this.state = state;
   }
}
