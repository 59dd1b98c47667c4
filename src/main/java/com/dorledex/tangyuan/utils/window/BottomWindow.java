/*
 * Shows a full-width sheet anchored to the bottom of the screen, built from a layout resource. The
 * single shared instance holds no state, and each show() call creates a new dialog, so calls do
 * not affect each other.
 */
package com.dorledex.tangyuan.utils.window;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorledex.tangyuan.R;

public class BottomWindow {

    private static BottomWindow mBottomWindow;

    public static BottomWindow getInstance() {
        if (mBottomWindow == null) {
            mBottomWindow = new BottomWindow();
        }
        return mBottomWindow;
    }

    private BottomWindow() {

    }

    /**
     * 弹出底部窗口
     *
     * @param activity 上下文
     * @param layoutId 窗口视图Id
     * @param height 窗口高度
     * @param onSetting 用于ViewHolder
     */
    public void show(Activity activity, int layoutId, int height, ViewSetting onSetting) {

        Dialog bottomDialog = new Dialog(activity, R.style.dialog_bottom_full);
        bottomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bottomDialog.setCanceledOnTouchOutside(true); // Touching outside cancels the window

        bottomDialog.setCancelable(true);
        Window window = bottomDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        bottomDialog.getWindow().setWindowAnimations(R.style.share_animation);

        // Add render view and layout param
        View view = View.inflate(activity, layoutId, null);
        // Called after inflation but before the view is attached or shown. The caller can find
        // child views, set listeners and keep the dialog to dismiss it later.
        onSetting.onSetting(bottomDialog, view); // ViewHolder

        bottomDialog.getWindow().setContentView(view);
        // Set after the content so the window spans the screen width and takes the requested
        // height.
        bottomDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);

        bottomDialog.show();
    }

    public interface ViewSetting {
        void onSetting(Dialog dialog, View view);
    }

}
