/*
 * Thin static wrapper that sends SDK messages to android.util.Log at a fixed level per method.
 */
package cn.norrovia.base;

import android.util.Log;

/**
 * SDK日志, 写到android.util.Log
 */
public class Logger {

    /**
     * Alias that logs at info level.
     */
    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
