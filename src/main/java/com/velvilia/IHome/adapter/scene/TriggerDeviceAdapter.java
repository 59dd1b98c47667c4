/*
 * Lists a scene's trigger rules as rows, each showing the device's room, name and icon and a
 * readable condition. When the list is empty it shows a single add-button row instead. Each bind
 * looks up the device in the local AllSubDevice table by the rule's deviceId and copies the device
 * model into the rule. It then builds the condition text from propIdentifier, operator and
 * propValue. Clicks go to the listener set on the base adapter, along with the row's adapter
 * position.
 */
package com.velvilia.IHome.adapter.scene;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvolix.gen.AllSubDeviceDao;

import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.velvilia.IHome.R;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean_result.TriggerRuleCreated;
import com.velvilia.IHome.utils.GreenDaoHelper;
import com.velvilia.IHome.utils.deviceUtils.DeviceIconUtils;

import java.util.List;

/**
 * Shows a scene's trigger. With no trigger it shows only the add button, and with one it shows no
 * add button, so a click on a row is always the trigger at that position.
 */
public class TriggerDeviceAdapter extends BaseRecyclerViewAdapter {
    private LayoutInflater inflater;
    private List<TriggerRuleCreated.TriggerRule> rules;
    private AllSubDeviceDao allSubDeviceDao;

    public TriggerDeviceAdapter(Context context, List<TriggerRuleCreated.TriggerRule> rules) {
        super(context);
        // The caller's list is kept as given, so changes to it show after the adapter is notified.
        this.rules = rules;
        inflater = LayoutInflater.from(context);
        // Fetched once here, then queried on every bind.
        allSubDeviceDao = GreenDaoHelper.getDao().getAllSubDeviceDao();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 1 is the add-button row, which getItemViewType gives only when rules is empty.
        if (viewType == 1) {
            return new MyViewHolder(inflater.inflate(R.layout.item_create_scene_add_btn_bg, parent, false));
        }
        View view = inflater.inflate(R.layout.item_out_device, parent, false);
        // The trigger cannot be removed, so the row's delete button is hidden.
        view.findViewById(R.id.delete).setVisibility(View.GONE);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 0) {
            TriggerRuleCreated.TriggerRule rule = rules.get(position);
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Finds the device by its IotId and uses only the first match. When none exists, the
            // room, name and icon texts are not set.
            List<AllSubDevice> list = allSubDeviceDao.queryBuilder()
                    .where(AllSubDeviceDao.Properties.IotId.eq(rule.deviceId)).list();
            if (list.size() > 0) {
                AllSubDevice device = list.get(0);
                // An empty room name shows 未分配房间, and an empty nickname falls back to the model
                // name.
                myViewHolder.roomName.setText(TextUtils.isEmpty(device.roomName) ? "未分配房间" : device.roomName);
                myViewHolder.deviceName.setText(TextUtils.isEmpty(device.nickName) ? device.modelName : device.nickName);
                myViewHolder.deviceName.setSelected(true);
                if (device.model != null) {
                    // The model is stored on the rule because the 0x03A3_1 case below reads
                    // rule.model.
                    rule.model = device.model;
                    myViewHolder.deviceImg.setImageResource(DeviceIconUtils.getIcon(device.model));
                }
            }
            String propValue = rule.propValue;
            // A trailing percent or degree sign is dropped so each case can add its own unit back
            // once; for example, 25℃ becomes 25.
            if (propValue.endsWith("%") || propValue.endsWith("℃")) {
                propValue = propValue.substring(0, propValue.length() - 1);
            }
            // Any operator other than > or < reads as equals.
            String operator = ">".equals(rule.operator) ? " 大于 " : "<".equals(rule.operator) ? " 小于 " : " 等于 ";

            String condition;
            // For example, Temperature_1 with operator > and propValue 25℃ gives propName followed
            // by 大于 25℃. In the State and Alarm cases, a propValue of 0 reads as off and anything
            // else as on.
            switch (rule.propIdentifier) {
                case "0x03A1_1":
                case "0x03A1_2":
                case "0x03A1_3":
                case "0x03A1_4":
                    condition = rule.propName + " 等于 执行";
                    break;
                case "State_1":
                case "State_2":
                case "State_3":
                case "State_4":
                case "Alarm_1":
                    condition = rule.propName + " 等于 " + (("0".equals(propValue)) ? "关" : "开");
                    break;
                case "Level_1":
                case "Humidity_1":
                    condition = rule.propName + operator + propValue + "%";
                    break;
                case "Temperature_1":
                    condition = rule.propName + operator + propValue + "℃";
                    break;
                case "0x03A3_1":
                    // Models 1205 and 1208 get activity wording and every other model gets alarm
                    // wording. The model is known only if the lookup above found a device or the
                    // rule already carried one.
                    if ("1205".equals(rule.model) || "1208".equals(rule.model)) {
                        condition = rule.propName + " 等于 " + (("0".equals(propValue)) ? "未监测到活动" : "监测到活动");
                    } else {
                        condition = rule.propName + " 等于 " + (("0".equals(propValue)) ? "未触发报警" : "触发报警");
                    }
                    break;
                default:
                    // An unknown identifier is shown as the raw propIdentifier.
                    condition = "该设备的条件类型为: " + rule.propIdentifier;
                    break;
            }
            myViewHolder.operation.setText(condition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 1 when rules is empty and type 0 otherwise, so the two types never
        // appear together.
        return rules.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // One row, for the add button, when there are no rules.
        return rules.isEmpty() ? 1 : rules.size();
    }

    private class MyViewHolder extends ContentViewHolder {
        ImageView deviceImg;
        TextView roomName;
        TextView deviceName;
        TextView operation;

        MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            deviceImg = view.findViewById(R.id.device_img);
            roomName = view.findViewById(R.id.room_name);
            deviceName = view.findViewById(R.id.device_name);
            operation = view.findViewById(R.id.operator);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row is being
                // removed during the click.
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
