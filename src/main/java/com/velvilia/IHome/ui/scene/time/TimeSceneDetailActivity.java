/*
 * Shows the details of a timed scene. On start it reads a "sceneId" extra, fetches the scene over
 * the network, and fills in the name, room, action list and cycle time. The action list is shared
 * with the RecyclerView adapter, so both the first load and the edit result refill it in place and
 * then notify the adapter. The edit button opens TimeSceneCreateActivity with the loaded scene,
 * and the returned data replaces the actions and time shown.
 */
package com.velvilia.IHome.ui.scene.time;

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
import com.velvilia.IHome.bean_result.TimeRuleCreated;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeSceneDetailActivity extends BaseActivity {

    /**
     * Shows the time filter's date, or a fallback label when the date is empty; it is set both
     * after loading and after editing.
     */
    private TextView tv_cycle_time;
    private View loadingView;
    private SceneDetailActionRuleAdapter adapter;

    private long sceneId;
    /**
     * This is the same list instance given to the adapter, so it must be changed in place with
     * clear and addAll, not reassigned.
     */
    private ArrayList<ActionRule> actionList = new ArrayList<>();
    /**
     * Stays null until getSceneInfo gets a response, which keeps the edit button inactive until
     * then.
     */
    private SceneDetail sceneDetail;

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_time_scene_detail;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        adapter = new SceneDetailActionRuleAdapter(mAct, actionList);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mAct));
        recyclerView.setAdapter(adapter);

        loadingView = findViewById(R.id.view_loading);
        findViewById(R.id.tv_edit).setOnClickListener(this);
        tv_cycle_time = findViewById(R.id.tv_cycle_time);

        // With the default of -1 no request is made, so the loading view stays hidden and the
        // screen stays empty.
        sceneId = getIntent().getLongExtra("sceneId", -1);
        if (sceneId != -1) {
            loadingView.setVisibility(View.VISIBLE);
            getSceneInfo();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_edit:
                // scene details not loaded yet
                if (sceneDetail == null || sceneDetail.data == null) {
                    return;
                }
                Scene scene = sceneDetail.data.scene;
                Intent intent = new Intent(mAct, TimeSceneCreateActivity.class);
                intent.putExtra("scene", scene);
                // Request code 62 must match the check in onActivityResult.
                startActivityForResult(intent, 62);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 62 && data != null) {
            SceneDetail.DataBean dataBean = (SceneDetail.DataBean) data.getSerializableExtra("data");
            // Clearing first makes the edited actions replace the old ones instead of being
            // appended.
            actionList.clear();
            actionList.addAll(dataBean.action);
            adapter.notifyDataSetChanged();
            TimeRuleCreated.TimeRule timeFilter = dataBean.timeFilter;
            tv_cycle_time.setText(TextUtils.isEmpty(timeFilter.date) ? "时间未设置" : timeFilter.date);
        }
    }

    private void getSceneInfo() {
        // The id is sent as a decimal string along with App.TOKEN.
        Call<SceneDetail> call = App.networkService.getSceneInfo(App.TOKEN, sceneId + "");
        call.enqueue(new Callback<SceneDetail>() {
            @Override
            public void onResponse(Call<SceneDetail> call, Response<SceneDetail> response) {
                sceneDetail = response.body();
                // A null body shows a generic error toast, and a non-zero code shows the server's
                // msg.
                if (sceneDetail == null || sceneDetail.code != 0) {
                    ToastUtils.showStatic(mAct, sceneDetail == null ? "请求异常" : sceneDetail.msg);
                } else {
                    TextView tv_scene_name = findViewById(R.id.tv_scene_name);
                    tv_scene_name.setText(sceneDetail.data.scene.sceneName);
                    String roomName = sceneDetail.data.scene.roomName;
                    TextView tv_scene_room = findViewById(R.id.tv_scene_room);
                    tv_scene_room.setText(TextUtils.isEmpty(roomName) ? "默认房间" : roomName);
                    // The list is appended to, not cleared, so this path relies on it being empty
                    // at first load.
                    actionList.addAll(sceneDetail.data.action);
                    adapter.notifyDataSetChanged();
                    TimeRuleCreated.TimeRule timeFilter = sceneDetail.data.timeFilter;
                    tv_cycle_time.setText(TextUtils.isEmpty(timeFilter.date) ? "时间未设置" : timeFilter.date);
                }
                // The loading view is hidden in both branches here and in onFailure, so it never
                // stays visible after the call ends.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SceneDetail> call, Throwable t) {
                // No toast is shown on failure, and sceneDetail stays null, so the edit button
                // does nothing.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

}
