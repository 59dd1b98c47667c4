/*
 * Lists devices, each with an icon chosen from its model, a room label, an online marker and a
 * name. It asks for more data when the last row is shown. The device list is held by reference and
 * read on every bind, so after a load-more call the caller appends to it and notifies the adapter.
 * Taps on a row go to the base class click listener with the row's adapter position.
 */
package com.velvilia.IHome.adapter;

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
import com.velvilia.IHome.bean_result.Device;
import com.velvilia.IHome.utils.deviceUtils.DeviceIconUtils;

import java.util.List;

/**
 * 设备Adapter
 */
public class DeviceAdapter extends BaseRecyclerViewAdapter {
    private List<Device> devices;
    private LayoutInflater inflater;

    public DeviceAdapter(Context context, List<Device> devices) {
        super(context);
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_room_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            // A missing room name falls back to a fixed placeholder, and a missing nickname falls
            // back to the device's iotId. The online marker shows only when status equals "ONLINE"
            // exactly; calling equals on the constant keeps a null status from throwing.
            Device device = devices.get(position);
            ((MyViewHolder) holder).ivDevice.setImageResource(DeviceIconUtils.getIcon(device.model));
            ((MyViewHolder) holder).tvRoomName.setText(TextUtils.isEmpty(device.roomName) ? "未分配房间" : device.roomName);
            ((MyViewHolder) holder).ivOnLine.setVisibility("ONLINE".equals(device.status) ? View.VISIBLE : View.GONE);
            ((MyViewHolder) holder).tvDeviceName.setText(TextUtils.isEmpty(device.nickName) ? device.iotId : device.nickName);
            // Load-more fires each time the last row is bound, including rebinds after scrolling
            // or a notify. The listener must therefore ignore calls while a load is running or
            // when nothing is left to load.
            if (position == devices.size()-1 && mLoadMoreListener != null){
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    private class MyViewHolder extends ContentViewHolder {
        ImageView ivDevice, ivOnLine;
        TextView tvRoomName, tvDeviceName;

        MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            ivDevice = view.findViewById(R.id.iv_device);
            ivOnLine = view.findViewById(R.id.iv_on_line);
            tvRoomName = view.findViewById(R.id.tv_room_name);
            tvDeviceName = view.findViewById(R.id.tv_device_name);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        /**
         * Returns true without telling any listener. The holder registers only a click listener on
         * the row.
         */
        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }
}
