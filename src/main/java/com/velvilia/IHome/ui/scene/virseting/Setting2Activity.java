package com.velvilia.IHome.ui.scene.virseting;

import android.view.View;

import cn.jeesoft.widget.pickerview.CharacterPickerView;
import cn.jeesoft.widget.pickerview.OnOptionChangedListener;

import com.velvilia.IHome.R;

import java.util.Arrays;
import java.util.List;

/**
 * Curtain position screen for property Level_1, in steps of 10%. Triggers offer >, = and <, while
 * actions only offer "=".
 */
public class Setting2Activity extends BaseSettingActivity {
    private List<String> list3;
    private List<String> list2;
    private String operate;
    private String value;

    @Override
    public void initSurface() {
        super.initSurface();
        List<String> nameList = Arrays.asList(new String[]{"窗帘位置"});
        list2 = Arrays.asList(new String[]{"0%", "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%"});

        List list1;
        List listOp;
        List listVa;
        if (type == 1) {
            list1 = Arrays.asList(new String[]{"等于"});
            // list3 holds the operator symbols at the same indices as the labels in list1, so the
            // second picker column maps straight to the operator that is sent.
            list3 = Arrays.asList(new String[]{"="});

            listOp = Arrays.asList(new List[]{list1});
            listVa = Arrays.asList(new List[]{Arrays.asList(new List[]{list2})});
        } else {
            list1 = Arrays.asList(new String[]{"大于", "等于", "小于"});
            list3 = Arrays.asList(new String[]{">", "=", "<"});

            listOp = Arrays.asList(new List[]{list1});
            // One value list per operator, so all three operators share the same 0% to 100% steps.
            listVa = Arrays.asList(new List[]{Arrays.asList(new List[]{list2, list2, list2})});
        }

        CharacterPickerView picker = findViewById(R.id.picker);
        picker.setPicker(nameList, listOp, listVa);
        picker.setMaxTextSize(15);

        if (isEdit) {
            if (type == 1) {
                // Actions have no operator; the stored percentage only places the third column.
                // For example, propValue "30" selects "30%" at index 3.
                operate = actionRule.propValue;
                value = actionRule.propValue;
                picker.setCurrentPositions(0, 0, list2.indexOf(operate + "%"));
            } else {
                operate = triggerRule.operator;
                value = triggerRule.propValue;
                // indexOf gives -1 for an operator outside list3 or a value that is not one of the
                // 10% steps.
                picker.setCurrentPositions(0, list3.indexOf(operate), list2.indexOf(value+"%"));
            }
        } else {
            // These defaults are the values shown at picker position (0, 0, 0) for a trigger: ">"
            // and "0%".
            operate = ">";
            value = "0";
            picker.setCurrentPositions(0, 0, 0);
        }

        picker.setOnOptionChangedListener(new OnOptionChangedListener() {
            @Override
            public void onOptionChanged(int options1, int option2, int options3) {
                operate = list3.get(option2);
                value = list2.get(options3);
                // The request carries the bare number, so "70%" is sent as "70".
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
            // If the picker was never moved, the values set in initSurface are sent.
            if (type == 0) {
                refreshTriggerRule(operate, "Level_1", "窗帘位置", value);
            } else if (type == 1) {
                refreshActionRule("Level_1", "窗帘位置", value);
            }
        }
    }
    @Override
    public int setLayout() {
        return R.layout.activity_setting3;
    }
}
