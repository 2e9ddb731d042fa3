/*
 * Event carrying the HTTP status code and message of a non-200 response.
 */
package de.mivivan.shutdown.android.connection;

public final class StatusEvent {
   public final int code;
   public final String message;

   StatusEvent(int code, String message) {
      this.code = code;
      this.message = message;
   }
}
