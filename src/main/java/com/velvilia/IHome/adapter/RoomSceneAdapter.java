/*
 * Lists the scenes of a room, coloring each name and picking an icon by scene type. Each type has
 * an active variant, used when state equals 1. The last row shows a footer view and triggers
 * load-more. Taps and long presses are forwarded to the base class listeners with the adapter
 * position. The scene list is held by reference, so the caller adds new pages and then notifies
 * the adapter.
 */
package com.velvilia.IHome.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.velvilia.IHome.R;
import com.velvilia.IHome.bean_result.Scene;

import java.util.List;

public class RoomSceneAdapter extends BaseRecyclerViewAdapter {

    private List<Scene> sceneList;
    private Activity context;

    public RoomSceneAdapter(Activity context, List<Scene> sceneList) {
        super(context);
        this.context = context;
        this.sceneList = sceneList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(View.inflate(context, R.layout.item_room_scene, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder){
            Scene scene = sceneList.get(position);
            ((MyViewHolder) holder).tvName.setText(scene.sceneName);
            ((MyViewHolder) holder).tvName.setTextColor(context.getResources().getColor(scene.state == 1 ? R.color.selectedColor : R.color.themeColor));
            // Types 1 to 4 each have a plain and an active icon; for example, type 2 with state 1
            // shows room_scene_cycle_online. Other types set no icon, leaving whatever the
            // recycled holder showed before.
            switch (scene.sceneType) {
                case 1:
                    ((MyViewHolder) holder).ivType.setImageResource(scene.state == 1 ? R.mipmap.room_scene_manual_online : R.mipmap.room_scene_manual);
                    break;
                case 2:
                    ((MyViewHolder) holder).ivType.setImageResource(scene.state == 1 ? R.mipmap.room_scene_cycle_online : R.mipmap.room_scene_cycle);
                    break;
                case 3:
                    ((MyViewHolder) holder).ivType.setImageResource(scene.state == 1 ? R.mipmap.room_scene_touch_online : R.mipmap.room_scene_touch);
                    break;
                case 4:
                    ((MyViewHolder) holder).ivType.setImageResource(scene.state == 1 ? R.mipmap.room_scene_time_online : R.mipmap.room_scene_time);
                    break;
            }
            ((MyViewHolder) holder).footerView.setVisibility(position == sceneList.size()-1 ? View.VISIBLE : View.GONE);
            // Fires every time the last row binds, so repeated calls must be harmless for the
            // listener.
            if (position == sceneList.size() - 1 && mLoadMoreListener != null) {
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        return sceneList.size();
    }

    private class MyViewHolder extends ContentViewHolder {
        ImageView ivType;
        TextView tvName;
        View footerView;

        MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            ivType = view.findViewById(R.id.iv_scene_type);
            tvName = view.findViewById(R.id.tv_scene_name);
            footerView = view.findViewById(R.id.footer_view);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (mLongListener != null){
                mLongListener.onLongClick(view, getAdapterPosition());
            }
            // Consuming the long press keeps it from also firing as a click.
            return true;
        }
    }
}
