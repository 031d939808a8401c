package app.classify;

import android.util.Log;

import kotlin.jvm.functions.Function0;

import java.util.Arrays;
import java.util.Locale;

/**
 * Every tag gets the "IxleLor." prefix. A call logs only when logLevel.level is at or below its
 * threshold: debug 2, info 3, warn 4, error 5.
 */
public abstract class Logger {
    /**
     * A mutable static. The default, VERBOSE, lets every level through.
     */
    public static LogLevel logLevel = LogLevel.LOG_LEVEL_VERBOSE;


    public static final void logDebug(String debug, String msg) {
        String str;
        if (logLevel.level <= 2) {
            str = "IxleLor.".concat(debug);
            Log.d(str, msg);
        }
    }

    /**
     * The message function is invoked only when debug logging is on, so the message is built only
     * then. The thread name is appended.
     */
    public static final void logLazyDebug(String debug, Function0<String> lazy) {
        String str;
        if (logLevel.level <= 2) {
            str = "IxleLor.".concat(debug);
            Object bind = lazy.invoke();
            String name = Thread.currentThread().getName();
            String s = bind + " @" + name;
            Log.d(str, s);
            return;
        }
    }

    public static final void logError(String debug, String msg) {
        String str;
        if (logLevel.level <= 5) {
            str = "IxleLor.".concat(debug);
            Log.e(str, msg);
        }
    }

    public static final void logErrorWithThrowable(String debug, String msg, Throwable th) {
        String str;
        if (logLevel.level <= 5) {
            str = "IxleLor.".concat(debug);
            Log.e(str, msg, th);
        }
    }

    /**
     * Uses the default locale, which may render the digits in %d with non-ASCII forms. Example
     * output: "costTime: 125".
     */
    public static final String formatCostTime(long time) {
        String format = String.format(Locale.getDefault(), "%s: %d", Arrays.copyOf(new Object[]{"costTime", Long.valueOf(time)}, 2));
        return format;
    }

    /**
     * Based on wall-clock milliseconds, so a clock change can make the result negative.
     */
    public static final String elapsedCostTime(long start) {
        String s = formatCostTime(System.currentTimeMillis() - start);
        return s;
    }

    public static final void logInfo(String debug, String msg) {
        String str;
        if (logLevel.level <= 3) {
            str = "IxleLor.".concat(debug);
            Log.i(str, msg);
        }
    }

    /**
     * The message function is invoked only when info logging is on.
     */
    public static final void logInfo(String debug, Function0<String> lazy) {
        if (logLevel.level <= 3) {
            Log.i("IxleLor.".concat(debug), lazy.invoke());
        }
    }

    /**
     * Host requests log their errors under "HostRequestHandler", like logHostRequestWarning.
     */
    public static final void logError(Function0<String> lazy) {
        if (logLevel.level <= 5) {
            Log.e("IxleLor.".concat("HostRequestHandler"), lazy.invoke());
        }
    }

    /**
     * Batch test messages, logged at info level.
     */
    public static final void logMessage(String debug, String msg) {
        logInfo(debug, msg);
    }

    public static final void logWarn(String debug, String msg) {
        String str;
        if (logLevel.level <= 4) {
            str = "IxleLor.".concat(debug);
            Log.w(str, msg);
        }
    }

    public static final void logWarnWithThrowable(String debug, String msg, Throwable th) {
        String str;
        if (logLevel.level <= 4) {
            str = "IxleLor.".concat(debug);
            Log.w(str, msg, th);
        }
    }

    /**
     * The invoked value is cast to String, so a non-String result throws ClassCastException.
     */
    public static final void logHostRequestWarning(Function0<String> lazy) {
        String str;
        if (logLevel.level <= 4) {
            str = "IxleLor.".concat("HostRequestHandler");
            String msg = (String) lazy.invoke();
            Log.w(str, msg);
            return;
        }
    }
}
