/*
 * Creates a new scene on the server after the user picks a kind and names it, then opens the
 * editor for that kind. Each of the four kind buttons sets sceneName and sceneType and opens a
 * naming dialog, and the dialog's cancel and commit buttons route back through onClick. Commit
 * sends a SceneCreate built from the room in the intent, or room id 0 with the all-rooms label
 * when none was given. On success it starts the editor matching the type with the created scene
 * and isCreate set to true, then finishes.
 */
package com.velvilia.IHome.ui.scene;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean_params.SceneCreate;
import com.velvilia.IHome.bean_result.Room;
import com.velvilia.IHome.bean_result.SceneCreated;
import com.velvilia.IHome.ui.scene.action.ActionSceneCreateActivity;
import com.velvilia.IHome.ui.scene.cycle.CycleSceneCreateActivity;
import com.velvilia.IHome.ui.scene.time.TimeSceneCreateActivity;
import com.velvilia.IHome.ui.scene.trigger.TriggerSceneCreateActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 创建情景的界面
 */
public class SceneTypeSelectActivity extends BaseActivity {

    /**
     * A new dialog is built on each showCreateWindow, and cancel and commit dismiss the latest
     * one.
     */
    private AlertDialog alertDialog;
    private EditText et_rename;
    private Room room;
    private String roomName;
    private String sceneName;
    /**
     * Scene type sent to the server: 1 from btn_hand, 2 from btn_cycle, 3 from btn_trigger, 4 from
     * btn_time. createScene also uses it to choose the editor screen.
     */
    private int sceneType;

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public void initSurface() {
        initStatusBar();
        findViewById(R.id.btn_trigger).setOnClickListener(this);
        findViewById(R.id.btn_hand).setOnClickListener(this);
        findViewById(R.id.btn_cycle).setOnClickListener(this);
        findViewById(R.id.btn_time).setOnClickListener(this);

        roomName = getIntent().getStringExtra("roomName");
        room = (Room) getIntent().getSerializableExtra("room");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_trigger:
                sceneName = "触发式";
                sceneType = 3;
                showCreateWindow();
                break;
            case R.id.btn_hand:
                sceneName = "手动式";
                sceneType = 1;
                showCreateWindow();
                break;
            case R.id.btn_cycle:
                sceneName = "周期式";
                sceneType = 2;
                showCreateWindow();
                break;
            case R.id.btn_time:
                sceneName = "定时式";
                sceneType = 4;
                showCreateWindow();
                break;
            // cancel and commit belong to the naming dialog; they reach this switch because
            // showCreateWindow registers this activity as their listener.
            case R.id.cancel:
                alertDialog.dismiss();
                break;
            case R.id.commit:
                alertDialog.dismiss();
                createScene();
                break;
        }
    }

    private void showCreateWindow() {
        alertDialog = new AlertDialog.Builder(mAct).create();
        View view = View.inflate(mAct, R.layout.window_add_scene, null);
        // Kept in a field so createScene can read the typed name after the dialog has been
        // dismissed.
        et_rename = view.findViewById(R.id.et_rename);
        ((TextView) view.findViewById(R.id.wtitle)).setText("请先为该" + sceneName + "情景命名");
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.commit).setOnClickListener(this);
        alertDialog.setView(view);
        alertDialog.show();
    }

    private void createScene() {
        String name = et_rename.getText().toString();
        // The dialog is already closed at this point, so an empty name means tapping a kind button
        // again to reopen it.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showStatic(mAct, "情景名称不能为空");
            return;
        }
        // 首先拿到房间id和room
        SceneCreate create;
        // No room in the intent means a scene for all rooms, sent as room id 0; the last
        // constructor argument is 0 in both branches.
        if (room == null) {
            create = new SceneCreate(0L, "全部房间", sceneName, name, sceneType, 0);
        } else {
            create = new SceneCreate(room.id, room.name, sceneName, name, sceneType, 0);
        }
        Call<SceneCreated> call = App.networkService.createScene(App.TOKEN, create);
        call.enqueue(new Callback<SceneCreated>() {
            @Override
            public void onResponse(Call<SceneCreated> call, Response<SceneCreated> response) {
                SceneCreated created = response.body();
                if (created != null && created.code == 0) {
                    Intent intent = null;
                    // The editor is chosen from sceneType as it stands when the response arrives;
                    // a value outside 1 to 4 leaves intent null, so nothing opens and this screen
                    // stays.
                    switch (sceneType) {
                        case 1:
                            intent = new Intent(mAct, ActionSceneCreateActivity.class);
                            break;
                        case 2:
                            intent = new Intent(mAct, CycleSceneCreateActivity.class);
                            break;
                        case 3:
                            intent = new Intent(mAct, TriggerSceneCreateActivity.class);
                            break;
                        case 4:
                            intent = new Intent(mAct, TimeSceneCreateActivity.class);
                            break;
                    }
                    if (intent != null) {
                        intent.putExtra("scene", created.data);
                        intent.putExtra("isCreate",true);
                        startActivity(intent);
                        // This screen closes once the editor starts, so going back from the editor
                        // skips it.
                        finish();
                    }
                } else {
                    ToastUtils.showStatic(mAct, created == null ? "请求异常" : created.msg);
                }
            }

            @Override
            public void onFailure(Call<SceneCreated> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求异常");
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_scene_type_select;
    }
}
