/*
 * Shows one scene's name, room and output actions, fetched by the sceneId extra, and opens
 * ActionSceneCreateActivity to edit them. Edits come back as a SceneDetail.DataBean whose action
 * list replaces the displayed one.
 */
package com.velvilia.IHome.ui.scene.action;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.scene.SceneDetailActionRuleAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean.scene.ActionRule;
import com.velvilia.IHome.bean_result.Scene;
import com.velvilia.IHome.bean_result.SceneDetail;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActionSceneDetailActivity extends BaseActivity {

    /**
     * Backs the adapter; it is filled once by the fetch and replaced wholesale after an edit.
     */
    private ArrayList<ActionRule> actionList = new ArrayList<>();
    private SceneDetailActionRuleAdapter adapter;

    private SceneDetail sceneDetail;
    /**
     * Holds -1 when the intent lacks a sceneId, in which case nothing is fetched and the loading
     * view is never shown.
     */
    private long sceneId;
    private View loadingView;

    @Override
    protected void setStatusBar() {
        super.setTitleBar();
    }

    @Override
    public void initSurface() {
        initStatusBar();
        loadingView = findViewById(R.id.view_loading);
        adapter = new SceneDetailActionRuleAdapter(mAct, actionList);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mAct));
        recyclerView.setAdapter(adapter);
        sceneId = getIntent().getLongExtra("sceneId", -1);
        if (sceneId != -1) {
            loadingView.setVisibility(View.VISIBLE);
            getSceneInfo();
        }
        // The room name from the intent shows at once and is overwritten when the fetch succeeds.
        String roomName = getIntent().getStringExtra("roomName");
        TextView tvRoomName = findViewById(R.id.tv_scene_room);
        tvRoomName.setText(roomName);
        findViewById(R.id.tv_edit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_edit:
                // scene details not loaded yet
                if (sceneDetail == null || sceneDetail.data == null) {
                    return;
                }
                // Only the Scene is passed; the editor reloads the actions from the server by its
                // sceneId.
                Scene scene = sceneDetail.data.scene;
                Intent intent = new Intent(mAct, ActionSceneCreateActivity.class);
                intent.putExtra("scene", scene);
                startActivityForResult(intent, 76);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is present. The returned list replaces the
        // displayed one, but sceneDetail keeps the actions it first loaded.
        if (requestCode == 76 && data != null) {
            actionList.clear();
            SceneDetail.DataBean dataBean = (SceneDetail.DataBean) data.getSerializableExtra("data");
            actionList.addAll(dataBean.action);
            adapter.notifyDataSetChanged();
        }
    }

    private void getSceneInfo() {
        App.networkService.getSceneInfo(App.TOKEN, "" + sceneId).enqueue(new Callback<SceneDetail>() {
            @Override
            public void onResponse(Call<SceneDetail> call, Response<SceneDetail> response) {
                // The body is kept in sceneDetail before the code check, and the edit button reads
                // it later.
                sceneDetail = response.body();
                if (sceneDetail != null && sceneDetail.code == 0) {
                    TextView tvSceneName = findViewById(R.id.tv_scene_name);
                    tvSceneName.setText(sceneDetail.data.scene.sceneName);
                    String roomName = sceneDetail.data.scene.roomName;
                    TextView tvRoomName = findViewById(R.id.tv_scene_room);
                    // An empty or null room name from the server shows as a fixed default label.
                    tvRoomName.setText(TextUtils.isEmpty(roomName) ? "默认房间" : roomName);
                    actionList.addAll(sceneDetail.data.action);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showStatic(mAct, sceneDetail == null ? "请求异常" : sceneDetail.msg);
                }
                // Hidden after any response and on network failure.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SceneDetail> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_action_rule_detail;
    }

}
