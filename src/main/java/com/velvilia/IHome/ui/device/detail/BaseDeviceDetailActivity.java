/*
 * Backs a device detail screen: it reads the device passed in the launching intent, fills the
 * shared header views, and offers renaming, room assignment and room unbinding against the server
 * while keeping the local GreenDao row in step. Subclasses load details through getDeviceDetail
 * and receive the response's data payload in onDeviceInfoReceived. Every server call is an
 * asynchronous Retrofit callback that shows loadingView while pending and hides it on both success
 * and failure. A successful rename or unbinding sets isChange, which both exit paths return to the
 * caller with result code 9. setStatusBar must have run with valid extras first, because the other
 * methods use the views, device and DAO it sets.
 */
package com.velvilia.IHome.ui.device.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorvolix.gen.AllSubDeviceDao;

import com.dorledex.tangyuan.utils.LogUtils;
import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean.device.ChildlInfo;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.velvilia.IHome.ui.room.RoomListForDesignDeviceActivity;
import com.velvilia.IHome.utils.CommonUtils;
import com.velvilia.IHome.utils.GreenDaoHelper;
import com.velvilia.IHome.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseDeviceDetailActivity extends BaseActivity {

    /**
     * Public so subclasses can update the header and read the device without extra accessors.
     */
    public TextView tvTitle,tvRoomName,tvDeviceName;
    public View loadingView;
    /**
     * Set to -1 when the launching intent has no "devicePosition" extra, which setStatusBar treats
     * as missing input.
     */
    public int devicePosition;
    public AllSubDevice device;
    /**
     * A stored value of 0 counts as no logged-in user and stops setup in setStatusBar.
     */
    public long userId;
    public AllSubDeviceDao allSubDeviceDao;
    private EditText et_rename;
    private AlertDialog reNameDialog;
    /**
     * Set only after a rename or room unbinding succeeds, so the caller can tell whether to
     * refresh its own list.
     */
    private boolean isChange = false;

    @Override
    public void initSurface() {
        initStatusBar();
    }

    @Override
    protected void setStatusBar() {
        setTitleBar();

        // All three values are checked together; if any is missing the method returns before
        // binding views or the DAO, so loadingView, the text views and allSubDeviceDao stay null.
        device = (AllSubDevice) getIntent().getSerializableExtra("device");
        devicePosition = getIntent().getIntExtra("devicePosition",-1);
        userId = SpUtils.start().getLong("user_id");
        if(device == null || devicePosition == -1 || userId == 0){
            return;
        }

        loadingView = findViewById(R.id.loading_view);


        tvDeviceName = findViewById(R.id.tv_device_name2);
        tvRoomName = findViewById(R.id.tv_room_name);
        tvTitle = findViewById(R.id.tv_device_name1);
        tvTitle.setSelected(true);
        // An empty nickName falls back to modelName, so a device that was never renamed shows its
        // model name in both the body and the title.
        tvDeviceName.setText(TextUtils.isEmpty(device.nickName)?device.modelName:device.nickName);
        tvTitle.setText(TextUtils.isEmpty(device.nickName)?device.modelName:device.nickName);
        // An empty room name shows the unassigned label, the same text removeDevice sets after
        // unbinding.
        tvRoomName.setText(TextUtils.isEmpty(device.roomName)?"未分配":device.roomName);
        ((TextView)findViewById(R.id.tv_device_type)).setText(device.modelName);
        ((TextView)findViewById(R.id.tv_device_status)).setText(device.status.equals("ONLINE")?"在线":"离线");
        ((TextView)findViewById(R.id.tv_report_time)).setText(TextUtils.isEmpty(device.onlineTime)?"暂无":device.onlineTime);
        // The DAO is obtained last, after all header views are bound.
        allSubDeviceDao = GreenDaoHelper.getDao().getAllSubDeviceDao();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled here.
        switch (v.getId()){
            case R.id.iv_back:
                Intent intent1 = new Intent();
                intent1.putExtra("isChange",isChange);
                // Result code 9 plus the isChange extra mirror onBackPressed, so the caller gets
                // the same result however the screen is left.
                setResult(9,intent1);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent1 = new Intent();
        intent1.putExtra("isChange",isChange);
        setResult(9,intent1);
        finish();
    }


    /**
     * Posts the given JSON to the detail endpoint for iotId with the session token; subclasses
     * supply both and get only the parsed data back.
     */
    public void getDeviceDetail(String iotId,String json){
        loadingView.setVisibility(View.VISIBLE);
        App.networkService.getDeviceDetailInfo(App.TOKEN,iotId,RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try{
                            ResponseBody responseBody = response.body();
                            if(responseBody == null){
                                ToastUtils.showStatic(mAct,"访问异常");
                                loadingView.setVisibility(View.GONE);
                                return;
                            }

                            // The body can be read only once, so it is read into a single
                            // JSONObject that the rest of the handler uses.
                            JSONObject jsonObject = new JSONObject(responseBody.string());
                            // A reply such as {"code":0,"data":{...}} passes the data member's
                            // JSON text to onDeviceInfoReceived; any other code shows the server's
                            // msg, and a parse error shows the exception text.
                            if (jsonObject.getInt("code") != 0) {
                                ToastUtils.showStatic(mAct,jsonObject.getString("msg"));
                            } else {
                                onDeviceInfoReceived(jsonObject.getString("data"));
                            }
                    } catch (Exception e) {
                            ToastUtils.showStatic(mAct,e.toString());
                    }
                        // Reached after success, server error or exception alike, so the spinner
                        // never stays visible after a response arrives.
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtils.showStatic(mAct,"访问错误");
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void onDeviceInfoReceived(String dataString);


    //通过iotId获取设备
    public AllSubDevice getDevice(String iotId){
        // Returns the first row matching iotId, or null when the local table has none.
        List<AllSubDevice> list = allSubDeviceDao.queryBuilder()
                .where(AllSubDeviceDao.Properties.IotId.eq(iotId))
                .build()
                .list();

        if(list.size() == 0){
            return null;
        }else{
            return list.get(0);
        }
    }

    /*
    * 重命名
    * */
    public void showRenameWindow(boolean isChild,ChildlInfo childlInfo,int position) {
        // Each call builds a new dialog and replaces reNameDialog and et_rename, and the rename
        // callbacks dismiss whatever dialog the field refers to when the reply arrives.
        reNameDialog = new AlertDialog.Builder(mAct).create();
        View view = View.inflate(mAct, R.layout.window_rename_gateway, null);
        et_rename = view.findViewById(R.id.et_rename);
        // Prefilled with the name currently shown, which for a child rename is still the header
        // name rather than the child's own name.
        et_rename.setText(tvDeviceName.getText());
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reNameDialog.dismiss();
            }
        });

        view.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = et_rename.getText().toString().trim();
                // The rules live in CommonUtils.newNameIsTrue; going by the toast, names outside 4
                // to 32 characters or with illegal characters are rejected, and the dialog stays
                // open.
                if(!CommonUtils.newNameIsTrue(newName)){
                    ToastUtils.showStatic(mAct,"含有非法字符或长度不能少于4不能多于32");
                    return;
                }
                if(TextUtils.isEmpty(newName)){
                    return;
                }
                // isChild selects the per-channel rename, which needs childlInfo and position;
                // otherwise the whole device is renamed.
                if(isChild){
                    //修改子设备名称
                    childDeviceRename(newName,childlInfo,position);
                }else{
                    //修改设备名称
                    deviceRename(newName);
                }
            }
        });

        reNameDialog.setView(view);
        reNameDialog.show();
    }

    /*
    * 重命名
    * */

    private void deviceRename(final String newName){
        // The body is built by concatenation, so iotId "abc" and name "Lamp" give {"iotId": "abc",
        // "nickName": "Lamp" }, with the name inserted verbatim.
        loadingView.setVisibility(View.VISIBLE);
        App.networkService.updateDeviceName(App.TOKEN
                ,RequestBody.create(MediaType.parse("application/json; charset=utf-8"),"{\"iotId\": \""+device.iotId+"\", \"nickName\": \""+newName+"\" }"))
                .enqueue(new Callback<ResultNoData>() {
                    @Override
                    public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                        ResultNoData data = response.body();
                        if(data != null && data.code == 0){
                            // The new name is written to the stored row found by iotId; the
                            // in-memory device field keeps its old nickName.
                            AllSubDevice subDevice = getDevice(device.iotId);
                            subDevice.nickName = newName;
                            allSubDeviceDao.update(subDevice);
                            ToastUtils.showStatic(mAct,"修改成功");
                            tvTitle.setText(newName);
                            tvDeviceName.setText(newName);
                            reNameDialog.dismiss();
                            // The dialog closes only on success, so a failed attempt leaves the
                            // typed name in place for a retry.
                            isChange = true;
                        }else{
                            ToastUtils.showStatic(mAct,data == null?"访问异常":data.msg);
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                    @Override
                    public void onFailure(Call<ResultNoData> call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        ToastUtils.showStatic(mAct,"请求错误");
                    }
                });
    }

    /*
    * 修改子设备名称
    * */

    private void childDeviceRename(final String newName,final ChildlInfo childlInfo,final int position){
        loadingView.setVisibility(View.VISIBLE);
        // Positions 0 to 3 map to channels State_1 to State_4; any other position sends an empty
        // prop.
        String propName = "";
        switch (position){
            case 0:
                propName = "State_1";
                break;
            case 1:
                propName = "State_2";
                break;
            case 2:
                propName = "State_3";
                break;
            case 3:
                propName = "State_4";
                break;
        }
        // For position 1 and name "Fan" this sends
        // {"iotId":"<iotId>","model":"<model>","nickname": "Fan","prop": "State_2"}.
        String requestJson = "{\"iotId\":\""+device.iotId+"\",\"model\":\""+device.model+"\",\"nickname\": \""+newName+"\",\"prop\": \""+propName+"\"}";
        App.networkService.updateChildDeviceName(App.TOKEN,RequestBody.create(MediaType.parse("application/json; charset=utf-8"),requestJson))
                .enqueue(new Callback<ResultNoData>() {
                    @Override
                    public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                        ResultNoData data = response.body();
                        if(data != null && data.code == 0){
                            // On success only the matching State_n_nickname on the caller's
                            // ChildlInfo is changed in memory; nothing is written to the DAO here.
                            switch (position){
                                case 0:
                                    childlInfo.State_1_nickname = newName;
                                    break;
                                case 1:
                                    childlInfo.State_2_nickname = newName;
                                    break;
                                case 2:
                                    childlInfo.State_3_nickname = newName;
                                    break;
                                case 3:
                                    childlInfo.State_4_nickname = newName;
                                    break;
                            }
                            ToastUtils.showStatic(mAct,"修改成功");
                            // The header also takes the channel's new name, replacing the device
                            // name shown until the screen reloads.
                            tvTitle.setText(newName);
                            tvDeviceName.setText(newName);
                            reNameDialog.dismiss();
                            isChange = true;
                        }else{
                            ToastUtils.showStatic(mAct,data == null?"访问异常":data.msg);
                        }
                        loadingView.setVisibility(View.GONE);
                    }
                    @Override
                    public void onFailure(Call<ResultNoData> call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        ToastUtils.showStatic(mAct,"请求错误");
                    }
                });
    }

    /*
    * 点击区域设备所属区域
    * */
    public void appointRoom(){
        //如果有房间则弹出询问解绑
        if(TextUtils.isEmpty(device.roomName)){
            // With no room assigned, the room picker opens directly with request code 19;
            // otherwise the user must first confirm unbinding.
            Intent intent = new Intent(mAct,RoomListForDesignDeviceActivity.class);
            intent.putExtra("iotId",device.iotId);
            startActivityForResult(intent,19);
        }else{
            showUnBindRoomWindow();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any request code is accepted as long as the picker returns code 20 with data; the shown
        // room name comes from the extra.
        if(resultCode == 20 && data != null){
            String roomName = data.getStringExtra("roomName");
            tvRoomName.setText(roomName);
            // The device is re-read from the DAO so its room fields match what the picker stored;
            // if no row exists, the old device object is kept.
            List<AllSubDevice> list = allSubDeviceDao.queryBuilder().where(AllSubDeviceDao.Properties.IotId.eq(device.iotId)).build().list();
            if(list.size() > 0){
                device = list.get(0);
            }
        }
    }

    /*
    * 用户选择是否需要解绑当前设备的房间
    * */

    private void showUnBindRoomWindow(){
        // Cancel only closes the dialog; confirm closes it before starting removeDevice, so the
        // dialog is gone while the request runs.
        new WindowUtils().create(this,R.layout.window_remove_device, 0, 0, new WindowUtils.OnContentViewInitListener() {
            @Override
            public void onContentViewInited(final Dialog dialog, View view) {
                view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                view.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        removeDevice();
                    }
                });
            }
        });
    }

    /**
     * Detaches the device from its room on the server, using the single roomDeviceId of the
     * current device as the list sent.
     */
    private void removeDevice(){
        loadingView.setVisibility(View.VISIBLE);
        ArrayList<Long> roomDeviceIds = new ArrayList<>();
        roomDeviceIds.add(device.roomDeviceId);
        LogUtils.write(roomDeviceIds.toString());
        App.networkService.deleteDevice(App.TOKEN,roomDeviceIds)
                .enqueue(new Callback<ResultNoData>() {
                    @Override
                    public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                        ResultNoData resultNoData = response.body();
                        if(resultNoData != null && resultNoData.code == 0){
                            // On success the local row is reset to the unbound state (ids 0,
                            // roomName null), so lists read from the DAO show the device as
                            // unassigned. The field device takes that row too, so a cancelled
                            // room picker leaves the device unbound here as well.
                            AllSubDevice subDevice = allSubDeviceDao.queryBuilder().where(AllSubDeviceDao.Properties.IotId.eq(device.iotId)).build().list().get(0);
                            subDevice.roomDeviceId = 0;
                            subDevice.roomId = 0;
                            subDevice.roomType = 0;
                            subDevice.roomName = null;
                            allSubDeviceDao.update(subDevice);
                            device = subDevice;
                            isChange = true;
                            tvRoomName.setText("未分配");
                            // After a successful unbind the picker opens at once with request code
                            // 19, so choosing a new room continues in onActivityResult.
                            Intent intent = new Intent(mAct,RoomListForDesignDeviceActivity.class);
                            intent.putExtra("iotId",device.iotId);
                            startActivityForResult(intent,19);
                        }else{
                            // A null body gets a generic message; otherwise the server's msg is
                            // shown and the local row and header stay unchanged.
                            ToastUtils.showStatic(mAct,resultNoData == null?"请求异常":resultNoData.msg);
                        }
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<ResultNoData> call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                        ToastUtils.showStatic(mAct,"请求错误");
                    }
                });
    }
}
