/*
 * Fills a RecyclerView with one row per ChannelInfo: the channel name, a background picture loaded
 * asynchronously, an offline shade and the state of its action icons. The list is kept by
 * reference, so the caller changes it and then notifies the adapter. Taps on a row's action icons
 * go to the base adapter's click listener with the row's position. Binding the last row of a full
 * page of ten asks the base adapter's load-more listener for more.
 */
package com.lorreno.demo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorledex.tangyuan.recyclerview.BaseRecyclerViewAdapter;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.business.util.ImageHelper;
import com.velvilia.IHome.R;

import java.util.List;

/**
 * 乐橙加载适配器
 */
public class LCAdapter extends BaseRecyclerViewAdapter {

    private LayoutInflater inflater;
    private List<ChannelInfo> mChannelInfoList;

    public LCAdapter(Context context, List<ChannelInfo> channelInfoList) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.mChannelInfoList = channelInfoList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(inflater.inflate(R.layout.activity_device_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DeviceViewHolder) {
            final ChannelInfo channelInfo = mChannelInfoList.get(position);
            DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
            // The top view is hidden only for the first row and shown for all others. It is set
            // both ways because rows are recycled.
            deviceHolder.topView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // Encrypt mode 1 adds a suffix to the name. Any other value shows the name alone.
            if (channelInfo.getEncryptMode() == 1) {
                deviceHolder.mChannelName.setText(channelInfo.getName() + " - Encrypt");
            } else {
                deviceHolder.mChannelName.setText(channelInfo.getName());
            }
            // Reset to the default picture on every bind, so a recycled row does not keep the
            // previous channel's image while the new one loads.
            deviceHolder.mBgDevice.setBackgroundResource(R.drawable.list_bg_device);
            // Names the channel the row shows now, so an image loaded for an earlier channel of a
            // recycled row is not applied.
            deviceHolder.mBgDevice.setTag(channelInfo);

            //加载设备高清图
            if (channelInfo.getBackgroudImgURL() != null && channelInfo.getBackgroudImgURL().length() > 0) {

                // The result arrives as a Message on a Handler created here, on the thread that
                // binds the rows.
                ImageHelper.loadCacheImage(channelInfo.getBackgroudImgURL(), channelInfo.getDeviceCode(),
                        channelInfo.getDeviceCode(), new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                // Applies the image only when the row still shows this channel,
                                // msg.what equals this URL's hash code and a drawable came back.
                                // Otherwise the row's background stays.
                                if (deviceHolder.mBgDevice.getTag() == channelInfo
                                        && channelInfo.getBackgroudImgURL().hashCode() == msg.what && msg.obj != null) {
                                    deviceHolder.mBgDevice.setBackgroundDrawable((Drawable) msg.obj);
                                }
                            }
                        });
            }

            //设备在线状态
            if (channelInfo.getState() == ChannelInfo.ChannelState.Online) {
                deviceHolder.mListShade.setVisibility(View.GONE);
            } else {
                deviceHolder.mListShade.setVisibility(View.VISIBLE);
            }

            //设备加密设置
            if (channelInfo.getEncryptMode() == 1 && channelInfo.getEncryptKey() == null) {
                deviceHolder.mLiveVideo.setAlpha(128);
                deviceHolder.mLocalVideo.setAlpha(128);
                deviceHolder.mCloudVideo.setAlpha(128);
                deviceHolder.mMessage.setAlpha(128);
            } else {
                deviceHolder.mLiveVideo.setAlpha(255);
                deviceHolder.mLocalVideo.setAlpha(255);
                deviceHolder.mCloudVideo.setAlpha(255);
                deviceHolder.mMessage.setAlpha(255);
            }

            // Fires only while binding the last row, and only when the row count is a multiple of
            // ten. With 20 items, position 19 gives 20 % 10 == 0. A list of 23 items never
            // triggers it.
            if (position == mChannelInfoList.size() -1
                    && mLoadMoreListener != null
                    && (position + 1) % 10 == 0) {
                mLoadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mChannelInfoList.size();
    }

    private class DeviceViewHolder extends BaseRecyclerViewAdapter.ContentViewHolder {

        View topView;
        TextView mChannelName;
        ImageView mDelete;
        RelativeLayout mBgDevice;
        ImageView mLiveVideo;
        ImageView mLocalVideo;
        ImageView mCloudVideo;
        ImageView mMessage;
        ImageView mSetting;
        LinearLayout mListShade;

        /**
         * The delete, live, local, cloud, message and setting icons share this holder as their
         * click listener. The name, background and shade get no listener here.
         */
        DeviceViewHolder(View itemView) {
            super(itemView);
            topView = itemView.findViewById(R.id.top_view);
            mChannelName = itemView.findViewById(R.id.list_channel_name);
            mDelete = itemView.findViewById(R.id.list_device_delete);
            mDelete.setOnClickListener(this);
            mBgDevice = itemView.findViewById(R.id.list_bg_device);
            mLiveVideo = itemView.findViewById(R.id.list_device_livevideo);
            mLiveVideo.setOnClickListener(this);
            mLocalVideo = itemView.findViewById(R.id.list_device_localvideo);
            mLocalVideo.setOnClickListener(this);
            mCloudVideo = itemView.findViewById(R.id.list_device_cloudvideo);
            mCloudVideo.setOnClickListener(this);
            mMessage = itemView.findViewById(R.id.list_device_message);
            mMessage.setOnClickListener(this);
            mSetting = itemView.findViewById(R.id.list_device_setting);
            mSetting.setOnClickListener(this);
            mListShade = itemView.findViewById(R.id.list_shade);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                // The clicked view is passed so the listener can tell the icons apart by id. The
                // position can be RecyclerView.NO_POSITION if the data changed before the next
                // layout.
                mClickListener.onItemClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false reports a long press as not handled.
            return false;
        }
    }


}
