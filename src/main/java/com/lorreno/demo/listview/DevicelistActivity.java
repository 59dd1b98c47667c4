/*
 * Lists the user's camera channels in a RecyclerView and sends each row action to playback, record
 * lists, alarm messages, settings or deletion. loadChannelList clears the shared mChannelInfoList
 * and fills it from three Business queries, and each query's Handler callback appends its channels
 * and refreshes the adapter. onLoadMore appends further ranges, tracked by currentPosition. Row
 * actions on channels with encrypt mode 1 pass through a key dialog before the matching start
 * method runs. Deleting a channel unbinds it through Business first and, only on success, through
 * the app's Retrofit service, then drops it from the list.
 */
package com.lorreno.demo.listview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.recyclerview.OnLoadMoreListener;
import com.dorledex.tangyuan.utils.ScreenUtil;
import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.lorreno.demo.LCAdapter;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.common.CommonTitle;
import com.lorreno.demo.manager.DeviceConfigWifiActivity;
import com.lorreno.demo.manager.DeviceSetActivity;
import com.lorreno.demo.mediaplay.MediaPlayActivity;
import com.lorreno.demo.message.AlarmMessageActivity;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.velvilia.IHome.utils.WindowUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as both the adapter's item-click listener and its load-more listener, so every row tap and
 * end-of-list event arrives at onItemClick and onLoadMore below.
 */
public class DevicelistActivity extends Activity implements OnItemClickListener, OnLoadMoreListener {

    /**
     * Built in onCreate over the mChannelInfoList instance itself, so each change to that list
     * reaches the screen only after a notifyDataSetChanged call on this adapter.
     */
    private LCAdapter lcAdapter;
    /**
     * Shared by the initial load, load-more and delete paths: loadChannelList clears it, the
     * Handler callbacks append to it, and deleteDevice removes from it.
     */
    private List<ChannelInfo> mChannelInfoList = new ArrayList<>();
    /**
     * Shown when a request starts and hidden by the callback that handles its reply.
     */
    private View loadingView;
    /**
     * Highest 1-based index already requested; it starts at 10, so the first load-more asks for
     * items 11-20.
     */
    private int currentPosition = 10;
    /**
     * Page size added to currentPosition for each load-more request.
     */
    private final int loadCount = 10;
    /** Channels whose key was typed here rather than given by the cloud. */
    private final Set<ChannelInfo> typedKeyChannels = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);

        // On API 19 and above the status bar turns translucent, so the title bar is padded down by
        // the status bar height to keep its content out from under it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View titleBar = findViewById(R.id.title_bar);
            titleBar.setPadding(0, ScreenUtil.getUtils().getStatusHeight(this), 0, 0);
        }

        loadingView = findViewById(R.id.view_loading);

        // Opens the Wi-Fi setup screen with request code 0; a RESULT_OK return reloads the list in
        // onActivityResult.
        findViewById(R.id.floating_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DevicelistActivity.this, DeviceConfigWifiActivity.class);
                startActivityForResult(intent, 0);
            }
        });

        //标题栏事件
        CommonTitle title = findViewById(R.id.title);
        title.initView(R.mipmap.back, R.mipmap.exit, "设备列表");
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Id 0 finishes the activity and id 1 opens the exit confirmation; any other id is
                // ignored.
                switch (id){
                    case 0:finish();
                        break;
                            case 1:showExitWindow();
                        break;
                }
            }
        });

        //RecyclerView
        lcAdapter = new LCAdapter(this, mChannelInfoList);
        lcAdapter.setOnItemClickListener(this);
        lcAdapter.setOnLoadMoreListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(lcAdapter);

        // First fetch; it runs again from onNewIntent and after a RESULT_OK activity result.
        loadChannelList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked. Both the Wi-Fi setup and live play screens start with
        // code 0, and a successful return from either reloads the whole list.
        if (resultCode == Activity.RESULT_OK) {
            loadChannelList();
        }
    }

    @Override
    public void onLoadMore() {
        loadingView.setVisibility(View.VISIBLE);
        // The range is 1-based and inclusive: with currentPosition 10 and loadCount 10 it is
        // "11-20", and currentPosition moves to 20 before the reply arrives.
        String range = String.valueOf(currentPosition + 1) + "-" + String.valueOf(currentPosition + loadCount);
        // Advanced before the reply, so a second scroll that comes before the reply asks for the
        // next range rather than repeating this one.
        currentPosition = currentPosition + loadCount;
        Business.getInstance().getChannelList(range, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                loadingView.setVisibility(View.GONE);
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    // An empty page rolls currentPosition back, for example from 20 to 10, so the
                    // next scroll asks for "11-20" again.
                    if (((List) retObj.resp).size() == 0) {
                        currentPosition = currentPosition - loadCount;
                        Toast.makeText(DevicelistActivity.this, "没有更多设备！", Toast.LENGTH_LONG).show();
                    }
                    // Appends each returned channel, in order, to the end of the list and keeps
                    // the rows already loaded.
                    for (int i = 0; i < ((List) retObj.resp).size(); i++) {
                        mChannelInfoList.add((ChannelInfo) ((List) retObj.resp).get(i));
                    }
                    // The no-devices toast appears only when this page and everything loaded
                    // before it were both empty.
                    if (mChannelInfoList != null && mChannelInfoList.size() > 0) {
                        lcAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(DevicelistActivity.this, R.string.toast_device_no_devices, Toast.LENGTH_LONG)
                                .show();
                    }

                } else {
                    // A failed page undoes the advance too, so its range is asked for again.
                    currentPosition = currentPosition - loadCount;
                    showInfoWindow(retObj.mMsg);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadChannelList();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes mChannelInfoList directly, so it must match the adapter's row order;
        // view.getId() picks which button in the row was tapped.
        final ChannelInfo info = mChannelInfoList.get(position);
        switch (view.getId()) {
            case R.id.list_device_cloudvideo: {
                // Encrypt mode 1 requires the key dialog first. The dialog keeps the tapped button
                // id and starts the same screen once the key matches.
                if (info.getEncryptMode() == 1) {
                    showEncryptKeyWindow(R.id.list_device_cloudvideo, info);
                } else {
                    startCloudActivity(info);
                }
                break;
            }
            case R.id.list_device_delete: {
                showDeleteWindow(info);
                break;
            }
            case R.id.list_device_livevideo: {
                if (info.getEncryptMode() == 1) {
                    showEncryptKeyWindow(R.id.list_device_livevideo, info);
                } else {
                    startLiveActivity(info);
                }
                break;
            }
            case R.id.list_device_localvideo: {
                if (info.getEncryptMode() == 1) {
                    showEncryptKeyWindow(R.id.list_device_localvideo, info);
                } else {
                    startRecordActivity(info);
                }
                break;
            }
            case R.id.list_device_message: {
                if (info.getEncryptMode() == 1) {
                    showEncryptKeyWindow(R.id.list_device_message, info);
                } else {
                    startMessageActivity(info);
                }
                break;
            }
            case R.id.list_device_setting: {
                // Settings skip the key check and pass the UUID together with the channel's alarm
                // and cloud plan states.
                Intent intent = new Intent(this, DeviceSetActivity.class);
                intent.putExtra("UUID", info.getUuid());
                intent.putExtra("alarmPlanStatus", info.getAlarmStatus());
                intent.putExtra("cloudMealStatus", info.getCloudMealStates());
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * id is one of the four row button ids that need a key. It picks which start method runs after
     * the key is accepted; any other id only dismisses the dialog.
     */
    private void showEncryptKeyWindow(final int id, final ChannelInfo channelInfo) {
        new WindowUtils().create(DevicelistActivity.this, R.layout.window_input_pswd_lecheng, 0, 0, new WindowUtils.OnContentViewInitListener() {
            @Override
            public void onContentViewInited(final Dialog dialog, final View contentView) {
                contentView.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EditText etPswd = contentView.findViewById(R.id.et_pswd);
                        String encryptKey = etPswd.getText().toString().trim();

                        // Blank or whitespace-only input is ignored, and the dialog stays open.
                        if (TextUtils.isEmpty(encryptKey)) {
                            return;
                        }
                        // When the cloud gave the channel no key, each non-empty entry is stored on
                        // this ChannelInfo and so matches, and a mistyped key can be typed again.
                        // A key the cloud gave must be equalled.
                        if (channelInfo.getEncryptKey() == null || typedKeyChannels.contains(channelInfo)) {
                            channelInfo.setEncryptKey(encryptKey);
                            typedKeyChannels.add(channelInfo);
                        }
                        // After the branch above, a typed-key channel always matches; a key given
                        // by the cloud must match exactly, letter case included.
                        if (channelInfo.getEncryptKey().equals(encryptKey)) {
                            dialog.dismiss();
                            switch (id) {
                                case R.id.list_device_cloudvideo: {
                                    startCloudActivity(channelInfo);
                                    break;
                                }
                                case R.id.list_device_livevideo: {
                                    startLiveActivity(channelInfo);
                                    break;
                                }
                                case R.id.list_device_localvideo: {
                                    startRecordActivity(channelInfo);
                                    break;
                                }
                                case R.id.list_device_message: {
                                    startMessageActivity(channelInfo);
                                    break;
                                }
                            }
                        } else {
                            // On a mismatch the dialog stays open, so the user can try again.
                            ToastUtils.showStatic(DevicelistActivity.this,"设备密钥错误");
                        }
                    }
                });
                contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * @param channelInfo 请求视频播放参数对象
     */
    private void startLiveActivity(ChannelInfo channelInfo) {
        // TYPE 1 marks live playback. The screen starts with request code 0, so a RESULT_OK return
        // reloads the list.
        Intent intent = new Intent(this, MediaPlayActivity.class);
        intent.putExtra("UUID", channelInfo.getUuid());
        intent.putExtra("TYPE", 1);
        intent.putExtra("MEDIA_TITLE", R.string.live_play_name);
        startActivityForResult(intent, 0);
    }

    /**
     * @param channelInfo 请求本地视频参数对象
     */
    private void startRecordActivity(ChannelInfo channelInfo) {
        // Local and cloud records share RecordListActivity; TYPE 2 here selects local records.
        Intent intent = new Intent(this, RecordListActivity.class);
        intent.putExtra("UUID", channelInfo.getUuid());
        intent.putExtra("TYPE", 2);
        intent.putExtra("MEDIA_TITLE", R.string.local_records_name);
        startActivity(intent);
    }

    /**
     * @param channelInfo 请求云录视频参数对象
     */
    private void startCloudActivity(ChannelInfo channelInfo) {
        // Same screen as startRecordActivity, told apart only by TYPE 3 and the cloud title.
        Intent intent = new Intent(this, RecordListActivity.class);
        intent.putExtra("UUID", channelInfo.getUuid());
        intent.putExtra("MEDIA_TITLE", R.string.cloud_records_name);
        intent.putExtra("TYPE", 3);
        startActivity(intent);
    }

    /**
     * @param channelInfo 请求设备报警消息参数对象
     */
    private void startMessageActivity(ChannelInfo channelInfo) {
        // The alarm screen gets the device code under "sn" and the channel index, along with the
        // UUID.
        Intent intent = new Intent(this, AlarmMessageActivity.class);
        intent.putExtra("sn", channelInfo.getDeviceCode());
        intent.putExtra("UUID", channelInfo.getUuid());
        intent.putExtra("index", channelInfo.getIndex());
        startActivity(intent);
    }

    /**
     * @param message 信息提示内容
     */
    private void showInfoWindow(final String message) {
        // Single-button dialog used for each Business error in this class; message is shown as
        // given.
        new WindowUtils().create(DevicelistActivity.this, R.layout.window_info_ys_camera, 0, 0, new WindowUtils.OnContentViewInitListener() {
            @Override
            public void onContentViewInited(final Dialog dialog, View contentView) {
                ((TextView) contentView.findViewById(R.id.tv_explain)).setText(message);
                contentView.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void unBindDevice(final ChannelInfo channelInfo) {
        // A device is unbound from the Lorreno service first. Only on success is it also unbound
        // from this app's backend in deleteDevice.
        Business.getInstance().unBindDevice(channelInfo.getDeviceCode(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    deleteDevice(channelInfo);
                } else {
                    // A failure here ends the chain: deleteDevice does not run and the row stays
                    // in the list.
                    showInfoWindow(retObj.mMsg);
                }
            }
        });
    }

    private void deleteDevice(final ChannelInfo channelInfo) {
        // The stored user id is sent to the backend as a decimal string.
        long userId = SpUtils.start().getLong("user_id");
        Call<ResultNoData> call = App.networkService.unBindLcDevice(App.TOKEN,channelInfo.getDeviceCode(),"" + userId);
        call.enqueue(new retrofit2.Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData result = response.body();
                // Success needs both a parsed body and code 0. Retrofit leaves body null for a
                // non-2xx reply, which shows the generic request-error text.
                if (result != null && result.code== 0) {
                    Toast.makeText(getApplicationContext(), R.string.toast_device_delete_success, Toast.LENGTH_SHORT).show();
                    // remove(Object) matches by equals on the ChannelInfo the row held; the list
                    // is not reloaded from the server.
                    mChannelInfoList.remove(channelInfo);
                    lcAdapter.notifyDataSetChanged();
                }else {
                    ToastUtils.showStatic(DevicelistActivity.this,result == null ? "请求异常" : result.msg);
                }
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                // Network and conversion failures arrive here and only show a toast; the list is
                // left unchanged.
                ToastUtils.showStatic(DevicelistActivity.this,"请求错误");
            }
        });
    }

    private void showDeleteWindow(final ChannelInfo channelInfo) {
        // Cancel only dismisses. Confirm dismisses the dialog before unBindDevice starts, so the
        // requests run with no dialog open.
        new WindowUtils().create(DevicelistActivity.this, R.layout.window_delete_lc_device, 0, 0, new WindowUtils.OnContentViewInitListener() {
            @Override
            public void onContentViewInited(final Dialog dialog, View contentView) {

                contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                contentView.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        unBindDevice(channelInfo);
                    }
                });
            }
        });
    }

    private void showExitWindow() {
        // Cancel only dismisses; confirm dismisses, updates the stored login flag and finishes.
        new WindowUtils().create(DevicelistActivity.this, R.layout.window_logout_lc, 0, 0, new WindowUtils.OnContentViewInitListener() {
            @Override
            public void onContentViewInited(final Dialog dialog, View contentView) {
                contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                contentView.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The Lorreno login flag is cleared before finishing, so the next entry
                        // knows the user has logged out.
                        SpUtils.start().saveBoolean("isLorreNoUserLogin", false);
                        finish();
                    }
                });
            }
        });
    }

    private void loadChannelList() {
        // Clearing and notifying first keeps the adapter from showing old rows while the three
        // requests run.
        mChannelInfoList.clear();
        lcAdapter.notifyDataSetChanged();
        // The first page comes again below, so the next load-more asks for "11-20".
        currentPosition = 10;
        loadingView.setVisibility(View.VISIBLE);
        // Three independent requests append to the same list, so rows appear in the order the
        // replies arrive, and the loading view hides on the first reply.
        Business.getInstance().getChannelList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                if (msg.what == 0) {
                    mChannelInfoList.addAll((List<ChannelInfo>) retObj.resp);
                    lcAdapter.notifyDataSetChanged();
                } else {
                    showInfoWindow(retObj.mMsg);
                }
                loadingView.setVisibility(View.GONE);
            }
        });
        Business.getInstance().getSharedDeviceList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                // The shared list also needs a non-null resp; a success code with a null resp
                // falls into the error branch and shows retObj.mMsg.
                if (msg.what == 0 && retObj.resp != null) {
                    mChannelInfoList.addAll((List<ChannelInfo>) retObj.resp);
                    lcAdapter.notifyDataSetChanged();
                } else {
                    showInfoWindow(retObj.mMsg);
                }
                loadingView.setVisibility(View.GONE);
            }
        });
        // Devices authorized to this user get the same handling as the shared list, including the
        // null check on resp.
        Business.getInstance().getBeAuthDeviceList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Business.RetObject retObj = (Business.RetObject) msg.obj;
                if (msg.what == 0 && retObj.resp != null) {
                    mChannelInfoList.addAll((List<ChannelInfo>) retObj.resp);
                    lcAdapter.notifyDataSetChanged();
                } else {
                    showInfoWindow(retObj.mMsg);
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }
}
