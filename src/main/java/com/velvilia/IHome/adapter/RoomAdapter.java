/*
 * Shows the user's rooms, each with an icon for its room type, followed by one extra entry for
 * adding a room. getItemViewType marks that trailing position as type 1, onCreateViewHolder builds
 * the add holder for it, and onBindViewHolder fills only the room rows. Taps on any row, and long
 * presses on room rows, go to the base class listeners with the adapter position. A listener
 * therefore sees the add entry at index list.size().
 */
package com.velvilia.IHome.adapter;

import android.content.Context;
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

public class RoomAdapter extends BaseRecyclerViewAdapter {

    private List<Room> list;
    private LayoutInflater inflater;

    public RoomAdapter(Context context, List<Room> list) {
        super(context);
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is a room and any other type is the add entry. For example, with three rooms,
        // positions 0 to 2 are rooms and position 3 is the add entry.
        if (viewType == 0) {
            return new MyViewHolder(inflater.inflate(R.layout.item_room, parent, false));
        } else {
            return new MyAddViewHolder(inflater.inflate(R.layout.item_room_add, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both checks must hold before list.get runs, because index list.size() is the add entry
        // and has no room behind it.
        if (holder instanceof MyViewHolder && position != list.size()) {
            Room room = list.get(position);
            ((MyViewHolder) holder).tv.setText(room.name);
            // Types 1 to 6 each map to one icon. Any other type sets no image, so a recycled
            // holder keeps the icon from its previous room.
            switch (room.type) {
                case 1:
                    ((MyViewHolder) holder).iv.setImageResource(R.mipmap.parlor);
                    break;
                case 2:
                    ((MyViewHolder) holder).iv.setImageResource(R.mipmap.kitchen);
                    break;
                case 3:
                    ((MyViewHolder) holder).iv.setImageResource(R.mipmap.bedroom);
                    break;
                case 4:
                    ((MyViewHolder) holder).iv.setImageResource(R.mipmap.office);
                    break;
                case 5:
                    ((MyViewHolder) holder).iv.setImageResource(R.mipmap.bathroom);
                    break;
                case 6:
                    ((MyViewHolder) holder).iv.setImageResource(R.mipmap.croom);
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // One more than the room count, so an empty room list still shows the add entry on its
        // own.
        return list.size() + 1;
    }

    // The extra last item is the "add room" entry
    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? 1 : 0;
    }

    private class MyViewHolder extends ContentViewHolder {
        ImageView iv;
        TextView tv;

        MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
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
            if (mLongListener != null) {
                mLongListener.onLongClick(view, getAdapterPosition());
            }
            // Returning true consumes the long press, so it is not also handled as a click.
            return true;
        }
    }

    private class MyAddViewHolder extends ContentViewHolder {

        public MyAddViewHolder(View view) {
            super(view);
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
            // The add entry reports no long press, and returning false leaves the press unhandled
            // by this holder.
            return false;
        }
    }
}
