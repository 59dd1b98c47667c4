/*
 * Lists unbound sub-devices for adding. At most one row is marked selected with a grey background
 * and a check icon; the others get white and an arrow. Clicks only report the position to the
 * item-click listener, so the mark moves when the caller passes that position to refreshSelected.
 * Binding the last row also triggers the load-more listener.
 */
package com.velvilia.IHome.adapter.device;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.velvilia.IHome.R;
import com.velvilia.IHome.bean.device.UnbindSubDevice;

import java.util.List;

public class DeviceListForAddAdapter extends BaseRecyclerViewAdapter {

    private List<UnbindSubDevice> list;
    private final LayoutInflater inflater;
    /**
     * -1 matches no position, so no row is marked until refreshSelected is called.
     */
    private int selectPosition = -1;
    private int selectColor;

    public DeviceListForAddAdapter(Context context, List<UnbindSubDevice> list) {
        super(context);
        this.list = list;
        // Light grey background for the selected row.
        selectColor = Color.parseColor("#e5e5e5");
        this.inflater = LayoutInflater.from(context);
    }

    public void refreshSelected(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_add_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            UnbindSubDevice subDevice = list.get(position);
            MyViewHolder h = (MyViewHolder) holder;
            // Only a null nickname falls back to the model name. An empty nickname is shown as is,
            // unlike the adapters above, which test for emptiness.
            h.tv2.setText(subDevice.nickName == null ? subDevice.modelName : subDevice.nickName);
            h.tv1.setText(subDevice.deviceName);

            // Background and icon are both set on every bind, so a recycled view that was selected
            // is reset to white with an arrow.
            h.contentView.setBackgroundColor(position == selectPosition ? selectColor : Color.WHITE);
            h.rightImg.setImageResource(position == selectPosition ? R.mipmap.gou1 : R.mipmap.arrow_right01);
        }

        // The load-more listener fires every time the last position is bound, including rebinds
        // while scrolling.
        if (position == (list.size() - 1)) {
            //加载更多
            if (mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class MyViewHolder extends BaseRecyclerViewAdapter.ContentViewHolder {
        public View contentView;
        public TextView tv1;
        public TextView tv2;
        public ImageView rightImg;

        MyViewHolder(View contentView) {
            super(contentView);
            this.contentView = contentView;
            this.tv1 = this.contentView.findViewById(R.id.tv1);
            this.tv2 = this.contentView.findViewById(R.id.tv2);
            this.rightImg = this.contentView.findViewById(R.id.right_img);
            contentView.setOnClickListener(this);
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
