/*
 * Single-value marker that the repository posts on EventBus when its active computer list changes.
 */
package de.mivivan.shutdown.android.model;

public enum PcEvent {

    EVENT,
}
