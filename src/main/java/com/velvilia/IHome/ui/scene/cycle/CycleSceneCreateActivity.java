/*
 * initSurface loads the scene's current actions and time rule from the server and shows them. Rows
 * of the action list open device selection (request 1), a per-model setting screen (request 12),
 * or a server-side delete; onActivityResult and the callbacks write the outcome back into
 * outDevices. The weekday sheet leads to a time picker, whose time and the sheet's days are posted
 * as the rule; the server's reply replaces timeRule. Save requires at least one action and a rule,
 * then sets the scene's state to 1 and returns.
 */
package com.velvilia.IHome.ui.scene.cycle;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.dorledex.tangyuan.utils.window.BottomWindow;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.WeekSelectedAdapter;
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

/**
 * Edits a cycle scene's actions and its weekly time rule: the days it repeats on and one time of
 * day. The "scene" extra must be present. Leaving returns a SceneDetail.DataBean under "data".
 */
public class CycleSceneCreateActivity extends BaseActivity {

    /**
     * The adapter renders this same list, so every change needs notifyDataSetChanged. The adapter
     * also shows one extra row after the last action, at position equal to the size.
     */
    private List<ActionRule> outDevices = new ArrayList<>();
    // 已选择设备 id 列表
    private ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Passed on to device selection, and its sceneId goes into every request, so it is read right
     * away by getRuleInfo.
     */
    private Scene scene;
    private TextView tvTime;
    /**
     * Stays null until the loaded scene has a rule or one is created. Save refuses while it is
     * null, and the weekday adapter is built from it.
     */
    private TimeRuleCreated.TimeRule timeRule;
    private OutDeviceAdapter outAdapter;
    private WeekSelectedAdapter weekAdapter;
    /**
     * Set when the weekday sheet is built. t_cancel and t_commit exist only inside that sheet, so
     * this is assigned whenever they are tapped.
     */
    private Dialog weekDialog;
    private View loadingView;

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        setTitleBar();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_cycle_scene_create;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        loadingView = findViewById(R.id.view_loading);
        tvTime = findViewById(R.id.tv_time);
        // Hidden until setTimeView has a rule to show.
        tvTime.setVisibility(View.GONE);
        findViewById(R.id.time_list).setOnClickListener(this);
        scene = (Scene) getIntent().getSerializableExtra("scene");
        RecyclerView rv_out = findViewById(R.id.rv_out);
        rv_out.setLayoutManager(new LinearLayoutManager(mAct));
        outAdapter = new OutDeviceAdapter(mAct, outDevices);

        outAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The row after the last action opens device selection.
                if (position == outDevices.size()) {
                    // The current device ids and the scene go along with request code 1;
                    // onActivityResult appends the action that comes back.
                    Intent intent = new Intent(mAct, DeviceSelectedActivity.class);
                    intent.putExtra("type", DeviceSelectedActivity.OUTPUT_DEVICE);
                    intent.putStringArrayListExtra("deviceIdList", selectedIds);
                    intent.putExtra("scene", scene);
                    startActivityForResult(intent, 1);
                } else {
                    switch (v.getId()) {
                        case R.id.item:
                            // The row's model picks the setting screen; an unknown model leaves
                            // the tap without effect.
                            Class settingClass = SettingUtils.getSettingClass(mAct, outDevices.get(position).model);
                            // 类型错误
                            if (settingClass == null) return;
                            Intent intent = new Intent(mAct, settingClass);
                            intent.putExtra("actionRule", outDevices.get(position));
                            intent.putExtra("position", position);
                            // The position goes out and comes back, so the edited values land on
                            // the same row.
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
        // Runs asynchronously; the list and the time label fill in when the response arrives.
        getRuleInfo();
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked action returns with result code 1, not RESULT_OK. Its device id is added only
        // once, but the action is appended every time, so several actions can share one device.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            ActionRule actionRule = (ActionRule) data.getSerializableExtra("data");
            if (!selectedIds.contains(actionRule.deviceId)) {
                selectedIds.add(actionRule.deviceId);
            }
            outDevices.add(actionRule);
            outAdapter.notifyDataSetChanged();
        }

        // The result code is not checked here; any return carrying data copies only the three
        // property fields into the existing row and leaves its other fields as they were.
        if (requestCode == 12 && data != null) {
            ActionRule sourceData = (ActionRule) data.getSerializableExtra("actionRule");
            int position = data.getIntExtra("position", -1);
            if (position == -1) return;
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
            case R.id.t_cancel:
                weekDialog.dismiss();
                break;
            case R.id.t_commit:
                // The days are checked before the time is asked for; with none the sheet stays.
                if ("}".equals(weekAdapter.getWeekData(""))) {
                    ToastUtils.showStatic(mAct, "你还没有选择时间");
                    return;
                }
                weekDialog.dismiss();
                showTimeWindow();
                break;
            case R.id.tv_save:
                // Actions are checked before the time rule, so with neither set only the device
                // message shows.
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
        // The back key opens the confirm dialog instead of finishing at once.
        showExitWindow();
    }

    /**
     * Hands the current actions and time rule back to the caller and finishes.
     */
    private void onBack() {
        // Leaving through the confirm dialog skips both save checks, so the rule here may be null
        // and the list may be empty.
        Intent data = new Intent();
        SceneDetail.DataBean dataBean = new SceneDetail.DataBean();
        dataBean.action = outDevices;
        dataBean.timeFilter = timeRule;
        data.putExtra("data", dataBean);
        // Callers must test for result code 179, not RESULT_OK, to read "data".
        setResult(179, data);
        finish();
    }

    /** The weekday sheet starts from the saved rule each time; a tap toggles a day locally. */
    private void showSelectWindow() {
        BottomWindow.getInstance().show(mAct, R.layout.window_week_select, ViewGroup.LayoutParams.WRAP_CONTENT,
                new BottomWindow.ViewSetting() {
                    @Override
                    public void onSetting(Dialog dialog, View contentView) {
                        weekDialog = dialog;
                        weekAdapter = new WeekSelectedAdapter(mAct, timeRule);
                        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
                        recyclerView.setLayoutManager(new LinearLayoutManager(mAct));
                        recyclerView.setAdapter(weekAdapter);
                        // The sheet's buttons go through the activity's onClick, which is why the
                        // dialog and adapter are kept in fields.
                        contentView.findViewById(R.id.t_cancel).setOnClickListener(CycleSceneCreateActivity.this);
                        contentView.findViewById(R.id.t_commit).setOnClickListener(CycleSceneCreateActivity.this);
                    }
                });
    }

    private void showTimeWindow() {
        // The picker shows only hours and minutes, and the chosen time is formatted as a
        // zero-padded "HH:mm" such as 08:05.
        DatePickDialog dialog = new DatePickDialog(this);
        //设置标题
        dialog.setTitle("\u9009\u62e9\u65f6\u95f4");
        //设置类型
        dialog.setType(DateType.TYPE_HM);
        dialog.setMessageFormat("HH:mm");
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                createTimeRule(new SimpleDateFormat("HH:mm", Locale.CHINA).format(date));
            }
        });
        dialog.show();
    }

    // 创建时间规则
    private void createTimeRule(String hhmm) {
        // With an existing rule its timeFId is sent too, so the rule is replaced, days left out
        // included.
        String content = "{\"sceneId\":" + scene.sceneId
                + (timeRule != null ? ",\"timeFId\":" + timeRule.timeFId : "") + weekAdapter.getWeekData(hhmm);
        // Example: sceneId 7 with an existing timeFId 3 starts the text as
        // {"sceneId":7,"timeFId":3, and the adapter's text for the chosen days and time must
        // finish the object, closing brace included.
        RequestBody requestBody = RequestBody.create(MediaType.
                parse("application/json; charset=utf-8"), content);
        App.networkService.saveTimeRule(App.TOKEN, requestBody).enqueue(new Callback<TimeRuleCreated>() {
            @Override
            public void onResponse(Call<TimeRuleCreated> call, Response<TimeRuleCreated> response) {
                TimeRuleCreated body = response.body();
                if (body == null || body.code != 0) {
                    ToastUtils.showStatic(mAct, body == null ? "访问异常" : body.msg);
                    return;
                }
                // The stored rule from the server replaces the local one, so the next edit carries
                // its timeFId and replaces it rather than adding a new rule.
                timeRule = body.data;
                setTimeView();
            }

            @Override
            public void onFailure(Call<TimeRuleCreated> call, Throwable t) {
                ToastUtils.showStatic(mAct, "访问异常");
            }
        });
    }

    /** Shows the set days and the time, e.g. "周一,周三 - 08:00". */
    private void setTimeView() {
        if (timeRule == null) return;
        String[] days = {timeRule.mon, timeRule.tues, timeRule.wed, timeRule.thurs, timeRule.fri, timeRule.sat, timeRule.sun};
        String[] weeks = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        StringBuilder sb = new StringBuilder();
        String time = "";
        // The shown time comes from the last set day. For example, Monday "08:00" and Sunday
        // "09:00" display as "周一,周日 - 09:00".
        for (int i = 0; i < days.length; i++) {
            if (days[i] != null) {
                sb.append(",").append(weeks[i]);
                time = days[i];
            }
        }
        // substring(1) drops the leading comma. With no day set, the label reads " - " followed by
        // an empty time.
        tvTime.setText((sb.length() > 0 ? sb.substring(1) : "") + " - " + time);
        tvTime.setVisibility(View.VISIBLE);
    }

    // 删除action
    private void deleteAction(final int position) {
        // The action object is captured so the callback removes this exact entry even if positions
        // shift while the request runs.
        final ActionRule action = outDevices.get(position);
        // The body is the bare actionId as text. The row stays in the list until the server
        // confirms the delete.
        RequestBody requestBody = RequestBody.create(MediaType.
                parse("application/json; charset=utf-8"), outDevices.get(position).actionId + "");
        App.networkService.deleteAction(App.TOKEN, requestBody).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData body = response.body();
                if (body != null && body.code == 0) {
                    // Only one occurrence of the device id is removed.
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
        App.networkService.getSceneInfo(App.TOKEN, scene.sceneId + "").enqueue(new Callback<SceneDetail>() {
            @Override
            public void onResponse(Call<SceneDetail> call, Response<SceneDetail> response) {
                SceneDetail body = response.body();
                if (body != null && body.code == 0) {
                    // The list is cleared before filling, and selectedIds gets one entry per
                    // loaded action.
                    outDevices.clear();
                    outDevices.addAll(body.data.action);
                    for (int i = 0; i < outDevices.size(); i++) {
                        selectedIds.add(outDevices.get(i).deviceId);
                    }
                    outAdapter.notifyDataSetChanged();
                    timeRule = body.data.timeFilter;
                    setTimeView();
                } else {
                    ToastUtils.showStatic(mAct, body == null ? "请求异常" : body.msg);
                }
                // The loading view is hidden on both outcomes of a received response.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<SceneDetail> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    //启动周期场景
    private void update(Scene scene) {
        // JSONObject.quote escapes the three text fields and adds their quotes, while numbers are
        // inserted as they are. The state is always sent as 1.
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
                    // The caller gets the result only after the server accepts the update.
                    onBack();
                } else {
                    ToastUtils.showStatic(mAct, body == null ? "请求异常" : body.msg);
                }
            }

            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "网络错误, 暂时无法启动场景");
                // On a network failure the activity still returns its current actions and rule to
                // the caller.
                onBack();
            }
        });
    }

    private void showExitWindow() {
        // Confirming leaves through onBack without calling update, so the scene state is not sent.
        new WindowUtils().create(this, R.layout.window_scene_save, 0, 0, new WindowUtils.OnContentViewInitListener() {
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
                        // onBack finishes the activity before the dialog is dismissed.
                        onBack();
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
