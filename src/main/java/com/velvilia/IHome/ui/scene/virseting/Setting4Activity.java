/*
 * Builds the condition for a door lock or door sensor alarm state, where the only choice is open
 * (开) or closed (关). One three-column picker shows the fixed property, the fixed equals operator
 * and the state. Its listener maps the state column to "1" or "0". onClick sends that value under
 * the fixed Alarm_1 identifier.
 */
package com.velvilia.IHome.ui.scene.virseting;

import android.view.View;

import cn.jeesoft.widget.pickerview.CharacterPickerView;
import cn.jeesoft.widget.pickerview.OnOptionChangedListener;

import com.velvilia.IHome.R;
import com.velvilia.IHome.ui.scene.DeviceSelectedActivity;

import java.util.Arrays;
import java.util.List;

public class Setting4Activity extends BaseSettingActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_setting5;
    }

    /**
     * Holds "1" or "0", the valueList entry at the state column's position.
     */
    private String value;
    @Override
    public void initSurface() {
        super.initSurface();
        final List<String> name1List  = Arrays.asList("门锁、门磁");
        List<String> operator1List = Arrays.asList("等于");
        final List<String> name2List  = Arrays.asList("开",  "关");
        final List<String> valueList = Arrays.asList("1",  "0");

        CharacterPickerView pickerView = findViewById(R.id.picker);
        // The nested lists define the linked columns: one operator list for the single property,
        // and one state list for that property and operator pair.
        pickerView.setPicker(name1List, Arrays.asList(operator1List), Arrays.asList(Arrays.asList(name2List)));
        pickerView.setMaxTextSize(15);
        if (isEdit) {
            if(type == DeviceSelectedActivity.TRIGGER_DEVICE)
                value = triggerRule.propValue;
            else
                value = actionRule.propValue;
            // Only the third column varies, so a stored "0" selects 关 at index 1.
            pickerView.setCurrentPositions(0, 0, valueList.indexOf(value));
        }else{
            pickerView.setCurrentPositions(0, 0 , 0);
            value = "1";
        }

        pickerView.setOnOptionChangedListener(new OnOptionChangedListener() {
            @Override
            public void onOptionChanged(int option1, int option2, int option3) {
                value = valueList.get(option3);
            }
        });

        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.commit){
            if(type == DeviceSelectedActivity.TRIGGER_DEVICE)
                refreshTriggerRule("=", "Alarm_1", "状态报警", value);
            else if(type == DeviceSelectedActivity.OUTPUT_DEVICE)
                refreshActionRule("Alarm_1", "状态报警", value);
        }

    }
}
