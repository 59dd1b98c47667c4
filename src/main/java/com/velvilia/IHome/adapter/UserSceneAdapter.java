/*
 * Lists the user's scenes with a name, type icon, type label and state icon. Each row also carries
 * state-toggle, edit and delete controls. The row and all three controls share one click handler,
 * which forwards the tapped view and the adapter position to the base class click listener. The
 * last row shows a footer and triggers load-more. The scene list is held by reference, so the
 * caller appends pages and notifies the adapter.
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
import com.velvilia.IHome.bean_result.Scene;

import java.util.List;

public class UserSceneAdapter extends BaseRecyclerViewAdapter {

    private List<Scene> sceneList;
    private LayoutInflater inflater;

    public UserSceneAdapter(Context context, List<Scene> sceneList) {
        super(context);
        this.sceneList = sceneList;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(inflater.inflate(R.layout.item_user_scene, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            Scene scene = sceneList.get(position);
            ((MyViewHolder) holder).tvName.setText(scene.sceneName);
            // Types 1 to 4 set the icon, label and state icon together. Other types set none of
            // them, so a recycled holder keeps the previous scene's values.
            switch (scene.sceneType) {
                case 1:
                    ((MyViewHolder) holder).ivType.setImageResource(R.mipmap.scene_type_touch);
                    ((MyViewHolder) holder).tvType.setText("手动式");
                    ((MyViewHolder) holder).iv_state.setImageResource(R.mipmap.scene_ing);
                    break;
                case 2:
                    ((MyViewHolder) holder).ivType.setImageResource(R.mipmap.scene_type_cycle);
                    ((MyViewHolder) holder).tvType.setText("周期式");
                    ((MyViewHolder) holder).iv_state.setImageResource(scene.state == 1 ? R.mipmap.scene_stop : R.mipmap.scene_ing);
                    break;
                case 3:
                    ((MyViewHolder) holder).ivType.setImageResource(R.mipmap.scene_type_trigger);
                    ((MyViewHolder) holder).tvType.setText("触发式");
                    ((MyViewHolder) holder).iv_state.setImageResource(scene.state == 1 ? R.mipmap.scene_stop : R.mipmap.scene_ing);
                    break;
                case 4:
                    ((MyViewHolder) holder).ivType.setImageResource(R.mipmap.scene_type_time);
                    ((MyViewHolder) holder).tvType.setText("定时式");
                    ((MyViewHolder) holder).iv_state.setImageResource(scene.state == 1 ? R.mipmap.scene_stop : R.mipmap.scene_ing);
                    break;
            }
            // The footer is set on both branches because holders are reused. Load-more fires on
            // every bind of the last row, so the listener has to tolerate repeated calls.
            if (position == sceneList.size() - 1) {
                ((MyViewHolder) holder).footerView.setVisibility(View.VISIBLE);
                if (mLoadMoreListener != null){
                    mLoadMoreListener.onLoadMore();
                }
            } else {
                ((MyViewHolder) holder).footerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return sceneList.size();
    }

    private class MyViewHolder extends ContentViewHolder {
        ImageView ivType, iv_state;
        TextView tvName, tvType;
        View footerView;

        MyViewHolder(View view) {
            super(view);
            ivType = view.findViewById(R.id.iv_scene_type);
            tvName = view.findViewById(R.id.tv_scene_name);
            iv_state = view.findViewById(R.id.iv_state);
            footerView = view.findViewById(R.id.footer_view);
            tvType = view.findViewById(R.id.tv_scene_type);
            view.setOnClickListener(this);
            // The same handler serves all four views. The view passed to the listener is the one
            // tapped, so its id tells the row body apart from the state, edit and delete controls.
            view.findViewById(R.id.view_state).setOnClickListener(this);
            view.findViewById(R.id.iv_edit).setOnClickListener(this);
            view.findViewById(R.id.iv_del).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns true without notifying any listener. No long-click listener is registered on
            // the row.
            return true;
        }
    }
}
