/*
 * Declares an empty final class with no constants, fields or methods, so it holds no state or
 * behaviour.
 */
package de.mivivan.shutdown.android;

public final class Constants {
}
