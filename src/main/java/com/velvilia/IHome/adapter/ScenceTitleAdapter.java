/*
 * Shows a row of room titles preceded by a fixed all-rooms entry, so adapter positions are shifted
 * by one against the room list. The title at currentPosition is drawn larger and in the selected
 * color. A tap first reports the position, then moves the highlight and redraws every row.
 * setSelectPosition lets the caller move the highlight from outside.
 */
package com.velvilia.IHome.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.velvilia.IHome.R;
import com.velvilia.IHome.bean_result.Room;

import java.util.List;

/**
 * 情景 title
 */
public class ScenceTitleAdapter extends BaseRecyclerViewAdapter {

    private Activity context;
    private List<Room> list;
    /**
     * Adapter position of the highlighted title. Position 0 is the all-rooms entry, not the first
     * room.
     */
    private int currentPosition = 0;
    private OnTitleSelected onTitleSelected;

    public ScenceTitleAdapter(Activity context, List<Room> list) {
        super(context);
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(View.inflate(context, R.layout.item_device_title, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder){
            MyViewHolder holder1 = (MyViewHolder) holder;
            // Position 0 shows the all-rooms label, and any other position p reads room p-1. For
            // example, position 2 shows list.get(1).name.
            holder1.tvTitle.setText(position == 0 ? "全部房间" : list.get(position-1).name);
            if (position == currentPosition){
                holder1.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                holder1.tvTitle.setTextColor(context.getResources().getColor(R.color.selectedColor));
            }else {
                holder1.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                holder1.tvTitle.setTextColor(Color.WHITE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One more than the room count, to make room for the leading all-rooms entry.
        return list.size()+1;
    }

    class MyViewHolder extends ContentViewHolder {
        TextView tvTitle;
        MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The callback runs before currentPosition changes, so during the callback the adapter
            // still holds the old selection.
            if (onTitleSelected != null) {
                onTitleSelected.onSelected(getAdapterPosition());
            }
            currentPosition = getAdapterPosition();
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    /**
     * Expects an adapter position, which is the room index plus one; 0 selects the all-rooms
     * entry.
     */
    public void setSelectPosition(int selectPosition){
        currentPosition = selectPosition;
        notifyDataSetChanged();
    }

    public void setOnTitleSelectedListener(OnTitleSelected onTitleSelected){
        this.onTitleSelected = onTitleSelected;
    }

    public interface OnTitleSelected{
        void onSelected(int position);
    }
}
