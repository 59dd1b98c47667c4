/*
 * Lists sub-devices with their icon, room and display name, and asks for the next page when the
 * last row is bound. Row clicks go to the inherited item-click listener. The list is kept by
 * reference, so the caller's later changes show up once the adapter is notified.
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
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.utils.deviceUtils.DeviceIconUtils;

import java.util.List;

public class AllSubDeviceAdapter extends BaseRecyclerViewAdapter {
    private List<AllSubDevice> devices;
    private LayoutInflater inflater;

    public AllSubDeviceAdapter(Context context, List<AllSubDevice> devices) {
        super(context);
        this.devices = devices;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_room_device1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            AllSubDevice d = devices.get(position);
            MyViewHolder h = (MyViewHolder) holder;
            // The icon is chosen from the device model through DeviceIconUtils.
            h.ivDevice.setImageResource(DeviceIconUtils.getIcon(d.model));
            // A null or empty room name shows a fixed "unassigned room" label instead.
            h.tvRoomName.setText(TextUtils.isEmpty(d.roomName) ? "未分配房间" : d.roomName);
            // The nickname is shown when non-empty; otherwise the model name is used.
            h.tvDeviceName.setText(TextUtils.isEmpty(d.nickName) ? d.modelName : d.nickName);

            // Only the last row shows its footer, and binding it fires the load-more listener.
            // RecyclerView rebinds rows while scrolling, so this fires again each time that last
            // row is rebound, until more items are added.
            if (position == (devices.size() - 1)) {
                h.footView.setVisibility(View.VISIBLE);
                //加载更多
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore();
                }
            } else {
                h.footView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    private class MyViewHolder extends BaseRecyclerViewAdapter.ContentViewHolder {
        ImageView ivDevice;
        TextView tvRoomName;
        TextView tvDeviceName;
        View footView;

        MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            ivDevice = view.findViewById(R.id.iv_device);
            tvRoomName = view.findViewById(R.id.tv_room_name);
            tvDeviceName = view.findViewById(R.id.tv_device_name);
            footView = view.findViewById(R.id.footer_view);
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }

        @Override
        public void onClick(View v) {
            // The position is read with getAdapterPosition at click time, not captured at bind
            // time.
            if (mClickListener != null) {
                mClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
