/*
 * Edits a trigger scene: it loads the scene's trigger rule, output actions and weekday time filter
 * from the server, then lets the user change each part before saving. Trigger and output devices
 * are picked in DeviceSelectedActivity, and their properties are edited in a screen chosen by
 * SettingUtils; results come back through onActivityResult into the two lists behind the
 * RecyclerViews. Weekday choices live in TimeAdapter.selectedList and are posted to the server,
 * whose returned rule is stored in timeRule and shown by setTime. Saving needs a trigger, at least
 * one action and a timeRule, then posts the scene with state 1. onBack packs the lists and
 * timeRule into the activity result with code 241.
 */
package com.velvilia.IHome.ui.scene.trigger;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorledex.tangyuan.recyclerview.OnItemClickListener;
import com.dorledex.tangyuan.utils.ToastUtils;
import com.dorledex.tangyuan.utils.window.BottomWindow;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.scene.OutDeviceAdapter;
import com.velvilia.IHome.adapter.scene.TriggerDeviceAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean.scene.ActionRule;
import com.velvilia.IHome.bean_result.ResultNoData;
import com.velvilia.IHome.bean_result.Scene;
import com.velvilia.IHome.bean_result.SceneDetail;
import com.velvilia.IHome.bean_result.TimeRuleCreated;
import com.velvilia.IHome.bean_result.TriggerRuleCreated;
import com.velvilia.IHome.ui.scene.DeviceSelectedActivity;
import com.velvilia.IHome.ui.scene.virseting.SettingUtils;
import com.velvilia.IHome.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 触发场景
 */
public class TriggerSceneCreateActivity extends BaseActivity {

    /**
     * Trigger rules shown in rv_trigger; settings edits, onBack and the settings intent all read
     * only index 0.
     */
    private List<TriggerRuleCreated.TriggerRule> triggerDevices = new ArrayList<>();
    /**
     * Output actions shown in rv_out; onActivityResult and deleteAction index into it by adapter
     * position, so it must stay in step with outAdapter.
     */
    private List<ActionRule> outDevices = new ArrayList<>();
    private TriggerDeviceAdapter triggerAdapter;
    private OutDeviceAdapter outAdapter;
    private Scene scene;
    private boolean isCreate;
    /**
     * Single adapter instance reused by every opening of the weekday dialog, so its selectedList
     * carries the current choice between openings and into createTimeRule.
     */
    private TimeAdapter adapter = new TimeAdapter();
    /**
     * Day labels indexed 0 to 6 starting Monday; the same indexes map to the mon through sun keys
     * in createTimeRule and setTime.
     */
    private String[] times = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Stays null until the server returns a time rule, either from getRuleInfo or createTimeRule;
     * saving is refused while it is null.
     */
    private TimeRuleCreated.TimeRule timeRule;
    /**
     * Set each time the weekday dialog is built, so the t_cancel and t_commit clicks dismiss the
     * dialog that is currently open.
     */
    private Dialog timeDialog;
    private TextView tvTime;
    private View loadingView;
    /**
     * Device ids of the output actions; it is passed to the device picker and kept in step by add,
     * delete and load.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Device id of the current trigger rule, passed to the device picker alongside selectedIds.
     */
    private String triggerId;

    @Override
    public int setLayout() {
        return R.layout.activity_create_scene_trigger;
    }

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public void initSurface() {
        initStatusBar();
        loadingView = findViewById(R.id.view_loading);
        tvTime = findViewById(R.id.tv_time);
        tvTime.setVisibility(View.GONE);
        tvTime.setOnClickListener(this);
        findViewById(R.id.time_list).setOnClickListener(this);
        scene = (Scene) getIntent().getSerializableExtra("scene");
        isCreate = getIntent().getBooleanExtra("isCreate", false);
        // For a new scene, a time rule covering all seven days is requested at once, because
        // selectedList starts full; this reads scene.sceneId, so the "scene" extra must be
        // present.
        if (isCreate) {
            createTimeRule(adapter.selectedList);
        }
        RecyclerView rvTrigger = findViewById(R.id.rv_trigger);
        rvTrigger.setLayoutManager(new LinearLayoutManager(mAct));
        triggerAdapter = new TriggerDeviceAdapter(mAct, triggerDevices);
        triggerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // An empty trigger list opens the picker (request 0); otherwise the tap opens that
                // device's settings screen (request 11).
                if (triggerDevices.size() != 0) {
                    Class<?> settingClass = SettingUtils.getSettingClass(mAct, triggerDevices.get(position).model);
                    // A null class from SettingUtils means the model has no settings screen, and
                    // the tap does nothing.
                    if (settingClass != null) {
                        Intent intent = new Intent(mAct, settingClass);
                        intent.putExtra("triggerRule", triggerDevices.get(0));
                        startActivityForResult(intent, 11);
                    }
                } else {
                    Intent intent = new Intent(mAct, DeviceSelectedActivity.class);
                    intent.putExtra("type", DeviceSelectedActivity.TRIGGER_DEVICE);
                    intent.putStringArrayListExtra("deviceIdList", selectedIds);
                    intent.putExtra("deviceId", triggerId);
                    intent.putExtra("scene", scene);
                    startActivityForResult(intent, 0);
                }
            }
        });
        rvTrigger.setAdapter(triggerAdapter);

        RecyclerView rvOut = findViewById(R.id.rv_out);
        rvOut.setLayoutManager(new LinearLayoutManager(mAct));
        outAdapter = new OutDeviceAdapter(mAct, outDevices);
        outAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A position equal to the list size is the row past the last action, which opens
                // the output device picker with request code 1.
                if (position == outDevices.size()) {
                    Intent intent = new Intent(mAct, DeviceSelectedActivity.class);
                    intent.putExtra("type", DeviceSelectedActivity.OUTPUT_DEVICE);
                    intent.putStringArrayListExtra("deviceIdList", selectedIds);
                    intent.putExtra("deviceId", triggerId);
                    intent.putExtra("scene", scene);
                    startActivityForResult(intent, 1);
                } else {
                    // The same listener serves the delete button and the row body, told apart by
                    // the clicked view id.
                    switch (v.getId()) {
                        case R.id.delete:
                            deleteAction(position);
                            break;
                        case R.id.item:
                            Class<?> settingClass = SettingUtils.getSettingClass(mAct, outDevices.get(position).model);
                            if (settingClass != null) {
                                Intent intent = new Intent(mAct, settingClass);
                                intent.putExtra("actionRule", outDevices.get(position));
                                intent.putExtra("position", position);
                                startActivityForResult(intent, 12);
                            }
                            break;
                    }

                }
            }
        });
        rvOut.setAdapter(outAdapter);
        getRuleInfo();
        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    /**
     * Backs the weekday ListView; selectedList holds day indexes 0 to 6, not positions of a
     * filtered list, and its order is the order days were added.
     */
    private class TimeAdapter extends BaseAdapter {
        ArrayList<Integer> selectedList = new ArrayList<>();

        /**
         * All seven days start selected.
         */
        TimeAdapter() {
            for (int i = 0; i < 7; i++) {
                selectedList.add(i);
            }
        }

        @Override
        public int getCount() {
            return times.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the check image is reset on every bind from selectedList, not
            // only on inflate.
            convertView = convertView == null ? View.inflate(mAct, R.layout.item_time_select, null) : convertView;
            TextView tvTime = convertView.findViewById(R.id.tv1);
            tvTime.setText(times[position]);
            ((ImageView) convertView.findViewById(R.id.right_img))
                    .setImageResource(selectedList.contains(position) ? R.mipmap.pop_time_check : R.mipmap.pop_time_uncheck);
            return convertView;
        }

        public void toggleDay(int pos) {
            if (selectedList.contains(pos)) {
                // Integer.valueOf forces remove(Object): with all days selected, toggling 3 drops
                // the value 3, whereas remove(3) would drop whatever sits at index 3.
                selectedList.remove(Integer.valueOf(pos));
            } else {
                selectedList.add(pos);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Output picker result: the device id is recorded once, while the action is always
        // appended, so two actions on one device give one id.
        if (requestCode == 1 && resultCode == 1 && data != null) {
            ActionRule actionRule = (ActionRule) data.getSerializableExtra("data");
            if (!selectedIds.contains(actionRule.deviceId)) {
                selectedIds.add(actionRule.deviceId);
            }
            outDevices.add(actionRule);
            outAdapter.notifyDataSetChanged();
        }
        // 0 is also Activity.RESULT_CANCELED, so the data null check is what filters out a cancel
        // that returns no Intent.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            TriggerRuleCreated.TriggerRule triggerRule = (TriggerRuleCreated.TriggerRule) data.getSerializableExtra("data");
            triggerId = triggerRule.deviceId;
            triggerDevices.add(triggerRule);
            triggerAdapter.notifyDataSetChanged();
        }
        // Any result code is accepted here; only the property fields are copied into the action at
        // the returned position, keeping its ids.
        if (requestCode == 12 && data != null) {
            ActionRule rule = (ActionRule) data.getSerializableExtra("actionRule");
            int pos = data.getIntExtra("position", -1);
            if (pos != -1) {
                outDevices.get(pos).propIdentifier = rule.propIdentifier;
                outDevices.get(pos).propName = rule.propName;
                outDevices.get(pos).propValue = rule.propValue;
                outAdapter.notifyDataSetChanged();
            }
        }
        // Copies the edited condition onto the first trigger rule; it needs triggerDevices to be
        // non-empty.
        if (requestCode == 11 && data != null) {
            TriggerRuleCreated.TriggerRule rule = (TriggerRuleCreated.TriggerRule) data.getSerializableExtra("triggerRule");
            triggerDevices.get(0).operator = rule.operator;
            triggerDevices.get(0).propIdentifier = rule.propIdentifier;
            triggerDevices.get(0).propName = rule.propName;
            triggerDevices.get(0).propValue = rule.propValue;
            triggerAdapter.notifyDataSetChanged();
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
                timeDialog.dismiss();
                break;
            case R.id.t_commit:
                timeDialog.dismiss();
                createTimeRule(adapter.selectedList);
                break;
            // Checks run in order trigger, output, time filter, and the first missing one stops
            // the save with its toast.
            case R.id.tv_save:
                if (triggerDevices.size() == 0) {
                    ToastUtils.showStatic(mAct, "请选择触发设备");
                    return;
                }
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

    /**
     * Builds the result from the current in-memory state, not from a server reply; bean.rule stays
     * unset when there is no trigger.
     */
    private void onBack() {
        Intent data = new Intent();
        SceneDetail.DataBean bean = new SceneDetail.DataBean();
        bean.action = outDevices;
        if (triggerDevices.size() > 0) {
            bean.rule = triggerDevices.get(0);
        }
        bean.timeFilter = timeRule;
        data.putExtra("data", bean);
        setResult(241, data);
        finish();
    }


    /**
     * Cancel only dismisses: toggles already made stay in selectedList and are what the next
     * commit sends.
     */
    private void showSelectWindow() {
        BottomWindow.getInstance().show(mAct, R.layout.window_time_select, ViewGroup.LayoutParams.WRAP_CONTENT,
                new BottomWindow.ViewSetting() {
                    @Override
                    public void onSetting(Dialog dialog, View contentView) {
                        timeDialog = dialog;
                        ListView listView = contentView.findViewById(R.id.list_view);
                        contentView.findViewById(R.id.t_cancel).setOnClickListener(TriggerSceneCreateActivity.this);
                        contentView.findViewById(R.id.t_commit).setOnClickListener(TriggerSceneCreateActivity.this);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                adapter.toggleDay(position);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
    }

    /**
     * Posts the chosen days as a hand-built JSON body with a fixed 06:00:00 time per day. Example:
     * sceneId 5, no timeRule yet, list [0, 2] gives
     * {"sceneId":5,"mon":"06:00:00","wed":"06:00:00"}. An empty list shows a toast and sends
     * nothing.
     */
    private void createTimeRule(ArrayList<Integer> list) {
        if (list.size() == 0) {
            ToastUtils.showStatic(mAct, "你还没有选择时间");
            return;
        }
        StringBuffer content = new StringBuffer();
        // Once a rule exists its timeFId is sent as well, so later commits carry the id of the
        // rule held in timeRule.
        if (timeRule == null) {
            content = content.append("{\"sceneId\":").append(scene.sceneId);
        } else {
            content = content.append("{\"sceneId\":").append(scene.sceneId).append(",\"timeFId\":").append(timeRule.timeFId);
        }
        for (int i = 0; i < list.size(); i++) {
            switch (list.get(i)) {
                case 0:
                    content = content.append(",\"mon\":\"06:00:00\"");
                    break;
                case 1:
                    content = content.append(",\"tues\":\"06:00:00\"");
                    break;
                case 2:
                    content = content.append(",\"wed\":\"06:00:00\"");
                    break;
                case 3:
                    content = content.append(",\"thurs\":\"06:00:00\"");
                    break;
                case 4:
                    content = content.append(",\"fri\":\"06:00:00\"");
                    break;
                case 5:
                    content = content.append(",\"sat\":\"06:00:00\"");
                    break;
                case 6:
                    content = content.append(",\"sun\":\"06:00:00\"");
                    break;
            }
        }
        content = content.append("}");

        // The string is passed to RequestBody as built; days are appended in selectedList order,
        // which may not be Monday first.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content.toString());

        App.networkService.saveTimeRule(App.TOKEN, body).enqueue(new Callback<TimeRuleCreated>() {
            @Override
            public void onResponse(Call<TimeRuleCreated> call, Response<TimeRuleCreated> response) {
                TimeRuleCreated body = response.body();
                // On code 0 the returned rule replaces timeRule, and setTime rebuilds selectedList
                // from it, so the dialog shows what the server stored.
                if (body != null && body.code == 0) {
                    timeRule = body.data;
                    setTime();
                } else {
                    ToastUtils.showStatic(mAct, body == null ? "访问异常" : body.msg);
                }
            }

            @Override
            public void onFailure(Call<TimeRuleCreated> call, Throwable t) {
                ToastUtils.showStatic(mAct, "访问异常");
            }
        });

    }

    /**
     * The action is captured before the request so the callback removes that object even if the
     * list shifts meanwhile.
     */
    private void deleteAction(final int position) {
        final ActionRule action = outDevices.get(position);
        // The body is the bare actionId as text, sent with a JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "" + outDevices.get(position).actionId);
        App.networkService.deleteAction(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
            @Override
            public void onResponse(Call<ResultNoData> call, Response<ResultNoData> response) {
                ResultNoData body = response.body();
                // The row is removed only after the server confirms with code 0. The action
                // captured when the request was sent is the one removed.
                if (body != null && body.code == 0) {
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

    /**
     * Replaces both lists with the server's copy; the loading view is hidden on success, on error
     * codes and on failure, while failure shows no toast.
     */
    private void getRuleInfo() {
        loadingView.setVisibility(View.VISIBLE);
        App.networkService.getSceneInfo(App.TOKEN, "" + scene.sceneId).enqueue(new Callback<SceneDetail>() {
            @Override
            public void onResponse(Call<SceneDetail> call, Response<SceneDetail> response) {
                SceneDetail body = response.body();
                if (body != null && body.code == 0) {
                    triggerDevices.clear();
                    if (body.data.rule != null) {
                        triggerDevices.add(body.data.rule);
                        triggerId = body.data.rule.deviceId;
                        triggerAdapter.notifyDataSetChanged();
                    }
                    outDevices.clear();
                    outDevices.addAll(body.data.action);
                    // Ids are appended without clearing selectedIds first, so a second load would
                    // add them again.
                    for (int i = 0; i < outDevices.size(); i++) {
                        selectedIds.add(outDevices.get(i).deviceId);
                    }
                    outAdapter.notifyDataSetChanged();
                    TimeRuleCreated.TimeRule timeFilter = body.data.timeFilter;
                    if (timeFilter != null) {
                        timeRule = timeFilter;
                        setTime();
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

    /**
     * Escapes backslashes and quotes so the text can sit inside a JSON string literal.
     */
    private static String jsonEscape(String text) {
        // A null value becomes the text null, and since callers wrap the result in quotes it
        // reaches the server as the string "null".
        if (text == null) {
            return "null";
        }
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again: a"b becomes a\"b, while the reverse order would give a\\"b.
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Sends only the scene's own fields; trigger, actions and time filter are already stored by
     * their own requests.
     */
    private void update(Scene scene) {
        // state is always sent as 1, which the success toast reports as the scene being started.
        String content = "{" +
                "\"roomId\": " + scene.roomId + "," +
                "\"roomName\": \"" + jsonEscape(scene.roomName) + "\"," +
                "\"sceneDes\": \"" + jsonEscape(scene.sceneDes) + "\"," +
                "\"sceneId\":" + " " + scene.sceneId + "," +
                "\"sceneName\": \"" + jsonEscape(scene.sceneName) + "\"," +
                "\"sceneType\": " + scene.sceneType + "," +
                "\"state\": 1" +
                "}";
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content);
        App.networkService.updateScene(App.TOKEN, body).enqueue(new Callback<ResultNoData>() {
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

            // On network failure the screen still returns its current data and closes, after the
            // error toast.
            @Override
            public void onFailure(Call<ResultNoData> call, Throwable t) {
                ToastUtils.showStatic(mAct, "网络错误, 暂时无法启动场景");
                onBack();
            }
        });
    }

    /**
     * Rebuilds selectedList and the label from the non-null day fields of timeRule, so it needs
     * timeRule to be set.
     */
    private void setTime() {
        adapter.selectedList.clear();
        StringBuilder sb = new StringBuilder();
        if (timeRule.mon != null) {
            sb.append("周一");
            adapter.selectedList.add(0);
        }
        if (timeRule.tues != null) {
            sb.append(",周二");
            adapter.selectedList.add(1);
        }
        if (timeRule.wed != null) {
            sb.append(",周三");
            adapter.selectedList.add(2);
        }
        if (timeRule.thurs != null) {
            sb.append(",周四");
            adapter.selectedList.add(3);
        }
        if (timeRule.fri != null) {
            sb.append(",周五");
            adapter.selectedList.add(4);
        }
        if (timeRule.sat != null) {
            sb.append(",周六");
            adapter.selectedList.add(5);
        }
        if (timeRule.sun != null) {
            sb.append(",周日");
            adapter.selectedList.add(6);
        }
        String result = sb.toString();
        // Every day but Monday is written with a leading comma; with only tues and sun set the
        // text is ",周二,周日", trimmed to "周二,周日".
        if (result.startsWith(",")) {
            result = result.substring(1);
        }
        // If no day is set the label becomes empty but is still made visible.
        tvTime.setText(result);
        tvTime.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Used for both the toolbar back icon and the system back key, so leaving always goes through
     * this dialog.
     */
    private void showExitWindow() {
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
                        // Confirming returns the current data without calling update, so the scene
                        // state is not posted.
                        TriggerSceneCreateActivity.this.onBack();
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
