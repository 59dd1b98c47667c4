/*
 * A Dialog that can notify a caller when the back key is pressed, in addition to the usual back
 * handling.
 */
package com.dorledex.tangyuan.utils.loading;

import android.app.Dialog;
import android.content.Context;

/**
 * 用于处理自定义布局Dialog监听物理返回键盘的方法
 */
public class ZddDialog extends Dialog {

    public OnBackPressed onBackPressed;

    public void setBackListener(OnBackPressed onBackPressed) {
        this.onBackPressed = onBackPressed;
    }

    public interface OnBackPressed {
        void onBackPressed();
    }

    public ZddDialog(Context context) {
        super(context);
    }

    public ZddDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onBackPressed() {
        // The default handling, which cancels a cancelable dialog, runs before the listener is
        // told.
        super.onBackPressed();
        if (onBackPressed != null) {
            onBackPressed.onBackPressed();
        }
    }

}
