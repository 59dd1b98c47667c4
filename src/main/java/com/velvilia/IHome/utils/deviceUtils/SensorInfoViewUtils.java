/*
 * Builds one label-and-value row for sensor information by inflating a layout and filling its two
 * text views.
 */
package com.velvilia.IHome.utils.deviceUtils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.velvilia.IHome.R;

public class SensorInfoViewUtils {
    public static  View getView(Activity activity, String info, String num){
        // Inflated with no parent, so the caller adds the returned view to its own container.
        View view = View.inflate(activity, R.layout.item_sensor_info_view, null);
        TextView infoName = view.findViewById(R.id.info_name);
        TextView infoValue = view.findViewById(R.id.info_value);
        infoName.setText(info);
        infoValue.setText(num);
        return view;
    }
}
