/*
 * Debug logging switch; while IS_DEBUG is false, d logs nothing.
 */
package com.dravinor.hd.tv.com.animehdtv;

import android.util.Log;

public class MyLog {
    private static final boolean IS_DEBUG = false;
    public static void d(String tag, String text) {
        if (IS_DEBUG)
            Log.d(tag, text);
    }
}
