/*
 * Binds a list of push messages into a RecyclerView, one inflated row per message. Each message's
 * content is split into device name, room name and body text, and its creation time is shown as
 * given. Binding the last row shows its footer and calls the inherited load-more listener. Long
 * presses go to the inherited long-click listener with the row's adapter position.
 */
package com.velvilia.IHome.adapter.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.velvilia.IHome.R;
import com.velvilia.IHome.bean.msg.MessageData;

import java.util.ArrayList;
import java.util.Arrays;

public class MsgListAdapter extends BaseRecyclerViewAdapter {

    /**
     * This is the caller's own list object, not a copy, so changes to it reach the screen only
     * after one of the adapter's notify calls.
     */
    private ArrayList<MessageData.Page.Message> msgList;
    private LayoutInflater inflater;

    public MsgListAdapter(Context context, ArrayList<MessageData.Page.Message> msgList) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.msgList = msgList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MsgViewHolder(inflater.inflate(R.layout.item_push_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MsgViewHolder) {
            // 根据逗号分割map，获取每个对应值
            MessageData.Page.Message message = msgList.get(position);
            // Expects content like "x:a,b,c", giving split = ["a","b","c"]. Without a ':' the whole
            // content is split; later colons and commas stay in the text, and a missing field is
            // null and shows empty.
            String[] parts = message.content.split(":", 2);
            String[] split = Arrays.copyOf(parts[parts.length - 1].split(",", 3), 3);
            MsgViewHolder msgHolder = (MsgViewHolder) holder;
            // A null or empty first field shows the fixed placeholder text instead, while the
            // other two fields are set as they are.
            msgHolder.tvDeviceName.setText(TextUtils.isEmpty(split[0]) ? "房间名称" : split[0]);
            msgHolder.tvRoomName.setText(split[1]);
            msgHolder.tvContent.setText(split[2]);
            msgHolder.tvTime.setText(message.createTime);
            // 设置显示尾部加载处理
            if (position == msgList.size() - 1) {
                msgHolder.footerView.setVisibility(View.VISIBLE);
            } else {
                msgHolder.footerView.setVisibility(View.GONE);
            }
            // 在最后显示数据的时候，检查是否加载更多
            if (position == msgList.size() - 1 && mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        return msgList.size();
    }

    private class MsgViewHolder extends BaseRecyclerViewAdapter.ContentViewHolder {


        TextView tvDeviceName;
        TextView tvRoomName;
        TextView tvContent;
        TextView tvTime;
        View footerView;

        MsgViewHolder(View v) {
            super(v);
            tvDeviceName = v.findViewById(R.id.tv_device_name);
            tvRoomName = v.findViewById(R.id.tv_room_name);
            tvContent = v.findViewById(R.id.tv_content);
            tvTime = v.findViewById(R.id.tv_time);
            footerView = v.findViewById(R.id.footer_view);
            // Only long presses are registered here, so nothing reaches the empty onClick through
            // this view.
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending,
            // and returning false reports the long press as not consumed.
            if (mLongListener != null) mLongListener.onLongClick(v, getAdapterPosition());
            return false;
        }
    }
}
