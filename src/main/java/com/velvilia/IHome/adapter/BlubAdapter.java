/*
 * Shows a list of on/off switch states as icons, with one row per string in the list given to the
 * constructor. The adapter keeps that list by reference and reads it on every bind, so the caller
 * changes the list and then notifies the adapter. Item taps go to the base class click listener,
 * together with the row's adapter position.
 */
package com.velvilia.IHome.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.velvilia.IHome.R;

import java.util.List;

public class BlubAdapter extends BaseRecyclerViewAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Each entry is a state string. Only exactly "0" shows the unselected icon, and any other
     * value, such as "1", shows the selected icon. A null entry throws when it is bound.
     */
    private List<String> switchList;

    public BlubAdapter(Context context, List<String> switchList) {
        super(context);
        this.context = context;
        this.switchList = switchList;
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(layoutInflater.inflate(R.layout.item_blub, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder){
            ((MyViewHolder) holder).iv.setImageResource(switchList.get(position).equals("0") ? R.mipmap.switch_unselected : R.mipmap.switch_selected);
        }
    }

    @Override
    public int getItemCount() {
        return switchList.size();
    }

    class MyViewHolder extends ContentViewHolder {
        public ImageView iv;

        public MyViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.blub);
            // The holder registers itself, so taps reach onClick below. onClick forwards the
            // position only when a click listener has been set.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
