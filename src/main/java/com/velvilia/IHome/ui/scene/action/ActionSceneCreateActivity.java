/*
 * Edits the output actions of an existing scene. It receives the scene through the intent, fetches
 * the scene's current actions from the server, and keeps them in outDevices, with their device ids
 * mirrored in selectedIds for the device picker. Actions are added through the picker (request 1)
 * and edited through a per-model setting screen (request 12). Deleting an action calls the server
 * before the row is dropped. Saving re-submits the scene with state 1, and then onBack returns the
 * current list to the caller with result code 157, just as confirming the exit dialog does.
 */
package com.velvilia.IHome.ui.scene.action;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.scene.OutDeviceAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean.scene.ActionRule;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.velvilia.IHome.bean_result.Scene;
import com.velvilia.IHome.bean_result.SceneDetail;
import com.velvilia.IHome.ui.scene.DeviceSelectedActivity;
import com.velvilia.IHome.ui.scene.virseting.SettingUtils;
import com.velvilia.IHome.utils.WindowUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActionSceneCreateActivity extends BaseActivity {

    private View loadingView;
    /**
     * Scene passed in under the "scene" extra; its sceneId drives the fetch and its fields are
     * re-sent on save, so the intent must carry it.
     */
    private Scene scene;

    /**
     * Actions shown in the list and returned to the caller; the adapter is built over this list
     * and is notified after every change to it.
     */
    private List<ActionRule> outDevices = new ArrayList<>();

    /**
     * Device ids handed to the picker as deviceIdList; picker results add an id only if it is
     * absent, while the initial load adds one id per action.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();

    private OutDeviceAdapter outAdapter;

    @Override
    protected void setStatusBar() {
        super.setTitleBar();
    }

    @Override
    public void initSurface() {
        initStatusBar();
        loadingView = findViewById(R.id.view_loading);
        // Stays visible until the scene fetch below answers or fails.
        loadingView.setVisibility(View.VISIBLE);
        scene = (Scene) getIntent().getSerializableExtra("scene");
        //输出板块
        RecyclerView rvOut = findViewById(R.id.rv_out);
        rvOut.setLayoutManager(new LinearLayoutManager(mAct));
        outAdapter = new OutDeviceAdapter(mAct, outDevices);
        outAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A position equal to the list size lies past the last action and opens the device
                // picker, passing the ids already chosen and the scene.
                if (position == outDevices.size()) {
                    Intent intent = new Intent(mAct, DeviceSelectedActivity.class);
                    intent.putExtra("type", DeviceSelectedActivity.OUTPUT_DEVICE);
                    intent.putStringArrayListExtra("deviceIdList", selectedIds);
                    intent.putExtra("scene", scene);
                    startActivityForResult(intent, 1);
                } else {
                    switch (view.getId()) {
                        case R.id.item:
                            // The editor screen depends on the device model, and a null class from
                            // SettingUtils makes the tap do nothing. The position travels with the
                            // action so the result can be written back to the same row.
                            Class settingClass = SettingUtils.getSettingClass(mAct, outDevices.get(position).model);
                            if (settingClass != null) {
                                Intent intent = new Intent(mAct, settingClass);
                                intent.putExtra("actionRule", outDevices.get(position));
                                intent.putExtra("position", position);
                                startActivityForResult(intent, 12);
                            }
                            break;
                        case R.id.delete:
                            deleteAction(position);
                            break;
                    }
                }
            }
        });
        rvOut.setAdapter(outAdapter);
        getActionRuleInfo();
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result counts only with result code 1 and data; the action is appended even
        // when its device id is already listed, so one device can carry several actions.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            ActionRule actionRule = (ActionRule) data.getSerializableExtra("data");
            if (!selectedIds.contains(actionRule.deviceId))
                selectedIds.add(actionRule.deviceId);
            outDevices.add(actionRule);
            outAdapter.notifyDataSetChanged();
        }
        //编辑返回
        if (requestCode == 12 && data != null) {
            // Editor results are taken whatever the result code; only the property identifier,
            // name and value are copied into the row at the returned position, so its device and
            // actionId stay as loaded. Position -1, the default when absent, skips the update.
            ActionRule actionRule = (ActionRule) data.getSerializableExtra("actionRule");
            int position = data.getIntExtra("position", -1);
            if (position != -1) {
                outDevices.get(position).propIdentifier = actionRule.propIdentifier;
                outDevices.get(position).propName = actionRule.propName;
                outDevices.get(position).propValue = actionRule.propValue;
                outAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                showExitWindow();
                break;
            case R.id.tv_save:
                // Saving needs at least one output action; an empty list shows a toast and sends
                // nothing.
                if (outDevices.size() == 0) {
                    ToastUtils.showStatic(mAct, "请选择输出设备");
                    return;
                }
                update(scene);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showExitWindow();
    }

    /**
     * Wraps the current list as the action field of a SceneDetail.DataBean and returns it with
     * result code 157, whether or not it was saved.
     */
    private void onBack() {
        Intent intent = new Intent();
        SceneDetail.DataBean result = new SceneDetail.DataBean();
        result.action = outDevices;
        intent.putExtra("data", result);
        setResult(157, intent);
        finish();
    }

    /**
     * 删除联动规则
     *
     * @param position position
     */
    private void deleteAction(final int position) {
        final ActionRule action = outDevices.get(position);
        // The body is just the bare actionId text under a JSON content type, e.g. actionId 42
        // sends 42.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                "" + outDevices.get(position).actionId);
        App.networkService.deleteAction(App.TOKEN, requestBody).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData result = response.body();
                if (result != null && result.code == 0) {
                    // The row is removed only after the server reports code 0, by the action
                    // captured when the delete was tapped, so an earlier removal cannot shift it.
                    // The String argument picks remove(Object), which drops the first equal id.
                    selectedIds.remove(action.deviceId);
                    outDevices.remove(action);
                    outAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showStatic(mAct, result == null ? "请求异常" : result.msg);
                }
            }

            // On network failure the row stays.
            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求异常");
            }
        });
    }


    private void getActionRuleInfo() {
        // Called once from initSurface while both lists are empty, so appending the server actions
        // leaves exactly the loaded set, and selectedIds gets one id per action in order.
        App.networkService.getSceneInfo(App.TOKEN, "" + scene.sceneId).enqueue(new Callback<SceneDetail>() {
            @Override
            public void onResponse(Call<SceneDetail> call, Response<SceneDetail> response) {
                SceneDetail result = response.body();
                if (result != null && result.code == 0) {
                    outDevices.addAll(result.data.action);
                    for (int i = 0; i < outDevices.size(); i++) {
                        selectedIds.add(outDevices.get(i).deviceId);
                    }
                    outAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showStatic(mAct, result == null ? "请求异常" : result.msg);
                }
                // Hidden on every answer, successful or not, as well as on network failure.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SceneDetail> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 重新保存场景
     */
    private void update(Scene scene) {
        // The body is built by hand: text fields go through JSONObject.quote, which adds the
        // quotes and escapes, while roomId, sceneId and sceneType are inserted raw as numbers. For
        // example, sceneId 7 in room 3 yields "roomId": 3 and "sceneId": 7.
        String json = "{" +
                "\"roomId\": " + scene.roomId + "," +
                "\"roomName\": " + JSONObject.quote(scene.roomName) + "," +
                "\"sceneDes\": " + JSONObject.quote(scene.sceneDes) + "," +
                "\"sceneId\": " + scene.sceneId + "," +
                "\"sceneName\": " + JSONObject.quote(scene.sceneName) + "," +
                "\"sceneType\": " + scene.sceneType + "," +
                "\"state\": 1" +  //update sceneState
                "}";
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        App.networkService.updateScene(App.TOKEN, requestBody).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData result = response.body();
                // Only code 0 counts as saved; any other code keeps the screen open and shows the
                // server message.
                if (result != null && result.code == 0) {
                    ToastUtils.showStatic(mAct, "操作成功, 场景已启动");
                    onBack();
                } else {
                    ToastUtils.showStatic(mAct, result == null ? "请求异常" : result.msg);
                }
            }

            // On network failure a toast reports the error, and the screen still closes through
            // onBack with the current list.
            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "网络错误, 暂时无法启动场景");
                onBack();
            }
        });
    }

    private void showExitWindow() {
        WindowUtils windowUtils = new WindowUtils();
        // The dialog's cancel button only dismisses it, while commit returns the list through
        // onBack without sending it to the server.
        windowUtils.create(this, R.layout.window_scene_save, 0, 0, new WindowUtils.OnContentViewInitListener() {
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
                        onBack();
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public int setLayout() {
        return R.layout.activity_create_scene_action;
    }


}
