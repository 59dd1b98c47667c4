/*
 * Shows one scene's details. initSurface reads the scene id from the launching intent and, if it
 * is present, fetches the scene asynchronously to fill the name, room, cycle time text and action
 * list. The action list is owned here and shared by reference with the adapter, so each change is
 * made in place and followed by notifyDataSetChanged. Tapping edit opens CycleSceneCreateActivity
 * with the loaded scene, and the data it returns replaces the actions and the time text.
 */
package com.velvilia.IHome.ui.scene.cycle;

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

public class CycleSceneDetailActivity extends BaseActivity {

    /**
     * Taken from every response body, error replies included. It is null until the first reply
     * arrives or when the body is null, and onClick uses that to ignore edit taps that come too
     * early.
     */
    private SceneDetail sceneDetail;
    private long sceneId;
    private SceneDetailActionRuleAdapter adapter;
    /**
     * The same instance is handed to the adapter in initSurface, so it must be cleared and
     * refilled rather than reassigned.
     */
    private ArrayList<ActionRule> actionList = new ArrayList<>();
    private View loadingView;
    private TextView tv_cycle_time;

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_cycle_scene_detail;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        adapter = new SceneDetailActionRuleAdapter(mAct, actionList);
        RecyclerView rv = findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(mAct));
        rv.setAdapter(adapter);

        loadingView = findViewById(R.id.view_loading);

        findViewById(R.id.tv_edit).setOnClickListener(this);
        tv_cycle_time = findViewById(R.id.tv_cycle_time);

        // -1 is the default for a missing extra; with it no request is made and the screen stays
        // empty.
        sceneId = getIntent().getLongExtra("sceneId",-1);
        if (sceneId != -1) {
            loadingView.setVisibility(View.VISIBLE);
            getSceneInfo();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_edit) {
            // scene details not loaded yet
            if (sceneDetail == null || sceneDetail.data == null) {
                return;
            }
            Scene scene = sceneDetail.data.scene;
            Intent intent = new Intent(mAct,CycleSceneCreateActivity.class);
            intent.putExtra("scene",scene);
            startActivityForResult(intent,62);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is present. The returned DataBean must carry
        // a non-null action list, which replaces the current one.
        if (requestCode == 62 && data != null) {
            SceneDetail.DataBean result = (SceneDetail.DataBean) data.getSerializableExtra("data");
            actionList.clear();
            actionList.addAll(result.action);
            adapter.notifyDataSetChanged();
            TimeRuleCreated.TimeRule timeRule = result.timeFilter;
            setTimeView(timeRule);
        }
    }

    private void getSceneInfo() {
        App.networkService.getSceneInfo(App.TOKEN, sceneId + "")
                .enqueue(new Callback<SceneDetail>() {
                    @Override
                    public void onResponse(Call<SceneDetail> call, Response<SceneDetail> response) {
                        // Assigned before the code check, so an error reply with non-null data
                        // still enables the edit button.
                        sceneDetail = response.body();
                        if (sceneDetail != null && sceneDetail.code == 0) {

                            TextView tv_scene_name = findViewById(R.id.tv_scene_name);
                            tv_scene_name.setText(sceneDetail.data.scene.sceneName);

                            String roomName = sceneDetail.data.scene.roomName;
                            TextView tv_scene_room = findViewById(R.id.tv_scene_room);
                            // An empty or null room name falls back to a fixed label.
                            tv_scene_room.setText(TextUtils.isEmpty(roomName) ? "默认房间" : roomName);

                            TimeRuleCreated.TimeRule timeRule = sceneDetail.data.timeFilter;
                            // Without a time filter the cycle time text keeps the visibility set
                            // in the layout.
                            if (timeRule != null) {
                                tv_cycle_time.setVisibility(View.VISIBLE);
                                setTimeView(timeRule);
                            }

                            // Appends rather than replaces; the list is empty here because the
                            // load runs once from initSurface.
                            actionList.addAll(sceneDetail.data.action);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showStatic(mAct,
                                    sceneDetail == null ? "请求异常" : sceneDetail.msg);
                        }

                        // Hidden on both branches and in onFailure so the spinner does not stay
                        // up; a failure shows no message.
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<SceneDetail> call, Throwable t) {
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Builds "days - time" text. Each non-null day adds its label with a leading comma (Monday
     * without one), and time ends as the value of the last set day, so earlier days' times are not
     * shown. Example: only tues="07:30" and fri="21:00" gives ",<Tue>,<Fri>", then " - 21:00" is
     * appended and the leading comma is stripped. With no day set the text is just " - ".
     */
    private void setTimeView(TimeRuleCreated.TimeRule timeRule) {
        StringBuffer sb = new StringBuffer();
        String time = "";
        if (timeRule.mon != null) {
            sb.append("周一");
            time = timeRule.mon;
        }
        if (timeRule.tues != null) {
            sb.append("," + "周二");
            time = timeRule.tues;
        }
        if (timeRule.wed != null) {
            sb.append("," + "周三");
            time = timeRule.wed;
        }
        if (timeRule.thurs != null) {
            sb.append("," + "周四");
            time = timeRule.thurs;
        }
        if (timeRule.fri != null) {
            sb.append("," + "周五");
            time = timeRule.fri;
        }
        if (timeRule.sat != null) {
            sb.append("," + "周六");
            time = timeRule.sat;
        }
        if (timeRule.sun != null) {
            sb.append("," + "周日");
            time = timeRule.sun;
        }
        String s = sb.append(" - " + time).toString();
        // Needed whenever Monday is unset, since the first label appended then begins with a
        // comma.
        if (s.startsWith(",")) s = s.substring(1);
        tv_cycle_time.setText(s);
    }
}
