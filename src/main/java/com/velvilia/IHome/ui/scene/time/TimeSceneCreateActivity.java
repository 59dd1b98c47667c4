/*
 * Edits the actions and the one-time trigger of a time scene passed in as the "scene" extra. On
 * start getRuleInfo loads the scene's current actions and time rule. The user adds devices through
 * DeviceSelectedActivity, edits a device property in the screen SettingUtils picks for its model,
 * deletes actions on the server, and picks a date and time that createTimeRule saves at once. Save
 * needs at least one action and a time rule, then sends a scene update with state 1. Leaving by
 * save, back or the exit dialog ends in onBack, which returns the action list and time rule under
 * result code 179.
 */
package com.velvilia.IHome.ui.scene.time;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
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
import com.velvilia.IHome.bean_result.TimeRuleCreated;
import com.velvilia.IHome.ui.scene.DeviceSelectedActivity;
import com.velvilia.IHome.ui.scene.virseting.SettingUtils;
import com.velvilia.IHome.utils.WindowUtils;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeSceneCreateActivity extends BaseActivity {

    private List<ActionRule> outDevices = new ArrayList<>();
    // 已选择设备 id 列表
    private ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Required extra: getRuleInfo reads its sceneId during initSurface, and createTimeRule and
     * update read it later.
     */
    private Scene scene;
    private TextView tvTime;
    /**
     * Set only from server replies (getRuleInfo or createTimeRule), never built here. Its timeFId
     * is sent with later time saves so they name the same rule.
     */
    private TimeRuleCreated.TimeRule timeRule;
    private boolean isCreate;
    private OutDeviceAdapter outAdapter;
    private View loadingView;

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        setTitleBar();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_time_scene_create;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        loadingView = findViewById(R.id.view_loading);
        tvTime = findViewById(R.id.tv_time);
        // Hidden until a rule with a non-empty date arrives.
        tvTime.setVisibility(View.GONE);
        findViewById(R.id.time_list).setOnClickListener(this);
        tvTime.setOnClickListener(this);
        scene = (Scene) getIntent().getSerializableExtra("scene");
        isCreate = getIntent().getBooleanExtra("isCreate", false);
        RecyclerView rv_out = findViewById(R.id.rv_out);
        rv_out.setLayoutManager(new LinearLayoutManager(mAct));
        outAdapter = new OutDeviceAdapter(mAct, outDevices);

        outAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A position equal to the list size, one past the last action, opens device
                // selection with the ids already in use. Smaller positions are handled by the id
                // of the view tapped inside the row.
                if (position == outDevices.size()) {
                    Intent intent = new Intent(mAct, DeviceSelectedActivity.class);
                    intent.putExtra("type", DeviceSelectedActivity.OUTPUT_DEVICE);
                    intent.putStringArrayListExtra("deviceIdList", selectedIds);
                    intent.putExtra("scene", scene);
                    startActivityForResult(intent, 1);
                } else {
                    switch (v.getId()) {

                        case R.id.item:
                            // The device model decides which settings screen opens. The row's rule
                            // and its position are passed so the result can be written back under
                            // request 12.
                            Class settingClass = SettingUtils.getSettingClass(mAct, outDevices.get(position).model);
                            // 类型错误
                            if (settingClass == null) return;
                            Intent intent = new Intent(mAct, settingClass);
                            intent.putExtra("actionRule", outDevices.get(position));
                            intent.putExtra("position", position);
                            startActivityForResult(intent, 12);
                            break;
                        case R.id.delete:
                            //删除
                            deleteAction(position);
                            break;
                    }

                }

            }
        });

        rv_out.setAdapter(outAdapter);
        // Shows the loading view until the scene answers.
        getRuleInfo();
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 also needs result code 1. The id is recorded once, but the rule is appended
        // even if that device already has an action, so one device can fill several rows.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            ActionRule actionRule = (ActionRule) data.getSerializableExtra("data");
            if (!selectedIds.contains(actionRule.deviceId)) {
                selectedIds.add(actionRule.deviceId);
            }
            outDevices.add(actionRule);
            outAdapter.notifyDataSetChanged();
        }

        if (requestCode == 12 && data != null) {
            ActionRule sourceData = (ActionRule) data.getSerializableExtra("actionRule");
            int position = data.getIntExtra("position", -1);
            if (position == -1) return;
            // Only the three property fields are copied into the existing row object; device and
            // action ids stay as loaded. A position of -1 means the extra was missing, and then
            // nothing changes.
            outDevices.get(position).propIdentifier = sourceData.propIdentifier;
            outDevices.get(position).propName = sourceData.propName;
            outDevices.get(position).propValue = sourceData.propValue;
            outAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                showExitWindow();
                break;
            case R.id.time_list:
                showSelectWindow();
                break;
            case R.id.tv_save:
                // Checks come in this order: at least one action, then a time rule. If either
                // fails, a toast is shown and nothing is sent.
                if (outDevices.size() == 0) {
                    ToastUtils.showStatic(mAct, "请选择输出设备");
                    return;
                }
                if (timeRule == null) {
                    ToastUtils.showStatic(mAct, "请选择过滤时间");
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

    private void onBack() {
        Intent data = new Intent();
        // Packs the in-memory actions and time rule, as last set by the server or the user, into
        // one DataBean under the "data" extra. No server call is made here.
        SceneDetail.DataBean dataBean = new SceneDetail.DataBean();
        dataBean.action = outDevices;
        dataBean.timeFilter = timeRule;
        data.putExtra("data", dataBean);
        setResult(179, data);
        finish();
    }

    private void showSelectWindow() {

        DatePickDialog dialog = new DatePickDialog(this);
        //设置上下年分限制
        dialog.setYearLimt(5);
        //设置标题
        dialog.setTitle("\u9009\u62e9\u65f6\u95f4");
        //设置类型
        dialog.setType(DateType.TYPE_ALL);
        //设置消息体的显示格式，日期格式
        dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        //设置选择回调
        dialog.setOnChangeLisener(null);
        //设置点击确定按钮回调
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // Formatting with seconds and then replacing the last two characters zeroes the
                // seconds, so a pick formatted as "...HH:mm:45" is sent as "...HH:mm:00".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                String format = simpleDateFormat.format(date);
                String substring = format.substring(0, format.length() - 2);
                substring+="00";
                createTimeRule(substring);
            }
        });
        dialog.show();


    }

    // 创建时间规则
    private void createTimeRule(String date) {
        StringBuffer sb = new StringBuffer();
        // The first save sends only the scene id and the date. Once a rule exists, its timeFId is
        // added so the request carries the existing rule's id.
        if (timeRule == null) {
            sb.append("{\"sceneId\":").append(scene.sceneId);
        } else {
            sb.append("{\"sceneId\":").append(scene.sceneId);
            sb.append(",\"timeFId\":").append(timeRule.timeFId);
        }
        // The date goes between quotes without escaping. That holds here because the formatted
        // value has only digits, dashes, colons and a space.
        sb.append(",\"date\":\"").append(date).append("\"}");
        RequestBody requestBody = RequestBody.create(MediaType.
                parse("application/json; charset=utf-8"), sb.toString());
        App.networkService.saveTimeRule(App.TOKEN, requestBody).enqueue(new Callback<TimeRuleCreated>() {
            @Override
            public void onResponse(Call<TimeRuleCreated> call, Response<TimeRuleCreated> response) {
                TimeRuleCreated body = response.body();
                if (body == null || body.code != 0) {
                    ToastUtils.showStatic(mAct, body == null ? "访问异常" : body.msg);
                    return;
                }
                // A successful reply replaces timeRule even when its data is null; in that case
                // the time text keeps its previous state.
                timeRule = body.data;
                if (timeRule != null) {
                    String date1 = timeRule.date;
                    if (TextUtils.isEmpty(date1)) {
                        tvTime.setVisibility(View.GONE);
                    } else {
                        tvTime.setText(date1);
                        tvTime.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Call<TimeRuleCreated> call, Throwable t) {
                ToastUtils.showStatic(mAct, "访问异常");
            }
        });

    }

    // 删除action
    private void deleteAction(final int position) {
        final ActionRule action = outDevices.get(position);
        // The body is the bare numeric actionId rather than a JSON object, sent with a JSON media
        // type.
        RequestBody requestBody = RequestBody.create(MediaType.
                parse("application/json; charset=utf-8"), outDevices.get(position).actionId + "");
        App.networkService.deleteAction(App.TOKEN, requestBody).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData body = response.body();
                if (body != null && body.code == 0) {
                    // action is the one captured when delete was tapped. The row is removed only
                    // after the server confirms. The id is removed by value, because deviceId is a
                    // String.
                    selectedIds.remove(action.deviceId);
                    outDevices.remove(action);
                    outAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showStatic(mAct, body == null ? "请求异常" : body.msg);
                }
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "请求异常");
            }
        });

    }

    private void getRuleInfo() {
        loadingView.setVisibility(View.VISIBLE);
        // Needs scene to be non-null, so a missing "scene" extra fails here during initSurface.
        App.networkService.getSceneInfo(App.TOKEN, scene.sceneId+"").enqueue(new Callback<SceneDetail>() {
            @Override
            public void onResponse(Call<SceneDetail> call, Response<SceneDetail> response) {
                SceneDetail body = response.body();
                if (body != null && body.code == 0) {
                    // The action list is replaced, and the ids of the loaded actions are appended
                    // to selectedIds so device selection receives the devices already in use.
                    outDevices.clear();
                    outDevices.addAll(body.data.action);
                    for (int i = 0; i < outDevices.size(); i++) {
                        selectedIds.add(outDevices.get(i).deviceId);
                    }
                    outAdapter.notifyDataSetChanged();
                    // A null time filter leaves timeRule null, which blocks saving until a time is
                    // picked.
                    timeRule = body.data.timeFilter;
                    if (timeRule != null) {
                        String date1 = timeRule.date;
                        if (TextUtils.isEmpty(date1)) {
                            tvTime.setVisibility(View.GONE);
                        } else {
                            tvTime.setText(date1);
                            tvTime.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    ToastUtils.showStatic(mAct, body == null ? "请求异常" : body.msg);
                }
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SceneDetail> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    //启动时间场景
    private void update(Scene scene) {
        // The JSON is built by hand. Text fields go through JSONObject.quote, which adds quotes
        // and escapes them, while ids and type are written raw; state is always 1 here.
        String content = "{\"roomId\": " + scene.roomId + ",\"roomName\": "
                + JSONObject.quote(scene.roomName) + ",\"sceneDes\": " + JSONObject.quote(scene.sceneDes) +
                ",\"sceneId\": " + scene.sceneId + ",\"sceneName\": " + JSONObject.quote(scene.sceneName) +
                ",\"sceneType\": " + scene.sceneType + ",\"state\": " + 1 + "}";
        RequestBody requestBody = RequestBody.create(MediaType.
                parse("application/json; charset=utf-8"), content);
        App.networkService.updateScene(App.TOKEN, requestBody).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData body = response.body();
                if (body != null && body.code == 0) {
                    ToastUtils.showStatic(mAct, "操作成功, 场景已启动");
                    onBack();
                } else {
                    ToastUtils.showStatic(mAct, body == null ? "请求异常" : body.msg);
                }
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                // On a network failure the screen still closes through onBack, returning the
                // current actions and time rule. A server error reply instead keeps the screen
                // open.
                ToastUtils.showStatic(mAct, "网络错误, 暂时无法启动场景");
                onBack();
            }
        });
    }

    private void showExitWindow() {
        WindowUtils windowUtils = new WindowUtils();
        // The confirm button leaves through onBack without sending the scene update, and cancel
        // only dismisses. Back presses also come here, so they never finish the screen without
        // this dialog.
        windowUtils.create(this, R.layout.window_scene_save, 0, 0, new WindowUtils.OnContentViewInitListener() {
            @Override
            public void onContentViewInited(final Dialog dialog, View contentView) {
                contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                contentView.findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBack();
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
