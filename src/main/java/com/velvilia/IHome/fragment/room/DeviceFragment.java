/*
 * Shows the devices of one room in a two-column grid and lets the user add, open, delete or, for
 * curtains, control them. The room comes from the "room" argument; getRoomDevices fills the shared
 * list from the server and later actions read that list by adapter position. Tapping a device
 * looks up its local record to pick a detail page, or, if its model has none, opens a curtain
 * popup whose buttons call setOperation. A long press confirms and then deletes the device on the
 * server, detaches the local record from the room and removes the entry from the list. Both popups
 * dim the window while open.
 */
package com.velvilia.IHome.fragment.room;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.lorvolix.gen.AllSubDeviceDao;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.recyclerview.OnItemLongClickListener;
import com.dorledex.tangyuan.utils.DPSTransform;
import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.device.RoomDeviceAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean.device.RoomSubDevice;
import com.velvilia.IHome.bean.device.RoomSubDeviceData;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.velvilia.IHome.bean_result.Room;
import com.velvilia.IHome.ui.device.AddDeviceActivity;
import com.velvilia.IHome.utils.GreenDaoHelper;
import com.velvilia.IHome.utils.deviceUtils.RoomDevicePageUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceFragment extends Fragment
        implements OnItemClickListener, OnItemLongClickListener, PopupWindow.OnDismissListener, View.OnClickListener {
    public static final int REQUEST_CODE_DETAIL = 0x2a;
    public static final int RESPONSE_CODE_RENAME = 0x2b;
    private RoomDeviceAdapter adapter;
    /**
     * Backing list of the adapter: the adapter is built over this same object, so every update
     * changes it in place (clear, addAll, remove) and then calls notifyDataSetChanged.
     */
    private List<RoomSubDevice> list;
    private Room room;
    private View loadingView;

    /**
     * 右边部分的控制弹窗
     */
    private PopupWindow rightPw;

    /**
     * 左边部分的控制弹窗
     */
    private PopupWindow leftPw;

    /**
     * 当前选中的窗帘设备位置
     */
    private int selCurtainPosition = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_room_device, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Shown while any device request is in flight and hidden in each callback, success or
        // failure.
        loadingView = view.findViewById(R.id.view_loading);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        list = new ArrayList<>();
        Bundle bundle = getArguments();
        // Without a "room" argument only the layout manager is set: no adapter is attached and no
        // devices are requested.
        if (bundle != null) {
            room = (Room) bundle.getSerializable("room");
            // The adapter is handed the room name as well as the list, and this fragment handles
            // its clicks and long clicks.
            adapter = new RoomDeviceAdapter(getActivity(), list, room.name);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            recyclerView.setAdapter(adapter);
            getRoomDevices();
        }
    }

    /**
     * Loads the room's devices by room id and replaces the list contents on success (code 0);
     * otherwise it toasts the server message, or a generic error when the body is null.
     */
    private void getRoomDevices() {
        loadingView.setVisibility(View.VISIBLE);
        App.networkService.getRoomDevice(App.TOKEN, room.id + "").enqueue(new Callback<RoomSubDeviceData>() {
            @Override
            public void onResponse(Call<RoomSubDeviceData> call, Response<RoomSubDeviceData> response) {
                RoomSubDeviceData data = response.body();
                if (data != null && data.code == 0) {
                    list.clear();
                    list.addAll(data.data);
                    adapter.notifyDataSetChanged();
                } else
                    ToastUtils.showStatic(getActivity(), data == null ? "请求异常" : data.msg);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RoomSubDeviceData> call, Throwable t) {
                ToastUtils.showStatic(getActivity(), "请求错误");
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // A position equal to the list size lies past the last device; it opens AddDeviceActivity
        // with the room's id, name and type, using request code 0.
        if (position == list.size()) {
            Intent intent = new Intent(getActivity(), AddDeviceActivity.class);
            intent.putExtra("roomId", room.id);
            intent.putExtra("roomName", room.name);
            intent.putExtra("roomType", room.type);
            startActivityForResult(intent, 0);
        } else {
            RoomSubDevice rsd = list.get(position);
            // The detail page is chosen from the locally stored device record matched by iotId,
            // not from the list entry; with no local record the tap is ignored.
            List<AllSubDevice> asds = GreenDaoHelper.getDao()
                    .getAllSubDeviceDao()
                    .queryBuilder()
                    .where(AllSubDeviceDao.Properties.IotId.eq(rsd.iotId))
                    .build()
                    .list();
            if (asds.size() == 0)return;
            AllSubDevice subDevice = asds.get(0);
            // The model decides the page class; a null result means the device is treated as a
            // curtain and controlled through a popup instead.
            Class<?> cls = RoomDevicePageUtils.getPageClass(subDevice.model);
            if (cls != null){
                Intent intent = new Intent(getActivity(), cls);
                intent.putExtra("device", subDevice);
                intent.putExtra("devicePosition", position);
                startActivityForResult(intent, 0x70);
            }else {
                //窗帘控制
                selCurtainPosition = position;
                // In the two-column grid an odd position is the right column: position 3 is the
                // right column and gets the left-side popup, position 2 the right-side one.
                if (position % 2 == 1){
                    showLeftCtrlWindow(view);
                }else {
                    showRightCtrlWindow(view);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0 (add device) reloads whenever any result data came back; code 0x70 (device page)
        // reloads only when that page sets "isChange" to true.
        if (requestCode == 0 && data != null)
            getRoomDevices();
        if (requestCode == 0x70 && data != null) {
            boolean isChange = data.getBooleanExtra("isChange", false);
            if (isChange)getRoomDevices();
        }
    }

    @Override
    public void onLongClick(View view, final int position) {
        // Asks for confirmation first; the position is captured when the dialog is built and
        // passed to deleteDevice only on commit.
        final Dialog dialog = new Dialog(getActivity());
        View windowView = View.inflate(getActivity(), R.layout.window_delete_device, null);
        windowView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        windowView.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteDevice(position);
            }
        });
        dialog.addContentView(windowView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * Deletes one device by its server id, sent as a one-element id list; the position is read
     * again from the list when the reply arrives.
     */
    private void deleteDevice(final int position) {
        loadingView.setVisibility(View.VISIBLE);
        List<Long> ids = new ArrayList<>();
        ids.add(Long.valueOf(list.get(position).id));
        App.networkService.deleteDevice(App.TOKEN, ids).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData data = response.body();
                // After the server deletes the device, the local record's room fields, if there
                // is a record, are cleared so it no longer belongs to this room. Then the entry is
                // removed from the list.
                if (data != null && data.code == 0) {
                    AllSubDeviceDao dao = GreenDaoHelper.getDao().getAllSubDeviceDao();
                    List<AllSubDevice> asds = dao.queryBuilder()
                            .where(AllSubDeviceDao.Properties.IotId.eq(list.get(position).iotId))
                            .build()
                            .list();
                    if (asds.size() != 0) {
                        AllSubDevice asd = asds.get(0);
                        asd.roomName = null;
                        asd.roomType = 0;
                        asd.roomId = 0L;
                        asd.roomDeviceId = 0L;
                        dao.update(asd);
                    }
                    // The entry is removed by the captured position and the grid is redrawn.
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                    ToastUtils.showStatic(getActivity(), "删除成功");
                } else
                    ToastUtils.showStatic(getActivity(), data == null ? "请求异常" : data.msg);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                // A network failure only hides the loading view, with no message.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 展示窗帘控制的弹窗
     */
    private void showRightCtrlWindow(View anchor) {
        // Dims the activity window to 0.9 alpha while the popup is shown; onDismiss sets it back
        // to 1.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.9f;
        getActivity().getWindow().setAttributes(lp);

        // Each popup is built once and reused. Its buttons route to this fragment's onClick, which
        // acts on selCurtainPosition.
        if (rightPw == null) {
            View contentView = View.inflate(getActivity(), R.layout.window_curtain_control, null);
            contentView.findViewById(R.id.btn_open).setOnClickListener(this);
            contentView.findViewById(R.id.btn_stop).setOnClickListener(this);
            contentView.findViewById(R.id.btn_close).setOnClickListener(this);
            rightPw = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            rightPw.setBackgroundDrawable(new ColorDrawable());
            rightPw.setOutsideTouchable(true);
            rightPw.setOnDismissListener(this);
        }
        // The popup is raised by half of dp2Px(139) pixels and shifted right by dp2Px(150) pixels
        // from the anchor's left edge.
        int offset = DPSTransform.dp2Px(getActivity(), 139) / 2;
        //左边第一列则往右移动，右边第一列则往左移动（为了使弹窗箭头对准设备图标）
        rightPw.showAsDropDown(anchor, DPSTransform.dp2Px(getActivity(), 150), -offset);
    }

    /**
     * 展示窗帘控制的弹窗
     */
    private void showLeftCtrlWindow(View anchor) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.9f;
        getActivity().getWindow().setAttributes(lp);

        if (leftPw == null) {
            View contentView = View.inflate(getActivity(), R.layout.window_curtain_control2, null);
            contentView.findViewById(R.id.btn_open).setOnClickListener(this);
            contentView.findViewById(R.id.btn_stop).setOnClickListener(this);
            contentView.findViewById(R.id.btn_close).setOnClickListener(this);
            leftPw = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            leftPw.setBackgroundDrawable(new ColorDrawable());
            leftPw.setOutsideTouchable(true);
            leftPw.setOnDismissListener(this);
        }
        int offset = DPSTransform.dp2Px(getActivity(), 139) / 2;
        // Mirror of the right-side popup: same vertical raise, but shifted left by dp2Px(169)
        // pixels and using the second curtain layout.
        leftPw.showAsDropDown(anchor, -DPSTransform.dp2Px(getActivity(), 169), -offset);
    }

    @Override
    public void onDismiss() {
        // Listener for both popups, so closing either one, by button or by an outside touch,
        // restores full window opacity.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View v) {
        // Maps the popup buttons to operation codes: open "0", close "1", stop "2"; other ids do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_open:
                setOperation("0");
                break;
            case R.id.btn_close:
                setOperation("1");
                break;
            case R.id.btn_stop:
                setOperation("2");
                break;
        }

    }

    /**
     * Sends one curtain command for the device at selCurtainPosition, together with the user id
     * stored in SpUtils under "user_id".
     */
    private void setOperation(String op) {
        loadingView.setVisibility(View.VISIBLE);
        long userId = SpUtils.start().getLong("user_id");
        RoomSubDevice rsd = list.get(selCurtainPosition);
        // For op "1" the body reads {"iotId": "<iotId>", "model": "<model>", "operate_1": "1",
        // "userId": "<userId>"}, with every value sent as a string.
        String json = "{" +
                "\"iotId\": \"" + rsd.iotId + "\", " +
                "\"model\": \"" + rsd.model + "\", " +
                "\"" + "operate_1" + "\": \"" + op + "\", " +
                "\"userId\": \"" + userId + "\"" +
                "}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The popup stays open after a button press; the reply only toasts and hides the loading
        // view.
        App.networkService.curtainControl(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData data = response.body();
                if (data != null && data.code == 0) {
                    ToastUtils.showStatic(getActivity(), "操作成功");
                } else {
                    ToastUtils.showStatic(getActivity(), data == null ? "访问异常" : data.msg);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(getActivity(), "请求错误");
                loadingView.setVisibility(View.GONE);
            }
        });
    }

}
