/*
 * Converts dp to pixels, rounding to the nearest: 10 dp at density 2.75 gives 27.5 + 0.5,
 * truncated to 28.
 */
package com.dorledex.tangyuan.utils;

import android.content.Context;

public class DPSTransform {
    public static int dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
