/*
 * Shows a list of EZDeviceInfo entries as rows with the device name, a cover image loaded by
 * Glide, and either a play button or offline markers depending on status. Clicks on a row's play
 * button and its three tab buttons all go to the base class's mClickListener with the row's
 * adapter position, and the listener tells them apart by the clicked view. The list is the
 * caller's own object, and getItemCount reads its size on each call.
 */
package com.camera.yingshi;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.velvilia.IHome.R;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class CameraListAdapter extends BaseRecyclerViewAdapter {
    private LayoutInflater inflater;
    private List<EZDeviceInfo> cameraList;
    public CameraListAdapter(Context context, List<EZDeviceInfo> cameraList) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.cameraList = cameraList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CameraViewHolder(inflater.inflate(R.layout.item_camera_list_ys, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CameraViewHolder){
            EZDeviceInfo info = cameraList.get(position);
            CameraViewHolder cameraHolder =  (CameraViewHolder)holder;
            cameraHolder.camera_name_tv.setText(info.getDeviceName());
            // Status 2 shows the offline badge and background and hides play, and any other status
            // shows only the play button. All three are set on every bind, so recycled rows carry
            // no visibility left from an earlier item.
            cameraHolder.item_offline.setVisibility(info.getStatus() == 2 ? View.VISIBLE : View.GONE);
            cameraHolder.offline_bg.setVisibility(info.getStatus() == 2 ? View.VISIBLE : View.GONE);
            cameraHolder.item_play_btn.setVisibility(info.getStatus() != 2 ? View.VISIBLE : View.GONE);
            // The base adapter's context is cast to Activity, so this adapter must be constructed
            // with an Activity context.
            Glide.with((Activity)mContext.get())
                    .load(info.getDeviceCover())
                    .into(cameraHolder.item_icon);
        }
    }

    @Override
    public int getItemCount() {
        return cameraList.size();
    }

    private class CameraViewHolder extends ContentViewHolder{

        View item_play_btn;
        ImageView item_icon;
        View item_offline;
        View offline_bg;
        TextView camera_name_tv;

        CameraViewHolder(View view){
            super(view);
            item_play_btn = view.findViewById(R.id.item_play_btn);
            item_play_btn.setOnClickListener(this);
            item_icon = view.findViewById(R.id.item_icon);
            item_offline = view.findViewById(R.id.item_offline);
            offline_bg = view.findViewById(R.id.offline_bg);
            camera_name_tv = view.findViewById(R.id.camera_name_tv);
            view.findViewById(R.id.tab_remoteplayback_btn).setOnClickListener(this);
            view.findViewById(R.id.tab_alarmlist_btn).setOnClickListener(this);
            view.findViewById(R.id.tab_setdevice_btn).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener is set; getAdapterPosition can return
            // RecyclerView.NO_POSITION while the row is being removed or laid out.
            if (mClickListener != null) {
                mClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
