/*
 * Shows the available room types for picking one, each with its name, its own image resource and a
 * text color that marks the selected entry. Selection is read from each item's isSelected flag, so
 * the caller updates those flags and notifies the adapter. The adapter itself only forwards taps,
 * with their adapter position, to the base class click listener.
 */
package com.velvilia.IHome.adapter;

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
import com.velvilia.IHome.bean_result.RoomType;

import java.util.ArrayList;

public class RoomTypeAdapter extends BaseRecyclerViewAdapter {
    private ArrayList<RoomType> list;
    private LayoutInflater inflater;
    private Context context;

    public RoomTypeAdapter(Context context, ArrayList<RoomType> list) {
        super(context);
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_room, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            RoomType type = list.get(position);
            ((MyViewHolder) holder).tv.setText(type.name);
            ((MyViewHolder) holder).iv.setImageResource(type.imgRes);
            ((MyViewHolder) holder).tv.setTextColor(Color.parseColor(type.isSelected ? "#FD7C3D" : "#333333"));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends ContentViewHolder {
        ImageView iv;
        TextView tv;
        MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            iv = view.findViewById(R.id.img);
            tv = view.findViewById(R.id.tv);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns true without notifying anyone. Only a click listener is registered on the
            // row.
            return true;
        }
    }
}
