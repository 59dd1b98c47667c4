/*
 * A shared instance that reads the screen width and height in pixels from the display metrics, and
 * the status bar height from the platform's status_bar_height dimension.
 */
package com.dorledex.tangyuan.utils;

import android.content.Context;

public class ScreenUtil {
    private static final ScreenUtil utils = new ScreenUtil();

    public static ScreenUtil getUtils() {
        return utils;
    }

    public int getStatusHeight(Context context) {
        // getIdentifier returns 0 when the dimension does not exist, so the height then falls back
        // to 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
