/*
 * Draws a row of text tabs where one index is highlighted in blue with its indicator view shown,
 * and the others are grey. The selected index starts at 0 and changes only through setCurPosition.
 * Clicking a tab just reports its position to the item-click listener, so the highlight moves only
 * when the caller passes that position to setCurPosition.
 */
package com.velvilia.IHome.adapter.device;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.velvilia.IHome.R;

import java.util.List;

public class ChildDeviceTabAdapter extends BaseRecyclerViewAdapter {
    /**
     * Starts at 0, so the first tab is highlighted before any call. An index outside the list
     * highlights nothing.
     */
    private int selPosition = 0;
    private final LayoutInflater inflater;
    private List<String> options;

    public ChildDeviceTabAdapter(Context context, List<String> options) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.options = options;
    }

    public void setCurPosition(int selPosition) {
        this.selPosition = selPosition;
        // Rebinds all tabs, so the old highlight is cleared and the new one drawn in one pass.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyContentViewHolder(inflater.inflate(R.layout.item_panel_options, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyContentViewHolder) {
            MyContentViewHolder h = (MyContentViewHolder) holder;
            h.tvOption.setText(options.get(position));
            // Colour and indicator are set on every bind, so a recycled view that was selected is
            // reset to grey.
            h.tvOption.setTextColor(Color.parseColor(position == selPosition ? "#2CA1E4" : "#818181"));
            h.vOption.setVisibility(position == selPosition ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    private class MyContentViewHolder extends BaseRecyclerViewAdapter.ContentViewHolder {
        TextView tvOption;
        View vOption;

        MyContentViewHolder(View view) {
            super(view);
            tvOption = view.findViewById(R.id.tv_option);
            vOption = view.findViewById(R.id.v_option);
            view.setOnClickListener(this);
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
