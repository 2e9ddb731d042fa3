/*
 * Event posted when a computer reports or returns its shutdown schedule; pcId holds the computer's
 * IP, as the shown senders pass it.
 */
package de.mivivan.shutdown.android.connection;

import de.mivivan.shutdown.android.model.ShutdownSchedule;

public final class PcChange {
   private final ShutdownSchedule schedule;
   private final String pcId;

   public PcChange(ShutdownSchedule schedule, String pcId) {
      this.schedule = schedule;
      this.pcId = pcId;
   }

   public final ShutdownSchedule getSchedule() {
      return this.schedule;
   }

   public final String getPcId() {
      return this.pcId;
   }
}
