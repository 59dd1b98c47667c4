/*
 * Shows a scene panel's detail screen with one selectable tab per physical key, and keeps the
 * device name and title in step with the selected key's nickname. initSurface requests the device
 * detail, builds a grid of key tabs sized to the model, and wires the click handlers.
 * onDeviceInfoReceived parses the reply into childlInfo and renders the selected key. Tab clicks
 * and the rename action both read currentPosition, the shared index of the selected key.
 */
package com.velvilia.IHome.ui.device.detail;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.utils.LogUtils;
import com.google.gson.Gson;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.device.ChildDeviceTabAdapter;
import com.velvilia.IHome.bean.device.ChildlInfo;

import java.util.ArrayList;
import java.util.List;

public class PanelDetailActivity extends BaseDeviceDetailActivity implements OnItemClickListener {


    /**
     * Null until the device detail reply is parsed; setViewByData returns early while it is null.
     */
    private ChildlInfo childlInfo;
    private ChildDeviceTabAdapter adapter;
    /**
     * Zero-based index of the selected key tab, also passed to the rename window; starts on the
     * first key.
     */
    private int currentPosition = 0;

    @Override
    public void initSurface() {
        super.initSurface();
        getDeviceDetail(device.iotId,device.model);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        int keyCount = 0;
        // Only these models have keys; any other model leaves keyCount at 0.
        switch (device.model) {
            case "ScenePanel1":
                keyCount = 1;
                break;
            case "ScenePanel2":
                keyCount = 2;
                break;
            case "ScenePanel3":
                keyCount = 3;
                break;
            case "ScenePanel4":
            case "1313":
                keyCount = 4;
                break;
        }
        // Unknown models stop here, so no tabs are built and the name and room views get no click
        // listeners.
        if (keyCount == 0)return;
        // One grid column per key puts all keys on a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(mAct,keyCount));
        List<String> strings = new ArrayList<>();
        // Labels are 1-based for display, e.g. keyCount = 3 gives 按键1, 按键2, 按键3 at positions 0 to 2.
        for (int i = 1; i < keyCount + 1; i++) {
            strings.add("按键" + i);
        }

        adapter = new ChildDeviceTabAdapter(mAct, strings);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.tv_device_name2).setOnClickListener(this);
        findViewById(R.id.iv_device_name2).setOnClickListener(this);
        findViewById(R.id.iv_room_name).setOnClickListener(this);
        findViewById(R.id.tv_room_name).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_device_name2:
            case R.id.iv_device_name2:
                // Renames the nickname of the selected key rather than the device as a whole.
                showRenameWindow(true, this.childlInfo, currentPosition );
                break;
            case R.id.iv_room_name:
            case R.id.tv_room_name:
                appointRoom();
                break;
        }
    }

    @Override
    public int setLayout() {
        return R.layout.activity_panel;
    }

    @Override
    void onDeviceInfoReceived(String json) {
        LogUtils.write(json);
        childlInfo = new Gson().fromJson(json, ChildlInfo.class);
        // Renders whichever key is selected when the reply arrives, so a tab picked before the
        // data came in is still shown.
        setViewByData(currentPosition);
    }

    @Override
    public void onItemClick(View view, int pos) {
        // The highlight is refreshed on every tap, but the labels are redrawn only when the
        // selection actually changes.
        adapter.setCurPosition(pos);
        if (currentPosition != pos) {
            currentPosition = pos;
            setViewByData(pos);
        }
    }

    private void setViewByData(int pos) {
        if (childlInfo == null)return;
        String nickName = null;
        // Maps positions 0 to 3 onto the four nickname fields; any other position leaves nickName
        // null.
        switch (pos){
            case 0:
                nickName = childlInfo.State_1_nickname;
                break;
            case 1:
                nickName = childlInfo.State_2_nickname;
                break;
            case 2:
                nickName = childlInfo.State_3_nickname;
                break;
            case 3:
                nickName = childlInfo.State_4_nickname;
                break;
        }

        // An empty or missing nickname falls back to the model name, e.g. an unnamed second key
        // shows modelName in both the name view and the title.
        tvDeviceName.setText(TextUtils.isEmpty(nickName) ? device.modelName : nickName );
        tvTitle.setText(TextUtils.isEmpty(nickName) ? device.modelName : nickName );
    }
}
