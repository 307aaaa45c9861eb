package utils;

import android.util.Log;

import java.util.Arrays;

/**
 * Logging
 */
public class Logger {

    /**
     * Tag for log messages. Should not be longer than 23 characters.
     */
    private static final String LOG_TAG = "E2G2";

    /**
     * Maximum length of a single logged entry.
     */
    private static final int ENTRY_MAX_LEN = 4000;

    /**
     * See {@link utils.Logger#log(int, boolean, String, Object...)}.
     * Log at debug level.
     * Replace '{}' in output by "%s" and apply String.format.
     *
     * @param msg string, may contain "{}"
     * @param args String.format arguments
     */
    public static void d(String  msg, Object... args) {
        log(Log.DEBUG, false, msg, args);
    }

    /**
     * See {@link utils.Logger#log(int, boolean, String, Object...)}.
     * Log at debug level in chunks of at most {@link #ENTRY_MAX_LEN} characters, on line breaks if possible.
     *
     * @param msg string, may contain "{}"
     * @param args String.format arguments
     */
    public static void debugEntire(String msg, Object... args) {
        log(Log.DEBUG, true, msg, args);
    }

    /**
     * See {@link utils.Logger#log(int, boolean, String, Object...)}.
     * Log at info level.
     *
     * @param msg string, may contain "{}"
     * @param args String.format arguments
     */
    public static void i(String msg, Object... args) {
        log(Log.INFO, false, msg, args);
    }

    /**
     * See {@link utils.Logger#log(int, boolean, String, Object...)}.
     * Log at warning level.
     *
     * @param msg string, may contain "{}"
     * @param args String.format arguments
     */
    public static void w(String msg, Object... args) {
        log(Log.WARN, false, msg, args);
    }

    /**
     * See {@link utils.Logger#log(int, boolean, String, Object...)}.
     *
     * @param msg string, may contain "{}"
     * @param args String.format arguments
     */
    public static void e(String msg, Object... args) {
        log(Log.ERROR, false, msg, args);
    }

    /**
     * Write msg to Android log: level, LOG_TAG, format(msg, args)
     * If the last argument is a Throwable, its stack trace is appended.
     *
     * @param level, any of Log.*
     * @param chunked if true, split the entry into chunks of at most {@link #ENTRY_MAX_LEN} characters
     * @param msg, (format) string that may contain "{}"
     * @param args, String.format() arguments
     */
    private static void log(int level, boolean chunked, String msg, Object... args) {
        String logEntry = null;
        // A trailing Throwable is not a format argument. It is removed from args and its stack
        // trace is appended after a newline.
        if ((args != null) && (args.length > 0) && args[args.length-1] instanceof Throwable) {
            Object[] formatArgs = Arrays.copyOf(args, args.length - 1);
            Throwable t = (Throwable) args[args.length - 1];
            logEntry = formatMessage(msg, formatArgs) + "\n" + Log.getStackTraceString(t);
        } else
            logEntry = formatMessage(msg, args);

        if (chunked) {
            // Each pass removes at least one character, so the loop ends.
            while(!logEntry.isEmpty()) {
                // Searches backward from index ENTRY_MAX_LEN for a line break. For 9000 chars with
                // breaks at 3500 and 7000, it prints 3500 chars, then 3499, then 1999, dropping
                // each break. With no break in range, it cuts hard at 4000. A break at index 0
                // prints an empty line.
                int lastLf = logEntry.lastIndexOf('\n', ENTRY_MAX_LEN);
                int chunkEnd = lastLf != -1 ? lastLf : Math.min(ENTRY_MAX_LEN, logEntry.length());
                Log.println(level, LOG_TAG, logEntry.substring(0, chunkEnd));
                // remove LF or take rest
                logEntry = lastLf != -1 ? logEntry.substring(chunkEnd + 1) : logEntry.substring(chunkEnd);
            }
        } else
            Log.println(level, LOG_TAG, logEntry);
    }

    /**
     * Replace "{}" by "%s", apply string format, add args to msg on exception.
     *
     * @param msg (format) string, may contain "{}"
     * @param args that fit into format
     * @return makes a formatted String of msg and args
     */
    private static String formatMessage(String msg, Object... args) {
        String logEntry;
        try {
            // Only "{}" becomes "%s". Any other '%' in msg still acts as a format specifier.
            logEntry = String.format(msg.replaceAll("\\{\\}", "%s"), args);
        } catch (Exception e) {
            // On any format failure, such as a stray '%', too few args or a null msg, the raw msg
            // is logged followed by the args array.
            logEntry = msg + Arrays.toString(args);
        }
        return logEntry;
    }

 /**
  * Does nothing.
  *
  * @param json ignored
  */
 public static void logLongJsonStringIfDebuggable(String json) {
 }
}
