/*
 * Shows a row of title strings, highlighting the one at currentPosition in the selected color and
 * drawing the others in white. A tap stores the tapped position and redraws every row so the old
 * highlight clears. It then reports the position to the OnTitleSelected callback, if one is set.
 */
package com.velvilia.IHome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.velvilia.IHome.R;

/**
 * 设备title Adapter
 */
public class DeviceTitleAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    private String[] title;
    /**
     * Index of the highlighted title, starting at the first one. The field is public, so callers
     * can set it directly, but they must then notify the adapter themselves.
     */
    public int currentPosition = 0;
    private OnTitleSelected onTitleSelected;

    public DeviceTitleAdapter(Context context,String[] title) {
        super(context);
        this.title = title;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(View.inflate(context, R.layout.item_device_title, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder){
            MyViewHolder myViewHolder = ((MyViewHolder) holder);
            myViewHolder.tvTitle.setText(title[position]);
            myViewHolder.tvTitle.setTextColor(position == currentPosition ? context.getResources().getColor(R.color.selectedColor) : Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        return title.length;
    }

    class MyViewHolder extends ContentViewHolder {
        TextView tvTitle;
        public MyViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition may return NO_POSITION (-1) while the list is changing. In that
            // case no row matches, nothing is highlighted, and -1 is what gets reported.
            currentPosition = getAdapterPosition();
            // A full refresh is needed because the previously highlighted row must be rebound too,
            // not just the tapped one.
            notifyDataSetChanged();
            if (onTitleSelected != null) {
                onTitleSelected.onSelected(currentPosition);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    public void setOnTitleSelectedListener(OnTitleSelected onTitleSelected){
        this.onTitleSelected = onTitleSelected;
    }

    public interface OnTitleSelected{
        void onSelected(int position);
    }
}
