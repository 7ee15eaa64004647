/*
 * Thin wrapper that sends every message to Android's debug log level.
 */
package com.melmenia.muko.tube;

import android.util.Log;

public class JsonLogger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
