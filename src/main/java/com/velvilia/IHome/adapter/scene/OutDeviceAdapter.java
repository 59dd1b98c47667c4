/*
 * Shows the device actions of a scene as rows, followed by one extra row that acts as an add
 * button. For each action rule, binding looks up the matching device in the local greenDAO table
 * by iotId to get the room name, display name and icon. It then turns the rule's property
 * identifier and value into a readable condition line. Taps on a rule row, on its delete button or
 * on the add row all go to the inherited mClickListener with the adapter position.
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
import com.velvilia.IHome.bean.scene.ActionRule;
import com.velvilia.IHome.utils.GreenDaoHelper;
import com.velvilia.IHome.utils.deviceUtils.DeviceIconUtils;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class OutDeviceAdapter extends BaseRecyclerViewAdapter {
    private LayoutInflater inflater;
    private List<ActionRule> rules;
    /**
     * Obtained once in the constructor and reused for a database query on every bind.
     */
    private AllSubDeviceDao allSubDeviceDao;

    public OutDeviceAdapter(Context context, List<ActionRule> rules) {
        super(context);
        this.rules = rules;
        inflater = LayoutInflater.from(context);
        allSubDeviceDao = GreenDaoHelper.getDao().getAllSubDeviceDao();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is a rule row and type 1 is the trailing add row, as decided by getItemViewType.
        if (viewType == 0) {
            return new MyViewHolder(inflater.inflate(R.layout.item_out_device, parent, false));
        } else {
            return new MyAddViewHolder(inflater.inflate(R.layout.item_create_scene_add_btn_bg, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            ActionRule rule = rules.get(position);
            // Runs a synchronous query on each bind, matching IotId to the rule's deviceId.
            QueryBuilder<AllSubDevice> builder = allSubDeviceDao.queryBuilder();
            List<AllSubDevice> list = builder.where(AllSubDeviceDao.Properties.IotId.eq(rule.deviceId))
                    .list();
            // Only the first match is used; when nothing matches, the name and icon views are not
            // set in this call.
            if (list.size() > 0) {
                AllSubDevice device = list.get(0);
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.roomName.setText(TextUtils.isEmpty(device.roomName) ? "未分配房间" : device.roomName);
                myViewHolder.deviceName.setText(TextUtils.isEmpty(device.nickName) ? device.modelName : device.nickName);
                myViewHolder.deviceName.setSelected(true);
                if (device.model != null) {
                    // Copies the model into the rule, because the "0x03A3_1" case below reads
                    // rule.model. The lookup therefore has to come before the switch.
                    rule.model = device.model;
                    myViewHolder.deviceImg.setImageResource(DeviceIconUtils.getIcon(device.model));
                }
            }
            String propIdentifier = rule.propIdentifier;
            String propValue = rule.propValue;
            // Strips one trailing unit so the bare number can be compared with "0" or given its
            // unit again. For example, "45%" becomes "45", and "Level_1" then shows the property
            // name, the equals word and "45%".
            if (propValue.endsWith("%") || propValue.endsWith("℃")) {
                propValue = propValue.substring(0, propValue.length() - 1);
            }

            String condition;
            // A String switch throws NullPointerException on null, so propIdentifier must be
            // non-null; propValue must also be non-null for the endsWith call above.
            switch (propIdentifier) {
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
                    // A value of exactly "0" shows the off label; any other value shows the on
                    // label.
                    condition = rule.propName + " 等于 " + (("0".equals(propValue)) ? "关" : "开");
                    break;
                case "Level_1":
                case "Humidity_1":
                    condition = rule.propName + " 等于 " + propValue + "%";
                    break;
                case "Temperature_1":
                    condition = rule.propName + " 等于 " + propValue + "℃";
                    break;
                case "0x03A3_1":
                    // Models "1205" and "1208" get activity-detection labels and every other model
                    // gets alarm labels. rule.model must be non-null here, either set by the
                    // lookup above or already present on the rule.
                    if (rule.model.equals("1205") || rule.model.equals("1208")) {
                        condition = rule.propName + " 等于 " + (("0".equals(propValue)) ? "未监测到活动" : "监测到活动");
                    } else {
                        condition = rule.propName + " 等于 " + (("0".equals(propValue)) ? "未触发报警" : "触发报警");
                    }
                    break;
                default:
                    // Identifiers that no case covers fall back to showing the raw identifier.
                    condition = "该设备的条件类型为: " + propIdentifier;
                    break;
            }
            ((MyViewHolder) holder).operation.setText(condition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last rule is the add row. For example, with 3 rules, positions
        // 0 to 2 are type 0 and position 3 is type 1.
        return position == rules.size() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the add row, so an empty rule list still shows one row.
        return rules.size() + 1;
    }

    private class MyViewHolder extends ContentViewHolder {
        ImageView deviceImg;
        TextView roomName;
        TextView deviceName;
        TextView operation;


        MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            // The delete button shares this holder's onClick, so onItemClick receives the delete
            // view itself. The caller can tell it apart from a row tap by the view's id.
            view.findViewById(R.id.delete).setOnClickListener(this);
            deviceImg = view.findViewById(R.id.device_img);
            roomName = view.findViewById(R.id.room_name);
            deviceName = view.findViewById(R.id.device_name);
            operation = view.findViewById(R.id.operator);
        }


        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }

    private class MyAddViewHolder extends ContentViewHolder {

        MyAddViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // On the add row, getAdapterPosition equals rules.size(), which is one past the
                // last valid index into rules.
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns false so the long press is not consumed here.
            return false;
        }
    }
}
