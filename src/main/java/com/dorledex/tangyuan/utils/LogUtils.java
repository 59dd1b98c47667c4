/*
 * Logs at debug level under the tag IHome; a null message logs as the text null.
 */
package com.dorledex.tangyuan.utils;

import android.util.Log;

public class LogUtils {
    public static void write(String msg) {
        Log.d("IHome", String.valueOf(msg));
    }
}
