/*
 * Builds one device status row from the item_device_status_view layout, filling its icon, name and
 * state text views.
 */
package com.velvilia.IHome.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velvilia.IHome.R;

public class DeviceInfoViewUtils {

    public static View getView(Activity context, int iconText, String textName, String textState){

        View itemStatus = View.inflate(context, R.layout.item_device_status_view, null);

        TextView tv_icon = itemStatus.findViewById(R.id.tv_icon);
        // iconText is a string resource id resolved through the activity's resources. The name and
        // state arrive as literal text.
        tv_icon.setText(context.getResources().getString(iconText));

        TextView tv_name = itemStatus.findViewById(R.id.tv_name);
        tv_name.setText(textName);

        TextView tv_state = itemStatus.findViewById(R.id.tv_state);
        tv_state.setText(textState);

        return itemStatus;

    }


}
