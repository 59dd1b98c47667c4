package com.dorledex.tangyuan.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    /** One toast for the whole app: a new text replaces the one on screen. */
    public static void showStatic(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** A debug toast, shown as any other. */
    public static void showTest(Context context, String msg) {
        showStatic(context, msg);
    }
}
