/*
 * Shows a list of rooms as icon-and-name rows and marks one row as selected by colouring its name.
 * The caller supplies the room list and moves the selection with setSelPosition, which redraws
 * every row. Each row's icon comes from the room's numeric type. A tap on a row is passed to the
 * inherited mClickListener with the row's adapter position, and long presses are swallowed.
 */
package com.velvilia.IHome.adapter.room;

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
import com.velvilia.IHome.bean_result.Room;

import java.util.List;

public class RoomForDesignDeviceAdapter extends BaseRecyclerViewAdapter {
    private LayoutInflater inflater;
    private List<Room> list;
    /**
     * Starts at 0, so the first row is highlighted until setSelPosition is called.
     */
    private int selPosition=0;

    public RoomForDesignDeviceAdapter(Context context, List<Room> list) {
        super(context);
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void setSelPosition(int selPosition) {
        this.selPosition = selPosition;
        // Every row is rebound, so the previously selected row loses its highlight colour as well
        // as the new one gaining it.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_room, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            Room room = list.get(position);
            MyViewHolder myHolder = (MyViewHolder) holder;
            // Only the row whose position equals selPosition gets the red colour; every other row
            // is set back to dark grey, because recycled views may still carry the red.
            myHolder.tv.setTextColor(Color.parseColor(position == selPosition ? "#EC504A" : "#1B1B1B"));
            myHolder.tv.setText(room.name);
            // Types 1 to 6 each map to one icon; for any other type no image is set here.
            switch (room.type) {
                case 1:
                    myHolder.iv.setImageResource(R.mipmap.parlor);
                    break;
                case 2:
                    myHolder.iv.setImageResource(R.mipmap.kitchen);
                    break;
                case 3:
                    myHolder.iv.setImageResource(R.mipmap.bedroom);
                    break;
                case 4:
                    myHolder.iv.setImageResource(R.mipmap.office);
                    break;
                case 5:
                    myHolder.iv.setImageResource(R.mipmap.bathroom);
                    break;
                case 6:
                    myHolder.iv.setImageResource(R.mipmap.croom);
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class MyViewHolder extends ContentViewHolder {
        ImageView iv;
        TextView tv;

        MyViewHolder(View view) {
            super(view);
            // Taps go to onClick below, and long presses go to onLongClick, which consumes them.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            iv = view.findViewById(R.id.img);
            tv = view.findViewById(R.id.tv);
        }


        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getAdapterPosition gives the row's current position in the adapter, so the
                // caller can index its own room list with it.
                mClickListener.onItemClick(view,getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true marks the long press as handled without doing anything, so no regular
            // click follows it.
            return true;
        }
    }
}
