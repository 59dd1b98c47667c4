/*
 * Lets the user build a temperature or humidity condition for a scene rule using three
 * single-column pickers: property, comparison operator and value. Each picker's listener writes
 * its choice into the operate, value, propName and propIdentifier fields. onClick reads those
 * fields and passes a trigger or action rule to the base class. Changing the property swaps the
 * value picker between the temperature and humidity lists. In edit mode, initSurface restores a
 * stored rule.
 */
package com.velvilia.IHome.ui.scene.virseting;

import android.view.View;

import cn.jeesoft.widget.pickerview.CharacterPickerView;
import cn.jeesoft.widget.pickerview.OnOptionChangedListener;

import com.velvilia.IHome.R;
import com.velvilia.IHome.ui.scene.DeviceSelectedActivity;

import java.util.Arrays;
import java.util.List;

public class Setting3Activity extends BaseSettingActivity {

    private CharacterPickerView pickerView3;
    private List<String> operator2List;
    private List<String> temperatureList;
    private List<String> humidityList;
    /**
     * These start on the first entry of each picker. operate is only sent for trigger rules.
     */
    private String operate = ">";
    private String value = "-20℃";
    private String propName = "温度";
    private String propIdentifier = "Temperature_1";
    /**
     * Holds whichever of temperatureList or humidityList pickerView3 currently shows. The value
     * listener indexes this list, so it must be swapped together with setPicker.
     */
    private List<String> valueList;
    @Override
    public int setLayout() {
        return R.layout.activity_setting4;
    }

    @Override
    public void initSurface() {
        super.initSurface();
        final List<String> name1List = Arrays.asList("温度", "湿度");
        List<String> operator1List;
        // Action rules only set a value, so they get the single equals operator. operator1List
        // holds the labels shown and operator2List the symbols sent, paired by index: 小于 at index
        // 2 gives "<".
        if (type == DeviceSelectedActivity.OUTPUT_DEVICE) {
            operator1List = Arrays.asList("等于");
            operator2List = Arrays.asList("=");
        } else {
            operator1List = Arrays.asList("大于", "等于", "小于");
            operator2List = Arrays.asList(">",  "=" ,  "<" );
        }
                 // Runs from -20℃ to 60℃ in 1-degree steps, 81 entries, so the index is the
                 // degrees plus 20: 25℃ sits at index 45.
                 temperatureList = Arrays.asList("-20℃","-19℃","-18℃","-17℃","-16℃","-15℃","-14℃","-13℃","-12℃","-11℃","-10℃","-9℃","-8℃","-7℃","-6℃","-5℃","-4℃","-3℃","-2℃","-1℃","0℃","1℃","2℃","3℃","4℃","5℃","6℃","7℃","8℃","9℃","10℃","11℃","12℃","13℃","14℃","15℃","16℃","17℃","18℃","19℃","20℃","21℃","22℃","23℃","24℃","25℃","26℃","27℃","28℃","29℃","30℃","31℃","32℃","33℃","34℃","35℃","36℃","37℃","38℃","39℃","40℃","41℃","42℃","43℃","44℃","45℃","46℃","47℃","48℃","49℃","50℃","51℃","52℃","53℃","54℃","55℃","56℃","57℃","58℃","59℃","60℃");
                 // Steps of 10, so 30% sits at index 3.
                 humidityList = Arrays.asList("0%","10%","20%","30%","40%","50%","60%","70%","80%","90%","100%");
                 valueList = temperatureList;

        CharacterPickerView pickerView1 = findViewById(R.id.picker1);
        CharacterPickerView pickerView2 = findViewById(R.id.picker2);
        pickerView3 = findViewById(R.id.picker3);
        pickerView1.setPicker(name1List);
        pickerView1.setMaxTextSize(15);
        pickerView1.setOnOptionChangedListener(new OnOptionChangedListener() {
            @Override
            public void onOptionChanged(int option1, int option2, int option3) {
                // Picking a property resets the value picker and value to the first entry of the
                // new list, so value never keeps text from the other list.
                if (option1 == 0 ) {
                    valueList = temperatureList;
                    pickerView3.setPicker(valueList);
                    pickerView3.setCurrentPositions(0, -1, -1);
                    value = "-20℃";
                    propIdentifier = "Temperature_1";
                    propName       = "温度";
                }
                if (option1 == 1) {
                    valueList = humidityList;
                    pickerView3.setPicker(valueList);
                    pickerView3.setCurrentPositions(0, -1, -1);
                    value = "0%";
                    propIdentifier = "Humidity_1";
                    propName       = "湿度";
                }
            }
        });
        pickerView2.setPicker(operator1List);
        pickerView2.setMaxTextSize(15);
        pickerView2.setOnOptionChangedListener(new OnOptionChangedListener() {
            @Override
            public void onOptionChanged(int option1, int option2, int option3) {
                // option1 indexes operator2List, so that list must stay parallel to the labels
                // given to pickerView2.
                operate = operator2List.get(option1);
            }
        });

        pickerView3.setPicker(valueList);
        pickerView3.setMaxTextSize(15);
        pickerView3.setOnOptionChangedListener(new OnOptionChangedListener() {
            @Override
            public void onOptionChanged(int option1, int option2, int option3) {
                // Reads valueList rather than a fixed list, so the result follows the property
                // currently chosen.
                value = valueList.get(option1);
            }
        });
        //情景联动编辑模式
        if(isEdit && type  == DeviceSelectedActivity.OUTPUT_DEVICE){
            // Stored values carry no unit because onClick strips it, so the unit is added back
            // before the lookup: a stored "25" becomes "25℃" at index 45.
            propName = actionRule.propName;
            propIdentifier = actionRule.propIdentifier;
            pickerView1.setCurrentPositions(name1List.indexOf(propName), -1, -1);
            operate = "=";
            pickerView2.setCurrentPositions(0, -1, -1);
            value = actionRule.propValue;
            // Any index other than 0, including -1 for a name not in the list, takes the humidity
            // branch.
            if(name1List.indexOf(propName) == 0){
                // valueList still holds temperatureList from its first assignment, so the value
                // listener reads the list shown here.
                pickerView3.setPicker(temperatureList);
                pickerView3.setCurrentPositions(temperatureList.indexOf(value+"℃"), -1, -1);
            }else{
                valueList = humidityList;
                pickerView3.setPicker(valueList);
                pickerView3.setCurrentPositions(humidityList.indexOf(value+"%"), -1, -1);
            }
        }else if(isEdit && type == DeviceSelectedActivity.TRIGGER_DEVICE){//触发编辑模式
            propName = triggerRule.propName;
            propIdentifier = triggerRule.propIdentifier;
            pickerView1.setCurrentPositions(name1List.indexOf(propName), -1, -1);

            operate = triggerRule.operator;
            // The stored operator symbol is mapped back to its label position through the parallel
            // operator2List.
            pickerView2.setCurrentPositions(operator2List.indexOf(operate), -1, -1);

            value = triggerRule.propValue;
            if(name1List.indexOf(propName) == 0){
                pickerView3.setPicker(temperatureList);
                pickerView3.setCurrentPositions(temperatureList.indexOf(value+"℃"), -1, -1);
            }else{
                valueList = humidityList;
                pickerView3.setPicker(valueList);
                pickerView3.setCurrentPositions(humidityList.indexOf(value+"%"), -1, -1);
            }
        }else{//默认模式
            pickerView1.setCurrentPositions(0, -1, -1);
            propName = "温度";
            propIdentifier = "Temperature_1";
            pickerView2.setCurrentPositions(0, -1, -1);
            operate=">";
            pickerView3.setCurrentPositions(0, -1, -1);
            value = "-20℃";
        }

        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.commit){
            // Drops a trailing unit: "-20℃" becomes "-20" and "30%" becomes "30". A value restored
            // in edit mode has no unit and passes through unchanged.
            String realValue = value;
            if(value.endsWith("℃") || value.endsWith("%"))
                realValue = value.substring(0, value.length() - 1);
                if(realValue == null)
                    realValue = "0";

                // Triggers send the operator; action rules send only the property and the value.
                if(type == DeviceSelectedActivity.TRIGGER_DEVICE)
                    refreshTriggerRule(operate, propIdentifier, propName, realValue);
                else if(type == DeviceSelectedActivity.OUTPUT_DEVICE)
                    refreshActionRule(propIdentifier, propName, realValue);
        }

    }
}
