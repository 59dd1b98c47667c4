/*
 * A ProgressDialog that can notify a caller when the back key is pressed, in addition to the usual
 * back handling.
 */
package com.dorledex.tangyuan.utils.loading;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 用于处理{@link android.app.ProgressDialog}监听物理返回键盘的方法
 */
public class ZddProgressDialog extends ProgressDialog {

    public OnBackPressed onBackPressed;

    public void setBackListener(OnBackPressed onBackPressed) {
        this.onBackPressed = onBackPressed;
    }

    public interface OnBackPressed {
        void onBackPressed();
    }

    public ZddProgressDialog(Context context) {
        super(context);
    }

    public ZddProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onBackPressed() {
        // Unlike ZddDialog, the listener runs before the default handling, while the dialog is
        // still showing. With no listener set, only the default handling runs.
        if (onBackPressed != null) {
            onBackPressed.onBackPressed();
        }
        super.onBackPressed();
    }

}
