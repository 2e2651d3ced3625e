// Stand-in for the Cicada player core's Logger: forwards to android.util.Log.
package com.cicada.player.utils;

import android.util.Log;

public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Accepts a null message (an exception's getMessage() may be null). */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
