/*
 * Sticky EventBus states, posted when a network scan begins and when it ends.
 */
package de.mivivan.shutdown.android.connection;

public enum ScanEvent {
   START,
   FINISHED;
}
