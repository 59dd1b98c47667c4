/*
 * Builds a condition on one channel of a multi-channel switch: which channel, and whether it is on
 * (开, "1") or off (关, "0"). The device model decides the channel count. The channel and state
 * pickers write propName, propIdentifier and value through their listeners. The middle picker only
 * shows the equals label, and onClick always sends "=" for triggers. In edit mode the stored rule
 * sets both the fields and the picker positions.
 */
package com.velvilia.IHome.ui.scene.virseting;

import android.view.View;

import cn.jeesoft.widget.pickerview.CharacterPickerView;
import cn.jeesoft.widget.pickerview.OnOptionChangedListener;

import com.velvilia.IHome.R;
import com.velvilia.IHome.ui.scene.DeviceSelectedActivity;

import java.util.Arrays;
import java.util.List;

public class Setting5Activity extends BaseSettingActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_setting6;
    }
    /**
     * Set from the chosen channel: the 开关 label and the matching State_n identifier.
     */
    private String propIdentifier;
    private String propName;
    private String value;
    @Override
    public void initSurface() {
        super.initSurface();
        CharacterPickerView pickerView1 = findViewById(R.id.picker1);
        pickerView1.setMaxTextSize(15);
        CharacterPickerView pickerView2 = findViewById(R.id.picker2);
        pickerView2.setMaxTextSize(15);
        CharacterPickerView pickerView3 = findViewById(R.id.picker3);
        pickerView3.setMaxTextSize(15);

        final List<String> nameList;
        final List<String> identifierList;
        // The model's last character gives the channel count, so "1103" or "ButtonKey3" gives
        // three and any other ending falls back to four. The nameList labels and identifierList
        // identifiers are parallel by index.
        if(model.endsWith("1")) {
            nameList  = Arrays.asList("开关1");
            identifierList = Arrays.asList("State_1");
        }else if(model.endsWith("2")) {
            nameList  = Arrays.asList("开关1", "开关2");
            identifierList = Arrays.asList("State_1", "State_2");
        }else if(model.endsWith("3")) {
            nameList  = Arrays.asList("开关1", "开关2", "开关3");
            identifierList = Arrays.asList("State_1", "State_2", "State_3");
        }else{
            nameList  = Arrays.asList("开关1", "开关2", "开关3", "开关4");
            identifierList = Arrays.asList("State_1", "State_2", "State_3", "State_4");
        }
        List<String> operator1List = Arrays.asList("等于");
        // The state labels and valueList are parallel by index: 开 at 0 gives "1" and 关 at 1 gives
        // "0".
        List<String> operator2List = Arrays.asList("开",  "关");
        final List<String> valueList = Arrays.asList("1",  "0");

        pickerView1.setPicker(nameList);
        pickerView2.setPicker(operator1List);
        pickerView3.setPicker(operator2List);

        // Sets the label and the identifier from the same index: index 1 gives 开关2 and State_2.
        pickerView1.setOnOptionChangedListener(new OnOptionChangedListener() {
            @Override
            public void onOptionChanged(int option1, int option2, int option3) {
                propName = nameList.get(option1);
                propIdentifier = identifierList.get(option1);
            }
        });
        // pickerView3 shows the state labels, so its index maps straight into valueList.
        pickerView3.setOnOptionChangedListener(new OnOptionChangedListener() {
            @Override
            public void onOptionChanged(int option1, int option2, int option3) {
                value = valueList.get(option1);
            }
        });


        // Positions are found from the stored name and value. A rule on 开关3 with value "0" lands
        // on channel index 2 and state index 1.
        if (isEdit) {
            if(type == DeviceSelectedActivity.OUTPUT_DEVICE) {
                propName = actionRule.propName;
                propIdentifier = actionRule.propIdentifier;
                pickerView1.setCurrentPositions(nameList.indexOf(propName), -1, -1);

                // The operator column has one entry, so it is always set to position 0.
                pickerView2.setCurrentPositions(0, -1, -1);

                value = actionRule.propValue;
                pickerView3.setCurrentPositions(valueList.indexOf(value), -1, -1);
            }

            if(type == DeviceSelectedActivity.TRIGGER_DEVICE) {
                propName = triggerRule.propName;
                propIdentifier = triggerRule.propIdentifier;
                pickerView1.setCurrentPositions(nameList.indexOf(propName), -1, -1);

                pickerView2.setCurrentPositions(0, -1, -1);

                value = triggerRule.propValue;
                pickerView3.setCurrentPositions(valueList.indexOf(value), -1, -1);
            }
        }else{
            // A new rule defaults to channel 1 switched on, and the fields set below match those
            // positions.
            pickerView1.setCurrentPositions(0, -1 , -1);
            pickerView2.setCurrentPositions(0, -1 , -1);
            pickerView3.setCurrentPositions(0, -1 , -1);
            propName = nameList.get(0);
            propIdentifier = identifierList.get(0);
            value  = valueList.get(0);
        }

        findViewById(R.id.commit).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.commit){
            // Both branches send the fields last written by a listener or by the edit or default
            // setup above.
            if(type == DeviceSelectedActivity.TRIGGER_DEVICE)
                refreshTriggerRule("=", propIdentifier, propName, value);
            else if(type == DeviceSelectedActivity.OUTPUT_DEVICE)
                refreshActionRule(propIdentifier, propName, value);
        }
    }
}
