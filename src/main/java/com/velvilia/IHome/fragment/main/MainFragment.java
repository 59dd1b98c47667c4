/*
 * Shows the home screen: a two-column grid of rooms, the gateway name with its online state, and
 * an arm/disarm toggle. Rooms come from the local GreenDao cache first, and getRoom fetches them
 * from the server only when that cache is empty, on pull-to-refresh, or after a room is added. The
 * fragment's list is the same object the RoomAdapter draws, so the code changes it in place and
 * then calls notifyDataSetChanged. Gateway name, gateway state and the armed flag are read from
 * SpUtils preferences. Results from AddRoomActivity (request 0) and GateWayActivity (request 1)
 * come back through onActivityResult.
 */
package com.velvilia.IHome.fragment.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvolix.gen.RoomDao;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.recyclerview.OnItemLongClickListener;
import com.dorledex.tangyuan.utils.ScreenUtil;
import com.dorledex.tangyuan.utils.SpUtils;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.AddRoomActivity;
import com.velvilia.IHome.MainActivity;
import com.velvilia.IHome.R;
import com.velvilia.IHome.RoomActivity;
import com.velvilia.IHome.adapter.RoomAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.bean_result.MyRoom;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.velvilia.IHome.bean_result.Room;
import com.velvilia.IHome.ui.gateway.GateWayActivity;
import com.velvilia.IHome.ui.msg.MessageActivity;
import com.velvilia.IHome.utils.GreenDaoHelper;
import com.velvilia.IHome.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainFragment extends Fragment implements OnItemClickListener, OnItemLongClickListener,
        View.OnClickListener {

    private RecyclerView recyclerView;
    private RoomAdapter adapter;
    /**
     * Backing list handed to RoomAdapter in onCreateView; it is never reassigned, only cleared and
     * refilled, so the adapter keeps seeing the current rooms.
     */
    private List<Room> list;
    /**
     * loadingView is not inflated here but taken from the host MainActivity, and is shown around
     * the delete and arm/disarm requests.
     */
    private View homeEmpty, loadingView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RoomDao roomDao;
    private TextView tvTitle;
    private SpUtils sp;
    private ImageView ivGateway;
    private TextView tvDeploy;
    private ImageView ivDeploy;

    /**
     * Optional listener, told about every successful server room response before this fragment
     * updates its own views.
     */
    private OnRoomLoad onRoomLoad;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_main, null);

        View titleBar = view.findViewById(R.id.title_bar);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.selectedColor));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before the request removes stale rooms from the grid while it runs;
                // getRoom turns the spinner off in both its success and failure callbacks.
                list.clear();
                adapter.notifyDataSetChanged();
                getRoom();
            }
        });
        homeEmpty = view.findViewById(R.id.home_empty);
        view.findViewById(R.id.tv_add_room).setOnClickListener(this);

        view.findViewById(R.id.iv_msg).setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        tvTitle = view.findViewById(R.id.title);
        // A missing or empty stored gateway name is replaced by a fixed placeholder title.
        sp = SpUtils.start();
        String gateWayName = sp.getString("gate_way_name");
        if (TextUtils.isEmpty(gateWayName)) {
            gateWayName = "未获取到网关名称";
        }
        tvTitle.setText(gateWayName);
        ivGateway = view.findViewById(R.id.iv_gateway_img);
        // Only a stored state of 1 counts as online; any other value, including the default 0,
        // gives the grey title and offline icon.
        if (sp.getInt("gate_way_state", 0) == 1) {
            tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
            ivGateway.setImageResource(R.mipmap.home_device_online);
        } else {
            tvTitle.setTextColor(Color.parseColor("#8a8a8a"));
            ivGateway.setImageResource(R.mipmap.home_device_offline);
        }
        // This cast needs the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        loadingView = ((MainActivity) getActivity()).loadingView;

        view.findViewById(R.id.view_deploy).setOnClickListener(this);
        tvDeploy = view.findViewById(R.id.tv_deploy);
        ivDeploy = view.findViewById(R.id.iv_deploy);
        // Read once for the initial label and icon; setDeploy reads the preference again when
        // toggling.
        boolean isDeploy = sp.getBoolean("isDeploy");
        tvDeploy.setText(isDeploy ? "已布防" : "已撤防");
        ivDeploy.setImageResource(isDeploy ? R.mipmap.bf : R.mipmap.cf);

        view.findViewById(R.id.view_gateway).setOnClickListener(this);

        // The list and adapter are created here, because onViewCreated, which runs after this
        // method returns, fills the list.
        list = new ArrayList<>();
        adapter = new RoomAdapter(getActivity(), list);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);

        // Top padding equal to the status bar height keeps the title bar content below the status
        // bar.
        titleBar.setPadding(0, ScreenUtil.getUtils().getStatusHeight(getActivity()), 0, 0);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cache first: a non-empty cache is shown with no network call at all, and only an empty
        // cache triggers a server fetch.
        roomDao = GreenDaoHelper.getDao().getRoomDao();
        //查找数据库找房间
        List<Room> room = roomDao.loadAll();
        if (room.size() != 0) {
            homeEmpty.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            list.clear();
            list.addAll(room);
            adapter.notifyDataSetChanged();
        } else {
            getRoom();
        }

    }

    private void getRoom() {
        // Retrofit's enqueue is asynchronous and, on Android, delivers callbacks on the main
        // thread, so the views can be touched directly inside them.
        App.networkService.getMyRoom(App.TOKEN).enqueue(new Callback<MyRoom>() {
            @Override
            public void onResponse(Call<MyRoom> call, Response<MyRoom> response) {
                MyRoom myRoom = response.body();
                // A non-null body with code 0 is success; anything else falls through to the toast
                // branch.
                if (myRoom != null && myRoom.code == 0) {

                    if (onRoomLoad != null) {
                        onRoomLoad.onGetRooms(myRoom);
                    }

                    // With an empty server list the empty layout is shown and the cache is emptied
                    // too, so no removed room comes back from it.
                    if (myRoom.page.list.size() == 0) {
                        roomDao.deleteAll();
                        //展示没有房间的布局
                        homeEmpty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                    } else {

                        homeEmpty.setVisibility(View.INVISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        list.clear();
                        // The cache is replaced wholesale with deleteAll then insertInTx, so it
                        // holds exactly the server's rooms afterwards.
                        list.addAll(myRoom.page.list);
                        roomDao.deleteAll();
                        roomDao.insertInTx(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A null body gets a generic error text; otherwise the server's msg is shown.
                    ToastUtils.showStatic(getActivity(), myRoom == null ? "请求异常" : myRoom.msg);
                }
                // Runs on every onResponse path, so the refresh spinner stops whether or not the
                // request succeeded.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<MyRoom> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // A position equal to list.size(), one past the last room, means the add-room cell: with 3
        // rooms, positions 0 to 2 open RoomActivity and position 3 opens AddRoomActivity.
        if (position != list.size()) {
            Intent intent = new Intent(getActivity(), RoomActivity.class);
            intent.putExtra("MyRoom", list.get(position));
            // The grid position travels with the room under "roomPosition".
            intent.putExtra("roomPosition", position);
            startActivity(intent);
        } else {
            //添加房间
            startActivityForResult(new Intent(getActivity(), AddRoomActivity.class), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 (GateWayActivity) with result code 11 updates the title, and the online
        // colour and icon are re-read from preferences, not from the result.
        if (requestCode == 1 && resultCode == 11) {
            if (data == null) return;
            String gateWayName = data.getStringExtra("gatewayName");
            tvTitle.setText(gateWayName);
            if (sp.getInt("gate_way_state", 0) == 1) {
                tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
                ivGateway.setImageResource(R.mipmap.home_device_online);
            } else {
                tvTitle.setTextColor(Color.parseColor("#8a8a8a"));
                ivGateway.setImageResource(R.mipmap.home_device_offline);
            }

        }

        // For request 0 (AddRoomActivity), rooms are refetched only when the result carries isAdd
        // true; a result with no data changes nothing.
        if (requestCode == 0) {
            if (data == null) return;
            if (data.getBooleanExtra("isAdd", false)) {
                getRoom();
            }
        }

    }

    @Override
    public void onLongClick(View view, final int position) {
        new WindowUtils().create(getActivity(), R.layout.window_delete_room, 0, 0, new WindowUtils.OnContentViewInitListener() {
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
                        deleteRoom(position);
                    }
                });
            }
        });
    }

    /**
     * Sends a one-element id list for the room at position, and on success removes that room from
     * the cache, the list and the grid.
     */
    private void deleteRoom(final int position) {
        // The loading overlay is hidden again in both the success and failure callbacks.
        loadingView.setVisibility(View.VISIBLE);
        List<Long> roomIds = new ArrayList<>();
        roomIds.add(list.get(position).id);
        App.networkService.deleteRoom(App.TOKEN, roomIds).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData resultNoData = response.body();
                if (resultNoData != null && resultNoData.code == 0) {
                    ToastUtils.showStatic(getActivity(), "删除成功");
                    // The room is looked up again when the response arrives and is removed from
                    // the list by object rather than by index.
                    Room room = list.get(position);
                    roomDao.delete(room);
                    list.remove(room);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showStatic(getActivity(), resultNoData == null ? "请求异常" : resultNoData.msg);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches the four views whose click listener was set to this fragment in onCreateView.
        switch (v.getId()) {
            case R.id.tv_add_room:
                startActivityForResult(new Intent(getActivity(), AddRoomActivity.class), 0);
                break;
            case R.id.iv_msg:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.view_gateway:
                //网关
                Intent intent = new Intent(getActivity(), GateWayActivity.class);
                intent.putExtra("isFromMain", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.view_deploy:
                //布防
                setDeploy();
                break;
        }
    }

    /**
     * Asks the server for the opposite of the stored state, and changes the label, icon and
     * preference only after a success response, so a failed request leaves the displayed state as
     * it was.
     */
    private void setDeploy() {
        loadingView.setVisibility(View.VISIBLE);
        // final so the callback branches on the value read before the request, not on the
        // preference at response time.
        final boolean isDeploy = sp.getBoolean("isDeploy");

        // The JSON body is a bare digit: when currently armed it sends "0", and otherwise it sends
        // "1".
        RequestBody params = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), isDeploy ? "0" : "1");

        App.networkService.setDeploy(App.TOKEN, params).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData resultNoData = response.body();
                if (resultNoData != null && resultNoData.code == 0) {
                    if (isDeploy) {
                        tvDeploy.setText("已撤防");
                        ivDeploy.setImageResource(R.mipmap.cf);
                        sp.saveBoolean("isDeploy", false);
                    } else {
                        tvDeploy.setText("已布防");
                        ivDeploy.setImageResource(R.mipmap.bf);
                        sp.saveBoolean("isDeploy", true);
                    }
                } else {
                    ToastUtils.showStatic(getActivity(), resultNoData == null ? "请求异常" : resultNoData.msg);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Holds only one listener, and a later call replaces the earlier one.
     */
    public void setOnRoomLoadListener(OnRoomLoad onRoomLoad) {
        this.onRoomLoad = onRoomLoad;
    }

    /**
     * Callback that receives the whole successful MyRoom response from getRoom.
     */
    public interface OnRoomLoad {
        void onGetRooms(MyRoom myRoom);
    }
}
