/*
 * Every public method forwards to log with a fixed Android priority, and log builds the text and
 * writes it once through Log.println, so all levels share one format.
 */
package com.drateno.android.sdk.kit;

import android.util.Log;

/**
 * The SDK's log: each level takes a message, a tag and a message, a tag and a Throwable, or all
 * three. Without a tag, the SDK's own tag is used.
 */
public class YLog {
    private static final String TAG = "Drateno";

    /**
     * A null message becomes empty and a throwable's stack trace goes on a new line after it, so
     * e(tag, tr) logs a newline followed by the trace.
     */
    private static void log(int priority, String tag, String msg, Throwable tr) {
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text = text + "\n" + Log.getStackTraceString(tr);
        }
        // A null tag falls back to TAG, the same tag that the one-argument forms pass.
        Log.println(priority, tag == null ? TAG : tag, text);
    }

    public static void v(String msg) {
        log(Log.VERBOSE, TAG, msg, null);
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    /**
     * The tag-and-Throwable forms log no message text of their own, only the trace.
     */
    public static void v(String tag, Throwable tr) {
        log(Log.VERBOSE, tag, null, tr);
    }

    public static void v(String tag, String msg, Throwable tr) {
        log(Log.VERBOSE, tag, msg, tr);
    }

    public static void d(String msg) {
        log(Log.DEBUG, TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, Throwable tr) {
        log(Log.DEBUG, tag, null, tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    public static void i(String msg) {
        log(Log.INFO, TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, Throwable tr) {
        log(Log.INFO, tag, null, tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    public static void e(String msg) {
        log(Log.ERROR, TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, Throwable tr) {
        log(Log.ERROR, tag, null, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }
}
