/*
 * Lists devices for selection, showing each device's icon, room name and display name. A device
 * whose iotId is in the given id list is drawn with a separate layout whose holder ignores taps,
 * so only the other rows report clicks. The view type is chosen by getItemViewType and drives
 * which holder onCreateViewHolder builds. Binding the last row shows a footer and asks the
 * inherited load-more listener for more data.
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

import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.velvilia.IHome.R;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.utils.deviceUtils.DeviceIconUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectAdapter extends BaseRecyclerViewAdapter {
    private LayoutInflater inflater;
    private List<AllSubDevice> devices;
    /**
     * Holds the iotIds of devices that must appear disabled; membership is checked by contains on
     * every getItemViewType call.
     */
    private List<String> ids;

    public DeviceSelectAdapter(Context context, List<AllSubDevice> devices, ArrayList<String> ids) {
        super(context);
        this.devices = devices;
        this.ids = ids;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 uses DisabledViewHolder, whose onClick is empty, so those rows never report
        // clicks to mClickListener.
        if (viewType == 0) {
            return new DisabledViewHolder(inflater.inflate(R.layout.item_room_device_unable, parent, false));
        } else {
            return new MyViewHolder(inflater.inflate(R.layout.item_room_device, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        AllSubDevice device = devices.get(position);
        // For example, if ids holds "a1" and this device's iotId is "a1", the result is 0 and the
        // disabled holder is used; any other iotId gives 1.
        return ids.contains(device.iotId) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AllSubDevice device = devices.get(position);
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.ivDevice.setImageResource(DeviceIconUtils.getIcon(device.model));
            // An empty or null room name shows a fixed placeholder label instead.
            myViewHolder.tvRoomName.setText(TextUtils.isEmpty(device.roomName) ? "未分配房间" : device.roomName);
            // Uses the nickname when it is set, otherwise the model name.
            myViewHolder.tvDeviceName.setText(TextUtils.isEmpty(device.nickName) ? device.modelName : device.nickName);
            // Both branches are needed because holders are recycled, and a former last-row view
            // must hide its footer again.
            if (position==devices.size()-1) {
                myViewHolder.footerView.setVisibility(View.VISIBLE);
            }else{
                myViewHolder.footerView.setVisibility(View.GONE);
            }
        }


        // The disabled row shows the same fields as an enabled row; only its layout and its click
        // handling differ.
        if (holder instanceof DisabledViewHolder) {
            DisabledViewHolder disabledViewHolder = (DisabledViewHolder) holder;
            disabledViewHolder.ivDevice.setImageResource(DeviceIconUtils.getIcon(device.model));
            disabledViewHolder.tvRoomName.setText(TextUtils.isEmpty(device.roomName) ? "未分配房间" : device.roomName);
            disabledViewHolder.tvDeviceName.setText(TextUtils.isEmpty(device.nickName) ? device.modelName : device.nickName);
            if (position==devices.size()-1) {
                disabledViewHolder.footerView.setVisibility(View.VISIBLE);
            }else{
                disabledViewHolder.footerView.setVisibility(View.GONE);
            }
        }

        // Fires every time the last row is bound, whatever its view type, so scrolling back to the
        // end can trigger it again.
        if (position == devices.size() - 1 && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    private class MyViewHolder extends ContentViewHolder {
        ImageView ivDevice;
        ImageView ivOnLine;
        TextView tvRoomName;
        TextView tvDeviceName;
        private View footerView;

        MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            ivDevice = view.findViewById(R.id.iv_device);
            tvRoomName = view.findViewById(R.id.tv_room_name);
            tvDeviceName = view.findViewById(R.id.tv_device_name);
            footerView = view.findViewById(R.id.footer_view);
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

    private class DisabledViewHolder extends ContentViewHolder {
        ImageView ivDevice;
        ImageView ivOnLine;
        TextView tvRoomName;
        TextView tvDeviceName;
        private View footerView;


        DisabledViewHolder(View view) {
            super(view);
            // The listener is registered, but DisabledViewHolder's onClick has an empty body.
            view.setOnClickListener(this);
            ivDevice = view.findViewById(R.id.iv_device);
            tvRoomName = view.findViewById(R.id.tv_room_name);
            tvDeviceName = view.findViewById(R.id.tv_device_name);
            footerView = view.findViewById(R.id.footer_view);
        }


        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    }
}
