/*
 * Shows a scene's action rules read-only, each as a device name plus a condition line. On the
 * first bind of a rule with an empty nickname, it queries the local greenDAO device table by
 * deviceId and writes the name back onto the rule, so later binds skip the query. The condition
 * text covers the same identifiers as OutDeviceAdapter.onBindViewHolder, but joins the parts with
 * arrows. Rows register no click handling here.
 */
package com.velvilia.IHome.adapter.scene;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorvolix.gen.AllSubDeviceDao;

import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.velvilia.IHome.R;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean.scene.ActionRule;
import com.velvilia.IHome.utils.GreenDaoHelper;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Description: 场景行为
 */
public class SceneDetailActionRuleAdapter extends BaseRecyclerViewAdapter {
    private LayoutInflater inflater;
    private List<ActionRule> actionList;
    /**
     * Obtained once in the constructor; it is only queried when a rule has no cached nickname.
     */
    private final AllSubDeviceDao allSubDeviceDao;


    public SceneDetailActionRuleAdapter(Context context, List<ActionRule> actionList) {
        super(context);
        this.actionList = actionList;
        inflater = LayoutInflater.from(context);
        allSubDeviceDao = GreenDaoHelper.getDao().getAllSubDeviceDao();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyContentViewHolder(inflater.inflate(R.layout.item_scene_detail_action_rule, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyContentViewHolder) {
            ActionRule rule = actionList.get(position);
            // The nickname is stored on the shared ActionRule object, so its owner sees the
            // filled-in value afterwards.
            if (TextUtils.isEmpty(rule.nickName)) {

                QueryBuilder<AllSubDevice> builder = allSubDeviceDao.queryBuilder()
                        .where(AllSubDeviceDao.Properties.IotId.eq(rule.deviceId));
                List<AllSubDevice> list = builder.build().list();
                if (list.size() > 0) {
                    AllSubDevice device = list.get(0);
                    rule.nickName = TextUtils.isEmpty(device.nickName) ? device.modelName : device.nickName;
                } else {
                    // With no matching device, the deviceId becomes the nickname; because that is
                    // non-empty, the lookup is not repeated on later binds.
                    rule.nickName = rule.deviceId;
                }
            }
            MyContentViewHolder vh = (MyContentViewHolder) holder;
            vh.tv_device_id.setText(rule.nickName);


            String propIdentifier = rule.propIdentifier;
            String propValue = rule.propValue;
            // Strips a trailing "%" or "℃" so the value can be compared with "0" or given its unit
            // again; propValue must be non-null.
            if (propValue.endsWith("%") || propValue.endsWith("℃")) {
                propValue = propValue.substring(0, propValue.length() - 1);
            }

            String condition;
            // propIdentifier must be non-null, because a String switch on null throws
            // NullPointerException.
            switch (propIdentifier) {
                case "0x03A1_1":
                case "0x03A1_2":
                case "0x03A1_3":
                case "0x03A1_4":
                    condition = rule.propName + " -> 等于 -> 执行" ;
                    break;
                case "State_1":
                case "State_2":
                case "State_3":
                case "State_4":
                case "Alarm_1":
                    // Exactly "0" maps to the off label, and anything else maps to the on label.
                    condition = rule.propName + " -> 等于 -> " + (("0".equals(propValue)) ? "关" : "开");
                    break;
                case "Level_1":
                case "Humidity_1":
                    condition = rule.propName + " -> 等于 -> " + propValue + "%";
                    break;
                case "Temperature_1":
                    condition = rule.propName + " -> 等于 -> " + propValue + "℃";
                    break;
                case "0x03A3_1":
                    // rule.model is read but never assigned in this adapter, so it must already be
                    // set on rules that carry this identifier.
                    if (rule.model.equals("1205") || rule.model.equals("1208")) {
                        condition = rule.propName + " -> 等于 -> " + (("0".equals(propValue)) ? "未监测到活动" : "监测到活动");
                    } else {
                        condition = rule.propName + " -> 等于 -> " + (("0".equals(propValue)) ? "未触发报警" : "触发报警");
                    }
                    break;
                default:
                    // Unknown identifiers show the raw identifier after a fixed prefix.
                    condition = "该设备的条件类型为: " + propIdentifier;
                    break;
            }
            vh.tv_operator.setText(condition);

        }
    }

    @Override
    public int getItemCount() {
        return actionList.size();
    }

    private class MyContentViewHolder extends ContentViewHolder {
        public TextView tv_operator;
        public TextView tv_device_id;

        /**
         * No click listener is registered here, and onClick has an empty body.
         */
        public MyContentViewHolder(View view) {
            super(view);
            tv_device_id = view.findViewById(R.id.tv_device_id);
            tv_operator = view.findViewById(R.id.tv_operator);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
