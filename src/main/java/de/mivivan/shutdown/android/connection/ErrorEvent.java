/*
 * Event posted on the EventBus that carries the exception of a failed HTTP request.
 */
package de.mivivan.shutdown.android.connection;

public final class ErrorEvent {
   public final Exception exception;

   ErrorEvent(Exception exception) {
      this.exception = exception;
   }
}
