package com.ptcommon.utils;

import android.util.Log;

/**
 * Small tagged logger over android.util.Log: init sets the global prefix, t(tag) gives a printer
 * for one sub-tag. Safe to use before init.
 */
public final class PTLog {

    private static String sTag = "PTLog";

    private PTLog() {
    }

    public static void init(String tag) {
        sTag = tag;
    }

    public static Printer t(String tag) {
        return new Printer(sTag + "-" + tag);
    }

    public static void e(String msg) {
        Log.e(sTag, String.valueOf(msg));
    }

    public static final class Printer {
        private final String mTag;

        Printer(String tag) {
            mTag = tag;
        }

        public void d(String msg) {
            Log.d(mTag, String.valueOf(msg));
        }

        public void e(String msg) {
            Log.e(mTag, String.valueOf(msg));
        }

        public void e(String msg, Throwable t) {
            Log.e(mTag, String.valueOf(msg), t);
        }

        public void json(String json) {
            Log.d(mTag, String.valueOf(json));
        }
    }
}
