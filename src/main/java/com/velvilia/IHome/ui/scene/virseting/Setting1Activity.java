/*
 * Setting screen for the 0x03A3_1 alarm-status property. It shows a picker with one device name,
 * the fixed "equals" operator and one fixed value, and commit saves the rule through the base
 * class. Nothing the user picks changes what is sent.
 */
package com.velvilia.IHome.ui.scene.virseting;

import android.view.View;

import cn.lorvolix.gen.AllSubDeviceDao;
import cn.jeesoft.widget.pickerview.CharacterPickerView;

import com.velvilia.IHome.R;
import com.velvilia.IHome.ui.scene.DeviceSelectedActivity;
import com.velvilia.IHome.utils.GreenDaoHelper;

import java.util.Arrays;
import java.util.List;

public class Setting1Activity extends BaseSettingActivity {
    @Override
    public void initSurface() {
        super.initSurface();
        List<String> nameList;
        if (!isEdit) {
            nameList = Arrays.asList(new String[]{allSubDevice.modelName});
        } else {
            // Edit mode takes the device id from whichever rule matches the current type and shows
            // the modelName of the first matching local device row.
            String deviceId = type == DeviceSelectedActivity.OUTPUT_DEVICE ? actionRule.deviceId : triggerRule.deviceId;
            nameList = Arrays.asList(new String[]{GreenDaoHelper.getDao().getAllSubDeviceDao().queryBuilder()
                    .where(AllSubDeviceDao.Properties.IotId.eq(deviceId)).build().list().get(0).modelName});
        }
        List operatorNames = Arrays.asList(new String[]{"等于"});
        List valueNames = Arrays.asList(new String[]{"检测到报警"});

        // The picker takes nested lists: column two needs one operator list per name, and column
        // three needs one value list per name per operator.
        List listOp = Arrays.asList(new List[]{operatorNames});
        List listVa = Arrays.asList(new List[]{Arrays.asList(new List[]{valueNames})});

        CharacterPickerView picker = findViewById(R.id.picker);
        picker.setPicker(nameList, listOp, listVa);
        picker.setMaxTextSize(15);
        picker.setCurrentPositions(0, 0, 0);

        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.commit) {
            if (type == DeviceSelectedActivity.TRIGGER_DEVICE) {
                // The trigger is sent with an empty value, while the action is sent with "1".
                refreshTriggerRule("=", "0x03A3_1", "状态报警", "");
            } else if (type == DeviceSelectedActivity.OUTPUT_DEVICE) {
                refreshActionRule("0x03A3_1", "状态报警", "1");
            }
        }
    }

    @Override
    public int setLayout() {
        // Reuses the activity_setting2 layout.
        return R.layout.activity_setting2;
    }
}
