/*
 * Creates and shows a borderless dialog around an inflated layout. A listener can wire up the
 * content view before the dialog is displayed.
 */
package com.velvilia.IHome.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.dorledex.tangyuan.utils.LogUtils;
import com.velvilia.IHome.R;

/**
 * Description: 窗口工具类
 */

public class WindowUtils {

    /**
     * create is an instance method, although it uses no instance state.
     */
    public void create(Activity context, int contentViewLayout, int width, int height,
                       OnContentViewInitListener listener) {
        Dialog dialog = new Dialog(context, R.style.dialog_bg);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(context, contentViewLayout, null);
        // The callback runs before the view is attached and shown, so handlers bound here are in
        // place on first display. The callback also receives the dialog so it can dismiss it
        // later.
        if (listener != null) {
            listener.onContentViewInited(dialog, contentView);
        }
        // Zero means a default, with full width and height wrapping the content, so an exact size
        // of 0 cannot be requested.
        if (width == 0) {
            width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (height == 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        dialog.addContentView(contentView, new LinearLayout.LayoutParams(width, height));
        // A failure to show is only logged, and the caller is not told the dialog did not appear.
        try {
            dialog.show();
        } catch (Exception e) {
            LogUtils.write("弹出框打开失败: " + e.getMessage());
        }
    }

    public interface OnContentViewInitListener {
        void onContentViewInited(Dialog dialog, View contentView);
    }
}
