/*
 * Shows one modal loading dialog at a time and closes it later through a static call. Each show
 * overload builds a new dialog, removes its title bar, applies the outside-touch, back-key and
 * dismiss options, then shows it. The three differ in dialog class, theme and content. Every
 * overload overwrites the one static weak reference, so dismiss() reaches only the most recently
 * shown dialog, and an earlier one still on screen stays until it is closed some other way.
 */
package com.dorledex.tangyuan.utils.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dorledex.tangyuan.R;

import java.lang.ref.WeakReference;

/**
 * 用于代替{@link android.app.ProgressDialog}并增加{@link DialogInterface.OnDismissListener}方法
 */
public class LoadingDialog {

    /**
     * Weak, so the static field does not keep a dialog, or the Context it holds, reachable after
     * it is gone.
     */
    private static WeakReference<Dialog> weakReference;

    public static void show(Context context, boolean canceledOnTouchOutside, @Nullable String msg,
                            @Nullable ZddProgressDialog.OnBackPressed backListener,
                            @Nullable DialogInterface.OnDismissListener dismissListener) {
        ZddProgressDialog progress = new ZddProgressDialog(context);
        // Window features must be requested before any content is added, so this runs before
        // show() and setContentView().
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        weakReference = new WeakReference<Dialog>(progress);
        progress.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (backListener != null) {
            progress.setBackListener(backListener);
        }
        if (dismissListener != null) {
            progress.setOnDismissListener(dismissListener);
        }
        progress.setMessage(msg);
        progress.show();
    }

    public static void show(Context context, int layoutRes, boolean canceledOnTouchOutside,
                            @Nullable ZddProgressDialog.OnBackPressed backListener,
                            @Nullable DialogInterface.OnDismissListener dismissListener) {
        ZddProgressDialog progressDialog = new ZddProgressDialog(context,
                R.style.dialog_not_gray_back_ground);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        weakReference = new WeakReference<Dialog>(progressDialog);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (backListener != null) {
            progressDialog.setBackListener(backListener);
        }
        if (dismissListener != null) {
            progressDialog.setOnDismissListener(dismissListener);
        }
        progressDialog.show();
        // Set after show() so the given layout replaces the one ProgressDialog installs when it is
        // first shown.
        progressDialog.setContentView(layoutRes);
    }

    public static void show(Context context, boolean greyBackground, int layoutRes, boolean canceledOnTouchOutside,
                            int width, int height,
                            @Nullable ZddDialog.OnBackPressed backListener,
                            @Nullable DialogInterface.OnDismissListener dismissListener) {
        // greyBackground picks the dimmed style over the undimmed one.
        ZddDialog dialog = new ZddDialog(context,
                greyBackground ? R.style.dialog_gray_back_ground : R.style.dialog_not_gray_back_ground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        weakReference = new WeakReference<Dialog>(dialog);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (backListener != null) {
            dialog.setBackListener(backListener);
        }
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        dialog.show();
        dialog.setContentView(layoutRes);
        // The layout is inflated and wrapped in LinearLayout params of that size only when both
        // sizes are nonzero. For example, width 300 with height 0 takes the else branch, and the
        // layout keeps its own sizes.
        if (width != 0 && height != 0) {
            View view = View.inflate(context, layoutRes, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            dialog.setContentView(view, layoutParams);
        } else {
            dialog.setContentView(layoutRes);
        }
    }

    /**
     * Closes the last dialog shown. Does nothing when none was ever shown, when it has been
     * garbage collected or when it is no longer showing.
     */
    public static void dismiss() {
        if (weakReference == null) {
            return;
        }
        Dialog dialog = weakReference.get();
        if (dialog == null) {
            return;
        }
        if (!dialog.isShowing()) {
            return;
        }
        dialog.dismiss();
    }

}
