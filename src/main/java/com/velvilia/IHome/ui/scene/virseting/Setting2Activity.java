/*
 * Curtain-position setting screen. A three-column picker shows a fixed name, the operators and
 * values from 0% to 100% in 10% steps. Its listener keeps the fields operate and value current,
 * and commit sends them as a Level_1 rule through the base class. Action rules offer only "=",
 * trigger rules offer ">", "=" and "<". Edit mode preselects from the passed rule, and create mode
 * starts at the first entries.
 */
package com.velvilia.IHome.ui.scene.virseting;

import android.view.View;

import cn.jeesoft.widget.pickerview.CharacterPickerView;
import cn.jeesoft.widget.pickerview.OnOptionChangedListener;

import com.velvilia.IHome.R;
import com.velvilia.IHome.ui.scene.DeviceSelectedActivity;

import java.util.Arrays;
import java.util.List;

public class Setting2Activity extends BaseSettingActivity {
    private List<String> operatorList;
    private List<String> percentList;
    /**
     * Holds the operator symbol, not its label.
     */
    private String operate;
    /**
     * Holds the percent number without "%", e.g. "30" after picking "30%".
     */
    private String value;

    @Override
    public void initSurface() {
        super.initSurface();
        List<String> nameList = Arrays.asList(new String[]{"窗帘位置"});
        percentList = Arrays.asList(new String[]{"0%", "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%"});

        List operatorNames;
        List listOp;
        List listVa;
        if (type == DeviceSelectedActivity.OUTPUT_DEVICE) {
            operatorNames = Arrays.asList(new String[]{"等于"});
            // operatorList holds the operator symbols at the same indices as the labels in
            // operatorNames, so the second picker column maps straight to the operator that
            // is sent.
            operatorList = Arrays.asList(new String[]{"="});

            listOp = Arrays.asList(new List[]{operatorNames});
            listVa = Arrays.asList(new List[]{Arrays.asList(new List[]{percentList})});
        } else {
            operatorNames = Arrays.asList(new String[]{"大于", "等于", "小于"});
            operatorList = Arrays.asList(new String[]{">", "=", "<"});

            listOp = Arrays.asList(new List[]{operatorNames});
            // Column three needs one value list per operator, hence three copies of the same
            // percent list.
            listVa = Arrays.asList(new List[]{Arrays.asList(new List[]{percentList, percentList, percentList})});
        }

        CharacterPickerView picker = findViewById(R.id.picker);
        picker.setPicker(nameList, listOp, listVa);
        picker.setMaxTextSize(15);

        if (isEdit) {
            if (type == DeviceSelectedActivity.OUTPUT_DEVICE) {
                operate = actionRule.propValue;
                value = actionRule.propValue;
                picker.setCurrentPositions(0, 0, percentList.indexOf(operate + "%"));
            } else {
                operate = triggerRule.operator;
                value = triggerRule.propValue;
                // indexOf gives -1 for an operator outside operatorList or a value that is not one
                // of the 10% steps.
                picker.setCurrentPositions(0, operatorList.indexOf(operate), percentList.indexOf(value+"%"));
            }
        } else {
            // For triggers these match the picker's first entries, ">" and "0%".
            operate = ">";
            value = "0";
            picker.setCurrentPositions(0, 0, 0);
        }

        picker.setOnOptionChangedListener(new OnOptionChangedListener() {
            @Override
            public void onOptionChanged(int options1, int option2, int options3) {
                // The picker indices point straight into operatorList and percentList; the "%"
                // suffix is then cut so only the number is sent.
                operate = operatorList.get(option2);
                value = percentList.get(options3);
                if (value.endsWith("%")) {
                    value = value.substring(0, value.length() - 1);
                }
            }
        });
        findViewById(R.id.commit).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.commit) {
            if (type == DeviceSelectedActivity.TRIGGER_DEVICE) {
                // The action path sends only the value; operate is used just for triggers.
                refreshTriggerRule(operate, "Level_1", "窗帘位置", value);
            } else if (type == DeviceSelectedActivity.OUTPUT_DEVICE) {
                refreshActionRule("Level_1", "窗帘位置", value);
            }
        }
    }
    @Override
    public int setLayout() {
        return R.layout.activity_setting3;
    }
}
