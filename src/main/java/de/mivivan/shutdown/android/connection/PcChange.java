package de.mivivan.shutdown.android.connection;

import de.mivivan.shutdown.android.model.ShutdownSchedule;

public final class PcChange {
   private final ShutdownSchedule state;
   private final String body;

   public PcChange(ShutdownSchedule state, String body) {
      this.state = state;
      this.body = body;
   }

   public final ShutdownSchedule getState() {
      return this.state;
   }

   public final String getBody() {
      return this.body;
   }
}
