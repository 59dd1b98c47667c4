/*
 * Shows one trigger scene: its name, room, trigger condition, action list and weekday filter. A
 * sceneId from the intent starts a server load that fills these views. The edit button passes the
 * loaded Scene to TriggerSceneCreateActivity. The edit result comes back through onActivityResult
 * as a SceneDetail.DataBean and redraws the same parts through the shared fields actionList and
 * triggerRule and the tv_cycle_time view. setTriggerRuleView finds the trigger device in the local
 * GreenDao table and turns the rule into one readable "property -> operator -> value" line.
 */
package com.velvilia.IHome.ui.scene.trigger;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lorvolix.gen.AllSubDeviceDao;

import com.dorledex.tangyuan.utils.ToastUtils;
import com.velvilia.IHome.R;
import com.velvilia.IHome.adapter.scene.SceneDetailActionRuleAdapter;
import com.velvilia.IHome.base.App;
import com.velvilia.IHome.base.BaseActivity;
import com.velvilia.IHome.bean.device.AllSubDevice;
import com.velvilia.IHome.bean.scene.ActionRule;
import com.velvilia.IHome.bean_result.Scene;
import com.velvilia.IHome.bean_result.SceneDetail;
import com.velvilia.IHome.bean_result.TimeRuleCreated;
import com.velvilia.IHome.bean_result.TriggerRuleCreated;
import com.velvilia.IHome.utils.GreenDaoHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TriggerSceneDetailActivity extends BaseActivity {
    /**
     * The list owned by the adapter; it is changed in place and then followed by
     * notifyDataSetChanged rather than replaced, so the adapter keeps seeing the same list object.
     */
    private List<ActionRule> actionList = new ArrayList<>();
    private SceneDetailActionRuleAdapter adapter;
    /**
     * Rule read by setTriggerRuleView; the load and the edit result each assign it just before
     * calling that method.
     */
    private TriggerRuleCreated.TriggerRule triggerRule;
    private TextView tv_cycle_time;
    private long sceneId;
    /**
     * Last body returned by the load; it stays null until the server answers, which is what the
     * edit button checks.
     */
    private SceneDetail sceneDetail;

    @Override
    protected void setStatusBar() {
        setTitleBar();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_scene_detail;
    }

    @Override
    public void initSurface() {
        initStatusBar();
        findViewById(R.id.tv_edit).setOnClickListener(this);
        adapter = new SceneDetailActionRuleAdapter(mAct, actionList);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mAct));
        recyclerView.setAdapter(adapter);

        tv_cycle_time = findViewById(R.id.tv_cycle_time);

        // -1 is the fallback when no sceneId extra is passed; then nothing is loaded and the views
        // stay at their layout defaults.
        sceneId = getIntent().getLongExtra("sceneId", -1);
        if (sceneId != -1)
            getSceneInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_edit) {
            // sceneDetail is only assigned in getSceneInfo's callback, so the editor opens only
            // once that load has brought the scene.
            if (sceneDetail == null || sceneDetail.data == null) {
                return;
            }
            Scene scene = sceneDetail.data.scene;
            Intent intent = new Intent(mAct, TriggerSceneCreateActivity.class);
            intent.putExtra("scene", scene);
            // 77 is the request code that onActivityResult matches.
            startActivityForResult(intent, 77);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 77 with a data intent is handled, and resultCode is not checked, so
        // any return that carries data redraws the screen.
        if (requestCode == 77 && data != null) {
            SceneDetail.DataBean dataBean = (SceneDetail.DataBean) data.getSerializableExtra("data");
            // Unlike the first load, the list is cleared first, so the edited actions replace the
            // old ones instead of being appended.
            actionList.clear();
            actionList.addAll(dataBean.action);
            adapter.notifyDataSetChanged();

            triggerRule = dataBean.rule;
            setTriggerRuleView();

            TimeRuleCreated.TimeRule timeRule = dataBean.timeFilter;
            setCycleTime(timeRule);
        }
    }

    private void getSceneInfo() {
        App.networkService.getSceneInfo(App.TOKEN, sceneId + "")
                .enqueue(new Callback<SceneDetail>() {
                    @Override
                    public void onResponse(Call<SceneDetail> call, Response<SceneDetail> response) {
                        sceneDetail = response.body();
                        // A null body shows a fixed toast and a nonzero code shows the server's
                        // msg; in both cases no view is changed.
                        if (sceneDetail == null || sceneDetail.code != 0) {
                            ToastUtils.showStatic(mAct, sceneDetail == null ? "请求异常": sceneDetail.msg);
                            return;
                        }

                        ((TextView)findViewById(R.id.tv_scene_name)).setText(sceneDetail.data.scene.sceneName);
                        // An empty or null room name falls back to the default room label.
                        String roomName = sceneDetail.data.scene.roomName;
                        ((TextView)findViewById(R.id.tv_scene_room)).setText(TextUtils.isEmpty(roomName)? "默认房间": roomName);

                        triggerRule = sceneDetail.data.rule;
                        setTriggerRuleView();

                        // Appends to whatever the list already holds.
                        actionList.addAll(sceneDetail.data.action);
                        adapter.notifyDataSetChanged();

                        TimeRuleCreated.TimeRule timeRule = sceneDetail.data.timeFilter;
                        setCycleTime(timeRule);
                    }

                    @Override
                    public void onFailure(Call<SceneDetail> call, Throwable t) {

                    }
                });
    }

    /**
     * Builds a comma-separated weekday label from the non-null day fields, Monday to Sunday; a
     * null timeRule leaves the view untouched.
     */
    private void setCycleTime(TimeRuleCreated.TimeRule timeRule) {
        if (timeRule != null) {
            tv_cycle_time.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            if (timeRule.mon != null) {
                sb.append("周一");
            }
            if (timeRule.tues != null) {
                sb.append(",周二");
            }
            if (timeRule.wed != null) {
                sb.append(",周三");
            }
            if (timeRule.thurs != null) {
                sb.append(",周四");
            }
            if (timeRule.fri != null) {
                sb.append(",周五");
            }
            if (timeRule.sat != null) {
                sb.append(",周六");
            }
            if (timeRule.sun != null) {
                sb.append(",周日");
            }
            String str = sb.toString();
            // Every day after Monday is added with a leading comma, so without Monday the text
            // starts with a comma that is cut here; with tues and fri set, ",周二,周五" becomes
            // "周二,周五".
            str = str.startsWith(",") ? str.substring(1) : str;
            tv_cycle_time.setText(str);
        }
    }

    private void setTriggerRuleView() {
        if (triggerRule != null) {
            // Looks up the trigger's device in the local GreenDao table by iotId. A device missing
            // there (deleted or not yet synced) shows the rule's own name, else its raw deviceId,
            // and the rule's model.
            List<AllSubDevice> devices = GreenDaoHelper.getDao().getAllSubDeviceDao().queryBuilder()
                    .where(AllSubDeviceDao.Properties.IotId.eq(triggerRule.deviceId)).build().list();
            AllSubDevice allSubDevice;
            if (devices.size() > 0) {
                allSubDevice = devices.get(0);
            } else {
                allSubDevice = new AllSubDevice();
                allSubDevice.nickName = triggerRule.nickName;
                allSubDevice.modelName = triggerRule.deviceId;
                allSubDevice.model = triggerRule.model;
            }

            ((TextView)findViewById(R.id.tv_device_id)).setText(TextUtils.isEmpty(allSubDevice.nickName) ? allSubDevice.modelName : allSubDevice.nickName);

            // Maps the three comparison symbols to labels; any other symbol leaves this null, and
            // only the humidity, level and temperature cases use it.
            String operator = null;
            switch (triggerRule.operator) {
                case "=":
                    operator = "等于";
                    break;
                case ">":
                    operator = "大于";
                    break;
                case "<":
                    operator = "小于";
                    break;
            }

            String propIdentifier = triggerRule.propIdentifier;

            String operatorText = null;
            // The identifier picks the format. Switch-type identifiers map propValue "0" to the
            // off or inactive text and any other value to the on text. Numeric identifiers show
            // the operator label and the value with a unit. Unknown identifiers show the raw
            // identifier. For example, Temperature_1 with ">" and "25" gives propName + " -> 大于 ->
            // 25℃".
            switch (propIdentifier) {
                case "0x03A3_1":
                    // allSubDevice.model comes from the stored device row or, if none, from the
                    // rule itself. Models 1205 and 1208 read the value as activity detected or
                    // not; other models read it as alarm triggered or not.
                    operatorText = allSubDevice.model.equals("1205") || allSubDevice.model.equals("1208") ? triggerRule.propName + " -> 等于 -> " + ("0".equals(triggerRule.propValue) ? "未监测到活动" : "监测到活动") : triggerRule.propName + " -> 等于 -> " + ("0".equals(triggerRule.propValue) ? "未触发报警" : "触发报警");
                    break;
                case "0x03A1_1":
                case "0x03A1_2":
                case "0x03A1_3":
                case "0x03A1_4":
                    // These identifiers show the same fixed text whatever propValue holds.
                    operatorText = triggerRule.propName + " -> 等于 -> 执行";
                    break;
                case "Alarm_1":
                    operatorText = triggerRule.propName + " -> 等于 -> " + ("0".equals(triggerRule.propValue) ? "关" : "开");
                    break;
                case "State_1":
                case "State_2":
                case "State_3":
                case "State_4":
                    operatorText = triggerRule.propName + " -> 等于 -> " + ("0".equals(triggerRule.propValue) ? "关" : "开");
                    break;
                case "Humidity_1":
                case "Level_1":
                    operatorText = triggerRule.propName + " -> " + operator + " -> " + triggerRule.propValue + "%";
                    break;
                case "Temperature_1":
                    operatorText = triggerRule.propName + " -> " + operator + " -> " + triggerRule.propValue + "℃";
                    break;
                default:
                    operatorText = "该设备的条件类型为: " + triggerRule.propIdentifier;
                    break;
            }
            ((TextView) findViewById(R.id.tv_operator)).setText(operatorText);
        }
    }
}
