/*
 * Lists a room's devices followed by one extra "add device to room" row. The item count is the
 * device count plus one. The row at index devices.size() gets the add icon and a visible footer,
 * while device rows show their icon and name and hide it. Clicks and long clicks both pass the
 * adapter position to inherited listeners, so a listener recognises the add row by position ==
 * devices.size().
 */
package com.velvilia.IHome.adapter.device;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.velvilia.IHome.R;
import com.velvilia.IHome.bean.device.RoomSubDevice;
import com.velvilia.IHome.utils.deviceUtils.DeviceIconUtils;

import java.util.List;

public class RoomDeviceAdapter extends BaseRecyclerViewAdapter {
    private String title;
    private List<RoomSubDevice> devices;
    private LayoutInflater inflater;

    public RoomDeviceAdapter(Context context, List<RoomSubDevice> devices, String title) {
        super(context);
        this.title = title;
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_room_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // Example: with three devices, positions 0 to 2 are devices and position 3 is the add
            // row. An empty list gives just the add row at 0.
            if (position == devices.size()) {
                MyViewHolder h = (MyViewHolder) holder;
                h.ivDevice.setImageResource(R.mipmap.add4);
                h.tvRoomName.setText(title);
                // The label reads "add device to" followed by the room title.
                h.tvDeviceName.setText("添加设备到" + title);
                h.footerView.setVisibility(View.VISIBLE);
            } else {
                RoomSubDevice d = devices.get(position);
                MyViewHolder h = (MyViewHolder) holder;
                h.ivDevice.setImageResource(DeviceIconUtils.getIcon(d.model));
                // Every row shows the same room title passed to the constructor.
                h.tvRoomName.setText(title);
                h.tvDeviceName.setText(TextUtils.isEmpty(d.nickName) ? d.modelName : d.nickName);
                // The footer is hidden on device rows, so a recycled add-row view does not keep
                // it.
                h.footerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the add row.
        return devices.size() + 1;
    }

    private class MyViewHolder extends BaseRecyclerViewAdapter.ContentViewHolder {
        ImageView ivDevice;
        TextView tvRoomName;
        TextView tvDeviceName;
        View footerView;

        MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            ivDevice = view.findViewById(R.id.iv_device);
            tvRoomName = view.findViewById(R.id.tv_room_name);
            tvDeviceName = view.findViewById(R.id.tv_device_name);
            footerView = view.findViewById(R.id.footer_view);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                mClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if(mLongListener != null){
                mLongListener.onLongClick(v, getAdapterPosition());
            }
            // Returning false leaves the long press unconsumed, so a normal click can still follow
            // it.
            return false;
        }
    }
}
