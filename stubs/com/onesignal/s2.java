/*
 * Keeps each value it is given in a static field and sends nothing.
 */
package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the push-notification SDK, whose service is not rebuilt: it keeps what the app
 * hands it and sends nothing.
 */
public class s2 {

    public enum z { VERBOSE, NONE }

    public static z logLevel, visualLogLevel;
    public static Context context;
    public static String appId;
    public static boolean flag;

    public static void A1(z logLevel, z visualLogLevel) {
        s2.logLevel = logLevel;
        s2.visualLogLevel = visualLogLevel;
    }

    public static void K0(Context context) {
        s2.context = context;
    }

    public static void x1(String appId) {
        s2.appId = appId;
    }

    public static void d1(boolean value) {
        flag = value;
    }
}
