// Stand-in for the Lechange demo's title bar: left icon, text, right icon; clicks reported as ids 0 (left) and 1 (right).
package com.lorreno.demo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonTitle extends LinearLayout {
    public interface OnTitleClickListener {
        void onCommonTitleClick(int id);
    }

    private final ImageView left, right;
    private final TextView text;
    private OnTitleClickListener listener;

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        left = new ImageView(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        right = new ImageView(context);
        addView(left);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right);
        left.setOnClickListener(v -> {
            if (listener != null) listener.onCommonTitleClick(0);
        });
        right.setOnClickListener(v -> {
            if (listener != null) listener.onCommonTitleClick(1);
        });
    }

    public void initView(int leftIconRes, int rightIconRes, String title) {
        left.setImageResource(leftIconRes);
        right.setImageResource(rightIconRes);
        text.setText(title);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }
}
