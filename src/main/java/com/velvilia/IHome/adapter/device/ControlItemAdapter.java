/*
 * Shows rows of named switches, each with an on or off icon, read from two parallel string arrays.
 * The row count comes from size rather than from the array lengths. setSize and setDeviceName only
 * change fields, so rows redraw once the caller notifies the adapter. Only the switch icon is
 * clickable, and it reports the row position to the item-click listener.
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

public class ControlItemAdapter extends BaseRecyclerViewAdapter {
    private final LayoutInflater inflater;
    private String[] controlNames;
    private String[] controlSwitches;
    /**
     * Row count. Both arrays must hold at least this many entries, or binding throws
     * ArrayIndexOutOfBoundsException.
     */
    private int size;
    private String deviceName;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public ControlItemAdapter(Context context, String[] controlNames, String[] controlSwitches
            , int size, String deviceName) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.controlNames = controlNames;
        this.controlSwitches = controlSwitches;
        this.size = size;
        this.deviceName = deviceName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_control, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder && position < size) {
            ItemViewHolder h = (ItemViewHolder) holder;
            // A null or empty name in a slot falls back to the device name.
            h.tvName.setText(TextUtils.isEmpty(controlNames[position]) ? deviceName : controlNames[position]);
            String s = controlSwitches[position];
            // Null, empty or "0" means off. Any other value, such as "1", shows the on icon.
            if (TextUtils.isEmpty(s) || s.equals("0")) {
                h.ivSwitch.setImageResource(R.mipmap.switch_unselected);
            } else {
                h.ivSwitch.setImageResource(R.mipmap.switch_selected);
            }
        }
    }

    @Override
    public int getItemCount() {
        return size;
    }

    private class ItemViewHolder extends BaseRecyclerViewAdapter.ContentViewHolder {
        TextView tvName;
        ImageView ivSwitch;

        ItemViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            ivSwitch = view.findViewById(R.id.iv_switch);
            // The listener is on the switch icon, not the row, so taps elsewhere on the row report
            // nothing.
            ivSwitch.setOnClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                mClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
