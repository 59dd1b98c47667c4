/*
 * Builds a condition for pressing one key on a scene panel or button pad. Only the key picker has
 * a listener. It sets the key name, identifier and a KeyValue string together from one index. The
 * other two pickers show fixed equals (等于) and execute (执行) labels. onClick sends the fields,
 * always with "=" for triggers.
 */
package com.velvilia.IHome.ui.scene.virseting;

import android.view.View;

import cn.jeesoft.widget.pickerview.CharacterPickerView;
import cn.jeesoft.widget.pickerview.OnOptionChangedListener;

import com.velvilia.IHome.R;
import com.velvilia.IHome.ui.scene.DeviceSelectedActivity;

import java.util.Arrays;
import java.util.List;

public class Setting6Activity extends BaseSettingActivity {

    @Override
    public int setLayout() {
        return R.layout.activity_setting7;
    }
    private String propIdentifier;
    private String propName;
    private String value;
    /**
     * Parallel by key index: the listener and the edit setup read all three lists at the same
     * position.
     */
    private List<String> nameList;
    private List<String> identifierList;
    private List<String> valueList;
    @Override
    public void initSurface() {
        super.initSurface();
        CharacterPickerView pickerView1 = findViewById(R.id.picker1);
        pickerView1.setMaxTextSize(15);
        CharacterPickerView pickerView2 = findViewById(R.id.picker2);
        pickerView2.setMaxTextSize(15);
        CharacterPickerView pickerView3 = findViewById(R.id.picker3);
        pickerView3.setMaxTextSize(15);


        // Model 1313 gets four keys that all share the identifier 0x03A1_1, so only KeyValue tells
        // them apart. Other models take the key count from their last character, so ScenePanel3
        // gets identifiers 0x03A1_1 to 0x03A1_3.
        if(model.equals("1313")){
            nameList  = Arrays.asList("按键1", "按键2", "按键3", "按键4");
            identifierList = Arrays.asList("0x03A1_1", "0x03A1_1", "0x03A1_1", "0x03A1_1");
        }else{
            // SettingUtils sends only 1313 and ScenePanel1 to ScenePanel4 here, and each
            // ScenePanel model ends in a digit from 1 to 4.
            if(model.endsWith("1")){
                nameList  = Arrays.asList("按键1");
                identifierList = Arrays.asList("0x03A1_1");
            }else if(model.endsWith("2")){
                nameList  = Arrays.asList("按键1", "按键2");
                identifierList = Arrays.asList("0x03A1_1", "0x03A1_2");
            }else if(model.endsWith("3")){
                nameList  = Arrays.asList("按键1", "按键2", "按键3");
                identifierList = Arrays.asList("0x03A1_1", "0x03A1_2", "0x03A1_3");
            }else if(model.endsWith("4")){
                nameList  = Arrays.asList("按键1", "按键2", "按键3", "按键4");
                identifierList = Arrays.asList("0x03A1_1", "0x03A1_2", "0x03A1_3", "0x03A1_4");
            }
        }

        List<String> operator1List = Arrays.asList("等于");
        final List<String> operator2List  = Arrays.asList("执行");
        // Each entry holds literal backslashes before its quotes. The key at index i gets KeyValue
        // i+1, so 按键3 at index 2 yields {\"KeyValue\":\"3\"}.
        valueList = Arrays.asList("{\\\"KeyValue\\\":\\\"1\\\"}",  "{\\\"KeyValue\\\":\\\"2\\\"}",  "{\\\"KeyValue\\\":\\\"3\\\"}" ,  "{\\\"KeyValue\\\":\\\"4\\\"}");

        pickerView1.setPicker(nameList);
        pickerView2.setPicker(operator1List);
        // The operator and action pickers each have one entry and no listener, so they stay at
        // position 0.
        pickerView2.setCurrentPositions(0, -1 , -1);
        pickerView3.setPicker(operator2List);
        pickerView3.setCurrentPositions(0, -1 , -1);

        pickerView1.setOnOptionChangedListener(new OnOptionChangedListener() {
            @Override
            public void onOptionChanged(int option1, int option2, int option3) {
                propName = nameList.get(option1);
                propIdentifier = identifierList.get(option1);
                value  = valueList.get(option1);
            }
        });

        if (isEdit) {
            if(type == DeviceSelectedActivity.TRIGGER_DEVICE) {
                propName = triggerRule.propName;
                // A stored 按键2 gives index 1, which selects that picker row and the KeyValue "2"
                // entry.
                int index = nameList.indexOf(propName);
                // The identifier comes from the stored rule, not from identifierList.
                propIdentifier = triggerRule.propIdentifier;
                // The value is rebuilt from the key's position rather than read from the rule.
                // propName must be in nameList, since get(-1) throws.
                value = valueList.get(index);
                pickerView1.setCurrentPositions(index, -1, -1);
            }
            if(type == DeviceSelectedActivity.OUTPUT_DEVICE) {
                propName = actionRule.propName;
                int index = nameList.indexOf(propName);
                propIdentifier = actionRule.propIdentifier;
                value = valueList.get(index);
                pickerView1.setCurrentPositions(index, -1, -1);
            }
        }else{
            // A new rule starts on the first key, with its identifier and KeyValue "1".
            pickerView1.setCurrentPositions(0, -1, -1);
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
            if(type == DeviceSelectedActivity.TRIGGER_DEVICE)
                refreshTriggerRule("=", propIdentifier, propName, value);
            else if(type == DeviceSelectedActivity.OUTPUT_DEVICE)
                refreshActionRule(propIdentifier, propName, value);
        }
    }
}
