/*
 * Lets the user pick one room for the device whose iotId arrives in the launching intent, then
 * binds the device to that room on the server and in the local database. The room grid is filled
 * from the Room table when it has rows, otherwise from the server, and pull-to-refresh reloads
 * from the server and replaces the table. Tapping a room stores its position in the adapter and in
 * selPosition. The save button opens a confirm dialog whose commit posts the binding, updates the
 * matching AllSubDevice row and finishes with result code 20 carrying roomName and roomDeviceId.
 */
package com.velvilia.IHome.ui.room;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;

import cn.lorvolix.gen.AllSubDeviceDao;
import cn.lorvolix.gen.RoomDao;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.room.RoomForDesignDeviceAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean.device.AddDeviceData;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean_result.MyRoom;
import com.velvilia.IHome.bean_result.Room;
import com.velvilia.IHome.utils.GreenDaoHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoomListForDesignDeviceActivity extends BaseActivity implements OnItemClickListener {

    private RoomForDesignDeviceAdapter adapter;
    private ArrayList<Room> list = new ArrayList<>();
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    /**
     * Index into list of the chosen room. It starts at 0, so confirming without tapping any room
     * binds the first room listed.
     */
    private int selPosition = 0;
    private String iotId;
    private RoomDao roomDao;

    @Override
    public void initSurface() {
        initStatusBar();
        iotId = getIntent().getStringExtra("iotId");
        // Without an id there is nothing to bind, so setup stops after the toast and the save
        // button, grid and refresh listener are never wired.
        if (iotId == null) {
            ToastUtils.showStatic(mAct, "数据发生错误");
            return;
        }
        emptyView = findViewById(R.id.home_empty);

        findViewById(R.id.tv_save).setOnClickListener(this);

        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRoom();
            }
        });

        adapter = new RoomForDesignDeviceAdapter(mAct, list);
        adapter.setOnItemClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(mAct, 2));
        recyclerView.setAdapter(adapter);

        // Cached rooms are shown without a network call; the server is asked only when the table
        // is empty, or later on pull-to-refresh.
        roomDao = GreenDaoHelper.getDao().getRoomDao();
        List<Room> cachedRooms = roomDao.loadAll();
        if (cachedRooms.size() == 0) {
            getRoom();
        } else {
            list.addAll(cachedRooms);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_save) {
            selectRoom();
        }
    }

    private void getRoom() {
        App.networkService.getMyRoom(App.TOKEN).enqueue(new Callback<MyRoom>() {
            @Override
            public void onResponse(Call<MyRoom> call, Response<MyRoom> response) {
                MyRoom myRoom = response.body();
                if (myRoom != null && myRoom.code == 0) {
                    // An empty server list only shows the empty view; list, grid and the Room
                    // table keep their previous contents.
                    if (myRoom.page.list.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.INVISIBLE);
                        list.clear();
                        list.addAll(myRoom.page.list);

                        // The cache is replaced as a whole rather than merged, so rooms missing
                        // from the server reply also leave the table; insertInTx writes all rows
                        // in one transaction.
                        roomDao.deleteAll();
                        roomDao.insertInTx(list);

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showStatic(mAct, myRoom == null ? "请求异常" : myRoom.msg);
                }
                // Runs after both the success and the error branch, so the spinner stops on every
                // response.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<MyRoom> call, Throwable t) {
                emptyView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        // The adapter gets the position for its highlight, while selPosition is what
        // addDeviceToRoom reads when the binding is posted.
        adapter.setSelPosition(position);
        selPosition = position;
    }

    /**
     * Asks for confirmation in a dialog without a title; only commit goes on to addDeviceToRoom,
     * and both buttons dismiss the dialog first.
     */
    private void selectRoom() {
        AlertDialog dialog = new AlertDialog.Builder(mAct).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View windowView = View.inflate(mAct, R.layout.window_add_device, null);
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
                addDeviceToRoom();
            }
        });
        dialog.setView(windowView);
        dialog.show();
    }

    private void addDeviceToRoom() {
        // No room listed at the selection (none at all, or a refresh shortened the list): nothing
        // to bind to.
        if (selPosition >= list.size()) {
            ToastUtils.showStatic(mAct, "请先选择房间");
            return;
        }
        Room room = list.get(selPosition);
        long userId = SpUtils.start().getLong("user_id");
        // The body is built by concatenation: deviceId is quoted as a string, while roomId and
        // userId are bare numbers. For example, iotId abc, room id 5 and stored user_id 7 give
        // {"deviceId": "abc","roomId": 5,"userId": 7}.
        String json = "{" +
                "\"deviceId\": \"" + iotId + "\"," +
                "\"roomId\": " + room.id + "," +
                "\"userId\": " + userId +
                "}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        App.networkService.addRoomDevice(App.TOKEN, body).enqueue(new Callback<AddDeviceData>() {
            @Override
            public void onResponse(Call<AddDeviceData> call, Response<AddDeviceData> response) {
                AddDeviceData data = response.body();
                if (data != null && data.code == 0) {
                    // 在数据库中的对象建立关系（房间=房间信息）
                    AllSubDeviceDao dao = GreenDaoHelper.getDao().getAllSubDeviceDao();
                    // The device must already be in the AllSubDevice table; get(0) takes the first
                    // row with this iotId, and that row receives the room's id, name and type plus
                    // the id the server gave the binding.
                    List<AllSubDevice> devices = dao.queryBuilder().where(AllSubDeviceDao.Properties.IotId.eq(iotId)).build().list();
                    AllSubDevice subDevice = devices.get(0);
                    subDevice.roomId = room.id;
                    subDevice.roomName = room.name;
                    subDevice.roomType = room.type;
                    subDevice.roomDeviceId = data.data.id;
                    dao.update(subDevice);

                    ToastUtils.showStatic(mAct, "操作成功");

                    Intent intent = new Intent();
                    intent.putExtra("roomName", room.name);
                    intent.putExtra("roomDeviceId", data.data.id);
                    // Hands roomName and the server's roomDeviceId back to the launching activity
                    // under result code 20, then closes this screen.
                    setResult(20, intent);
                    finish();
                } else {
                    ToastUtils.showStatic(mAct, data == null ? "请求异常" : data.msg);
                }
            }

            @Override
            public void onFailure(Call<AddDeviceData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求错误");
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_room_list_for_design_device;
    }
}
