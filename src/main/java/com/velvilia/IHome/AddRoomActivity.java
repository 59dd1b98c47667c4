/*
 * Lets the user pick one of six fixed room types from a two-column grid, edit the name if they
 * want, and create the room through the network service. initSurface builds the type list and
 * wires the adapter to this activity. Tapping a tile copies its type code and default name into
 * fields and into the name box, and marks only that tile as selected. save() reads those fields,
 * so a tile must be tapped first. On a successful response the activity returns result code 1 with
 * an isAdd extra and closes.
 */
package com.velvilia.IHome;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.adapter.RoomTypeAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean_params.AddRoomP;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.velvilia.IHome.bean_result.RoomType;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddRoomActivity extends BaseActivity implements OnItemClickListener {
    private RecyclerView recyclerView;
    private ArrayList<RoomType> list;
    private RoomTypeAdapter adapter;
    /**
     * Type code of the tapped tile. Codes run 1 to 6 in list order, and 0 means nothing is chosen
     * yet, which save() rejects.
     */
    private int type = 0;
    /**
     * Default name of the chosen type, used when the name box has been cleared.
     */
    private String name = "";
    private EditText et_name;

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public void initSurface() {
        initStatusBar();
        list = new ArrayList<>();
        list.add(new RoomType(R.mipmap.parlor, "客厅", 1));
        list.add(new RoomType(R.mipmap.kitchen, "厨房", 2));
        list.add(new RoomType(R.mipmap.bedroom, "卧室", 3));
        list.add(new RoomType(R.mipmap.office, "办公室", 4));
        list.add(new RoomType(R.mipmap.bathroom, "卫生间", 5));
        list.add(new RoomType(R.mipmap.croom, "通用", 6));

        et_name = findViewById(R.id.et_name);
        findViewById(R.id.tv_save).setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(mAct, 2));
        adapter = new RoomTypeAdapter(mAct, list);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_save) save();
    }

    @Override
    public void onItemClick(View v, int position) {
        RoomType roomType = list.get(position);
        type = roomType.type;
        name = roomType.name;
        et_name.setText(name);
        // Clears the flag on every other tile so exactly one stays selected, then redraws the
        // whole list because the previously selected position is not stored.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).isSelected = (position == i);
        }
        adapter.notifyDataSetChanged();
    }

    private void save() {
        if (type == 0) {
            ToastUtils.showStatic(mAct, "请选择房间类型");
            return;
        }

        // Fall back to the room type's default name when nothing was typed
        String roomName = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(roomName)) {
            roomName = name;
        }

        // On Android, Retrofit's enqueue delivers the callbacks on the main thread, so the toasts
        // and finish() can run there directly.
        App.networkService.addRoom(App.TOKEN, new AddRoomP(roomName, type)).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData result = response.body();
                // Success means a body with code 0. A null body, for example from a non-2xx HTTP
                // reply, shows a generic error toast.
                if (result != null && result.code == 0) {
                    ToastUtils.showStatic(mAct, "添加成功!");
                    Intent intent = new Intent();
                    intent.putExtra("isAdd", true);
                    // The result code is 1, not RESULT_OK, so the caller must compare against 1
                    // before reading the isAdd extra.
                    setResult(1, intent);
                    finish();
                } else {
                    String msg = result == null ? "请求异常" : result.msg;
                    ToastUtils.showStatic(mAct, msg);
                }
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求错误");
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_add_room;
    }
}
