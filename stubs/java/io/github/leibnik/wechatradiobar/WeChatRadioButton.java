// Stand-in for WeChatRadioBar's radio button (the name the app imports): a RadioButton whose icon
// above the text is the layout's focus_icon when checked and its defocus_icon otherwise.
package io.github.leibnik.wechatradiobar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

public class WeChatRadioButton extends RadioButton {

    public WeChatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[]{android.R.attr.state_checked}, drawable(attrs, "focus_icon"));
        icon.addState(new int[0], drawable(attrs, "defocus_icon"));
        setButtonDrawable(null);
        setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        setGravity(Gravity.CENTER);
    }

    private Drawable drawable(AttributeSet attrs, String name) {
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                return getResources().getDrawable(attrs.getAttributeResourceValue(i, 0));
            }
        }
        return null;
    }

    public void setRadioButtonChecked(boolean checked) {
        setChecked(checked);
    }
}
