// Stand-in for WeChatRadioBar's radio group (the name the app imports): a RadioGroup of
// WeChatRadioButtons.
package io.github.leibnik.wechatradiobar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class WeChatRadioGroup extends RadioGroup {

    public WeChatRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
