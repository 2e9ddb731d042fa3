/*
 * The three power actions a computer can be asked to perform.
 */
package de.mivivan.shutdown.android.model;

public enum ShutdownMode {

    SHUTDOWN,
    REBOOT,
    HIBERNATE,
}
