/*
 * Shows a multi-channel switch device (socket, light or wireless button key) as one tab per
 * channel, plus a single on/off switch for the selected tab. The device model decides both how
 * many tabs there are and which of three control endpoints a toggle goes to. Fetched details are
 * parsed into childlInfo, and setViewByData copies the selected channel's nickname and state onto
 * the title and the switch. A user toggle posts state_N for the selected channel. On success the
 * new state is written back into childlInfo; on rejection or failure the switch is flipped back,
 * and isFromUser stops that programmatic flip from sending another request.
 */
package com.velvilia.IHome.ui.device.detail;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.utils.LogUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.google.gson.Gson;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.device.ChildDeviceTabAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean.device.ChildlInfo;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ControlDetailActivity extends BaseDeviceDetailActivity implements OnItemClickListener {

    /**
     * Created only when the model maps to at least one channel; stays null otherwise.
     */
    private ChildDeviceTabAdapter adapter;
    /**
     * Last channel states and nicknames parsed from the device detail; null until the first detail
     * response, and both the view refresh and the local update do nothing while it is null.
     */
    private ChildlInfo childlInfo;
    /**
     * Zero-based index of the selected tab; the matching channel number in the request and in
     * childlInfo is currentPosition + 1.
     */
    private int currentPosition = 0;
    /**
     * One-shot guard: set to false right before code calls setChecked, so the next change callback
     * is treated as programmatic, skipped, and the flag re-armed to true.
     */
    private boolean isFromUser = true;
    private SwitchButton switchButton;
    /**
     * Chosen from the model in initSurface; it stays -1 for unknown models, and then the switch
     * listener sends nothing.
     */
    private int controlType = -1;
    private static final int CONTROL_SOCKET = 0;
    private static final int CONTROL_LIGHT = 1;
    private static final int CONTROL_WIFI_LIGHT = 2;

    @Override
    public int setLayout() {
        return R.layout.activity_control_detail;
    }

    @Override
    public void initSurface() {
        super.initSurface();

        switchButton = findViewById(R.id.switch_button);
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // A programmatic change (showing the server state or a rollback) consumes the
                // guard here instead of sending a control request.
                if (!isFromUser){
                    isFromUser = true;
                    return;
                }
                LogUtils.write("isChecked: "+isChecked);
                //state_N 中的 N 为当前选中的第几路开关, 值传 0 或 1
                int i = currentPosition+1;
                // For tab index 1 switched on, i is 2 and the body carries "state_2": "1"; the
                // state is written as a quoted string while userId is written unquoted.
                String param = "{\"iotId\": \""+device.iotId+"\", " +
                        "\"model\": \""+device.model+"\", " +
                        "\"state_"+i+"\": \""+(isChecked?1:0)+"\", \"userId\": "+userId+"}";
                LogUtils.write("param: "+param);

                // The toggle's value and the tab index are handed along, so the callback updates
                // or rolls back the channel that was actually toggled.
                switch (controlType){
                    case CONTROL_SOCKET:
                        socketControl(param, isChecked, currentPosition);
                        break;
                    case CONTROL_LIGHT:
                        lightControl(param, isChecked, currentPosition);
                        break;
                    case CONTROL_WIFI_LIGHT:
                        wifiLightControl(param, isChecked, currentPosition);
                        break;
                    default:
                        break;
                }
            }
        });

        // The request is asynchronous and its result arrives in onDeviceInfoReceived;
        // switchButton, which setViewByData needs at that point, is already found above.
        getDeviceDetail(device.iotId, device.model);

        //根据model确定开关的数量
        int spanCount = 0;
        // Within each group the trailing digit sets the tab count, e.g. "1103" and "ButtonKey3"
        // both give three tabs.
        switch (device.model){
            case "1001":
            case "1101":
            case "ButtonKey1":
                spanCount = 1;
                break;

            case "1002":
            case "1102":
            case "ButtonKey2":
                spanCount = 2;
                break;

            case "1003":
            case "1103":
            case "ButtonKey3":
                spanCount = 3;
                break;

            case "1004":
            case "1104":
            case "ButtonKey4":
                spanCount = 4;
                break;
            //都不是
            default:
                break;
        }
        //这里获得了开关的额数量已经确定了,这些数量是要写入Tab中用作切换开关的.
        if (spanCount == 0){
            // An unknown model stops here: there are no tabs, controlType is left at -1, and the
            // rename and room views below get no click listener.
            return;
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The span count equals the tab count, so all tabs sit on one row.
        recyclerView.setLayoutManager(new GridLayoutManager(mAct, spanCount));
        ArrayList<String> list = new ArrayList<>();
        // Labels are 1-based: a spanCount of 3 gives 开关1, 开关2 and 开关3.
        for (int i = 1; i< spanCount +1; i++){
            list.add("开关"+i);
        }
        adapter = new ChildDeviceTabAdapter(mAct, list);
        // Tab taps arrive in onItemClick.
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        //这里针对设置不同的控制种类
        //(由接口不同来区分)
        switch (device.model){
            //插座
            case "1001":
            case "1002":
            case "1003":
            case "1004":
                controlType = CONTROL_SOCKET;
                break;

            //灯
            case "1101":
            case "1102":
            case "1103":
            case "1104":
                controlType = CONTROL_LIGHT;
                break;

            //无线单控开关
            case "ButtonKey1":
            case "ButtonKey2":
            case "ButtonKey3":
            case "ButtonKey4":
                controlType = CONTROL_WIFI_LIGHT;
                break;

            default:
                break;
        }

        // Rename and room-assignment clicks are routed to onClick below.
        findViewById(R.id.tv_device_name2).setOnClickListener(this);
        findViewById(R.id.iv_device_name2).setOnClickListener(this);
        findViewById(R.id.iv_room_name).setOnClickListener(this);
        findViewById(R.id.tv_room_name).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only the rename and room ids are handled
        // here.
        super.onClick(v);
        switch (v.getId()){
            //改设备名称
            case R.id.iv_device_name2:
            case R.id.tv_device_name2:
                // Renames the selected channel, passing the parsed states and the tab index;
                // childlInfo is still null if the details have not arrived yet.
                showRenameWindow(true, childlInfo, currentPosition);
                break;

            //指定房间
            case R.id.iv_room_name:
            case R.id.tv_room_name:
                appointRoom();
                break;

            default:
                break;
        }
    }

    @Override
    void onDeviceInfoReceived(String data) {

        LogUtils.write(data);

        //这里获得设备的属性信息之后,对当前设备进行控制:{"State_1":"0","State_2":"","State_3":"","State_4":""}
        Gson gson = new Gson();
        // Replaces any earlier snapshot, including states written locally after successful
        // toggles.
        childlInfo = gson.fromJson(data, ChildlInfo.class);
        // Refreshes whichever tab is selected now, which may have changed while the request was in
        // flight.
        setViewByData(currentPosition);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter is told on every tap, but the view is refreshed only when the selection
        // really changes.
        adapter.setCurPosition(position);

        if (currentPosition != position){
            currentPosition = position;
            setViewByData(currentPosition);
        }
    }

    /**
     * The parameter shadows the field of the same name; both callers pass the field.
     */
    private void setViewByData(int currentPosition) {

        if (childlInfo==null){
            return;
        }

        //根据选中的position去改变右上角名字以及按钮
        String deviceName = null;
        String deviceCurrentStatus = null;
        // Positions outside 0 to 3 leave both values null, so the title falls back to the model
        // name and the switch ends up off.
        switch (currentPosition){
            case 0:
                deviceName = childlInfo.State_1_nickname;
                deviceCurrentStatus = childlInfo.State_1;
                break;

            case 1:
                deviceName = childlInfo.State_2_nickname;
                deviceCurrentStatus = childlInfo.State_2;
                break;

            case 2:
                deviceName = childlInfo.State_3_nickname;
                deviceCurrentStatus = childlInfo.State_3;
                break;

            case 3:
                deviceName = childlInfo.State_4_nickname;
                deviceCurrentStatus = childlInfo.State_4;
                break;

            default:
                break;
        }

        //右上角的名字与开关
        tvDeviceName.setText(TextUtils.isEmpty(deviceName)? device.modelName : deviceName);
        // The guard is armed only when the shown state differs, so the callback that follows
        // consumes it. Any state other than "1", including null or empty, counts as off.
        if (switchButton.isChecked() != "1".equals(deviceCurrentStatus)){
            isFromUser = false;
            switchButton.setChecked("1".equals(deviceCurrentStatus));
        }
    }

    /**
     * Called only after the server accepts a toggle, so switching back to a tab shows the
     * confirmed state. Positions above 3 are ignored, and so is a toggle made while no device
     * details have loaded: there is no state to update yet.
     */
    private void updateLocalData(boolean isChecked, int currentPosition) {
        if (childlInfo==null){
            return;
        }
        switch (currentPosition){
            case 0:
                childlInfo.State_1 = isChecked?"1":"0";
                break;

            case 1:
                childlInfo.State_2 = isChecked?"1":"0";
                break;

            case 2:
                childlInfo.State_3 = isChecked?"1":"0";
                break;

            case 3:
                childlInfo.State_4 = isChecked?"1":"0";
                break;

            default:
                break;
        }
    }

    /**
     * Shows the loading view, posts the JSON to the light endpoint and hides the view again on
     * every outcome. isChecked and currentPosition are captured as finals, so the callback updates
     * or reverts the toggled channel even if another tab is selected by then.
     */
    private void lightControl(String param, final boolean isChecked, final int currentPosition){

        loadingView.setVisibility(View.VISIBLE);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);

        App.networkService.lightControl(App.TOKEN, device.model, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData resultNoData = response.body();
                // A null body, as Retrofit gives for a non-2xx response, and a non-zero code both
                // count as rejection.
                if (resultNoData!=null && resultNoData.code==0){
                    updateLocalData(isChecked, currentPosition);
                    ToastUtils.showStatic(mAct, "操作成功");
                }else {
                    ToastUtils.showStatic(mAct, resultNoData == null ? "访问异常" : resultNoData.msg);
                    //复位
                    isFromUser = false;
                    switchButton.setChecked(!isChecked);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                ToastUtils.showStatic(mAct, "请求错误");
                //复位
                isFromUser = false;
                switchButton.setChecked(!isChecked);
            }
        });
    }

    /**
     * Same flow as lightControl, sent to the socket endpoint.
     */
    private void socketControl(String param, final boolean isChecked, final int currentPosition) {
        loadingView.setVisibility(View.VISIBLE);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);

        App.networkService.socketControl(App.TOKEN, device.model, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {

                ResultNoData resultNoData = response.body();
                if (resultNoData!=null && resultNoData.code==0){
                    // Only code 0 counts as success, and after it the cached state matches what
                    // the switch shows.
                    updateLocalData(isChecked, currentPosition);
                    ToastUtils.showStatic(mAct, "操作成功");
                }else {
                    ToastUtils.showStatic(mAct, resultNoData == null ? "访问异常" : resultNoData.msg);
                    //复位
                    isFromUser = false;
                    switchButton.setChecked(!isChecked);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                ToastUtils.showStatic(mAct, "请求错误");

                //复位
                isFromUser = false;
                switchButton.setChecked(!isChecked);
            }
        });
    }

    /**
     * Same flow as lightControl, sent to the wireless key endpoint.
     */
    private void wifiLightControl(String param, final boolean isChecked, final int currentPosition) {
        loadingView.setVisibility(View.VISIBLE);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param);

        App.networkService.wifiLightControl(App.TOKEN, device.model, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData resultNoData = response.body();
                if (resultNoData!=null && resultNoData.code==0){
                    updateLocalData(isChecked, currentPosition);
                    ToastUtils.showStatic(mAct, "操作成功");
                }else {
                    ToastUtils.showStatic(mAct, resultNoData == null ? "访问异常" : resultNoData.msg);
                    //复位
                    isFromUser = false;
                    switchButton.setChecked(!isChecked);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                ToastUtils.showStatic(mAct, "请求错误");

                //复位
                isFromUser = false;
                switchButton.setChecked(!isChecked);
            }
        });
    }

}
