/*
 * Logger whose four logging methods all do nothing; Logger uses one when no debugger is attached
 * at class load, or after disable.
 */
package net.mivivan.android.base.init;

final class NoOpLogger extends Logger {

    @Override
    public final void logDebug(String message) {
        // no-op
    }

    @Override
    public final void logDebugFormatted(String format, Object... args) {
        // no-op
    }

    @Override
    public final void logError(Throwable exception) {
        // no-op
    }

    @Override
    public final void logErrorFormatted(String format, Object... args) {
        // no-op
    }
}
