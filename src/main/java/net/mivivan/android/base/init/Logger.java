package net.mivivan.android.base.init;

import android.os.Debug;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logs to android.util.Log with the simple class name of the caller as tag.
 */
public class Logger {

    private static final Logger noOp = new NoOpLogger();
    /**
     * Decided once, when the class is loaded: a debugger attached later does not turn logging on.
     */
    private static Logger instance = Debug.isDebuggerConnected() ? new Logger() : noOp;

    /**
     * Strips anonymous-class numbers: "com.a.Outer$2" becomes "com.a.Outer", tag "Outer". A named
     * nested class keeps its "$Inner" part.
     */
    private final Pattern anonymousSuffix = Pattern.compile("\\$\\d+$");
    private String tagOverride = null;

    /**
     * Logs debug. The tag is automatically resolved
     *
     * @param message The message
     */
    public static void debug(String message) {
        instance.logDebug(message);
    }

    /**
     * Logs debug. The tag is automatically resolved
     *
     * @param format The message
     * @param args The arguments
     */
    public static void debug(String format, Object... args) {
        instance.logDebugFormatted(format, args);
    }

    /**
     * Logs error. The tag is automatically resolved
     *
     * @param exception The exception to log
     */
    public static void error(Throwable exception) {
        instance.logError(exception);
    }

    /**
     * Logs error. The tag is automatically resolved
     *
     * @param format The message
     * @param args The arguments
     */
    public static void error(String format, Object... args) {
        instance.logErrorFormatted(format, args);
    }

    /**
     * Disable the logger
     */
    public static void disable() {
        // Switches every later call to the no-op logger. Nothing in this class switches it back.
        instance = noOp;
    }

    /**
     * Package-private, so only classes in this package can create or extend a logger.
     */
    Logger() {
        // no-op
    }

    /**
     * The override is used for one call only and then cleared.
     */
    private String resolveTag() {
        String tag;
        if (tagOverride != null) {
            tag = tagOverride;
            tagOverride = null;
        } else {
            // index 5 is the caller of the static logging method
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            // The index depends on the call depth, so the static method must call the instance
            // method, which must call this directly. An extra wrapper in between would tag logs
            // with the wrong class.
            String className = stack[5].getClassName();
            Matcher matcher = anonymousSuffix.matcher(className);
            if (matcher != null && matcher.find()) {
                className = matcher.replaceAll("");
            }
            tag = className.substring(className.lastIndexOf('.') + 1);
        }
        return tag;
    }

    public void logDebug(String message) {
        if (message == null) {
            message = "null";
        }
        android.util.Log.d(resolveTag(), message);
    }

    public void logDebugFormatted(String format, Object... args) {
        // String.format throws on a null format, so this logs the text "null" instead.
        if (format == null) {
            format = "null";
            args = new Object[0];
        }
        android.util.Log.d(resolveTag(), String.format(format, args));
    }

    public void logError(Throwable exception) {
        if (exception == null) {
            // Log.e always gets a throwable. Its message may still be null.
            exception = new Exception("null exception logged");
        }
        android.util.Log.e(resolveTag(), exception.getMessage(), exception);
    }

    public void logErrorFormatted(String format, Object... args) {
        if (format == null) {
            format = "null";
            args = new Object[0];
        }
        android.util.Log.e(resolveTag(), String.format(format, args));
    }

}
