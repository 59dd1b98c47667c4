/*
 * Maps a device's numeric model code to the activity that shows it and returns an Intent carrying
 * the device. For a code with no page, or a model that cannot be parsed, it shows a toast and
 * returns null. Callers must therefore check for null before starting an activity. Examples: model
 * "1102" gives BulbTwoActivity, and "1305" gives null plus a toast.
 */
package com.velvilia.IHome.utils;

import android.app.Activity;
import android.content.Intent;

import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.bean_result.Device;
import com.velvilia.IHome.ui.device.BulbFourActivity;
import com.velvilia.IHome.ui.device.BulbSingleActivity;
import com.velvilia.IHome.ui.device.BulbThreeActivity;
import com.velvilia.IHome.ui.device.BulbTwoActivity;
import com.velvilia.IHome.ui.device.CurtainActivity;
import com.velvilia.IHome.ui.device.SensorActivity;

public class DevicePageUtils {

    public static Intent getIntent(Activity context, Device device) {
        Intent intent = null;

        try {
            // parseInt throws for a null or non-numeric model, such as "abc". That skips the
            // switch and lands in the catch below.
            int deviceModel = Integer.parseInt(device.model);
            switch (deviceModel) {

                // These codes deliberately leave intent null, so they fall to the "page pending"
                // toast.
                case 1001://电源板
                case 1002://5路窗帘板
                case 1003://限位开关板
                case 1004:
                    break;
                    //单火线灯
                case 1101:
                    intent = new Intent(context, BulbSingleActivity.class);
                    break;
                case 1102://双火灯二路
                    intent = new Intent(context, BulbTwoActivity.class);
                    break;
                case 1103://双火灯三路
                    intent = new Intent(context, BulbThreeActivity.class);
                    break;
                case 1104://双火灯四路
                    intent = new Intent(context, BulbFourActivity.class);
                    break;
                // Every label from here down to the break after 1209 falls through to that break.
                // This covers 1305, 1112–1119, 1330–1339, 1307–1315, 1303, 1201, 1203 and 1209,
                // and all of them get no page.
                case 1305: //五开无框门铃带灯按键


                case 1112:
                case 1113:
                case 1114:
                case 1115:
                case 1116:
                case 1117:
                case 1118:
                case 1119:

                case 1330:
                case 1331:
                case 1332:
                case 1333:
                case 1334:
                case 1335:
                case 1336:
                case 1337:
                case 1338:
                case 1339:

                case 1307://五开关

                case 1308:

                case 1309:

                case 1310:

                case 1311:

                case 1312:

                case 1313:

                case 1314:

                case 1315://九开


                case 1303: //三开无框门铃带灯按键
                case 1201: //温湿度传感器
                case 1203: //雨雪感应传感器
                case 1209: //电量统计
                    break;
                // All sensor codes in the next three groups (1205, 1208, 1206, 1207, 1202, 1204,
                // 1301, 1302) open the same SensorActivity. Only the grouping differs.
                case 1205: //不明
                case 1208: //不明
                case 1206: //碰撞杆
                    intent = new Intent(context, SensorActivity.class);
                    break;
                case 1207: //光感
                    intent = new Intent(context, SensorActivity.class);
                    break;
                case 1202: //人体感应器
                case 1204: //气体传感器
                case 1301: //新风感应器1
                case 1302: //新风感应器2
                    intent = new Intent(context, SensorActivity.class);
                    break;
                case 1304: //一路窗帘
                    intent = new Intent(context, CurtainActivity.class);
                    break;
            }
            // Putting the device under the "device" key compiles only because Device is Parcelable
            // or Serializable. The target activities read it back under that key.
            if (intent != null) {
                intent.putExtra("device", device);
            } else {
                ToastUtils.showStatic(context, "该设备页面待开发: " + Integer.parseInt(device.model));
            }

            return intent;
        } catch (Exception e) {
            ToastUtils.showTest(context, "该设备页面待开发: " + device.model);
        }

        // This line is reached only after an exception, so the caller gets null.
        return null;
    }
}
